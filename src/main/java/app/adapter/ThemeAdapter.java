/*
 * Shows a grid of key color themes, loading each preview with Glide from the resource ids in
 * images. A cell is marked selected when the saved normal key color equals the name at the same
 * index in themeNames. The count comes from images, so themeNames must have at least as many
 * entries.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

    Context context;
    KeyboardPreferences prefs;
    /**
     * Paired with images by index, and matched against the normal key color preference.
     */
    ArrayList<String> themeNames;
    Integer[] images;

    public ThemeAdapter(Context c, ArrayList<String> themeNames, Integer[] images) {
        this.themeNames = themeNames;
        this.images = images;
        this.context = c;
        this.prefs = new KeyboardPreferences(c);
    }

    @Override
    public int getCount() {
        return this.images.length;
    }

    @Override
    public Object getItem(int position) {
        return this.images[position];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new ViewHolder();
            // Passing a null parent to inflate drops the layout params declared on the layout's
            // root element.
            view = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_themes_item, null);

            viewHolder.image = (ImageView)view.findViewById(R.id.img);
            viewHolder.selected = (ImageView)view.findViewById(R.id.ivselbg);

            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // Glide binds the load to this ImageView, so a recycled cell shows the image for its new
        // position.
        Glide.with(this.context).load(this.images[position]).into(viewHolder.image);

        // Only the theme whose name equals getNormalKeyColor gets the marker.
        if (this.prefs.getNormalKeyColor().equals(this.themeNames.get(position)))
            viewHolder.selected.setVisibility(View.VISIBLE);
        else {
            // The marker is reset because recycled cells keep the visibility from their previous
            // position.
            viewHolder.selected.setVisibility(View.GONE);
        }

        return view;
    }

    private static class ViewHolder {
        ImageView image;
        ImageView selected;
    }
}
