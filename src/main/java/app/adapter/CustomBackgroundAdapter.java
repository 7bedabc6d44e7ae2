/*
 * Feeds a grid of custom background thumbnails. getView loads the drawable at each index of images
 * through Glide and shows a selection marker for that cell. The marker appears only when the
 * shared "from" preference is "custombg" and the saved background name equals the entry at the
 * same index of themeNames. The cell count comes from images alone, so themeNames must have at
 * least as many entries.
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
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import java.util.ArrayList;

public class CustomBackgroundAdapter extends BaseAdapter {

    Context context;
    KeyboardPreferences prefs;
    /**
     * Paired with images by index: entry i names the thumbnail at images[i], and the saved
     * background is matched against this name.
     */
    ArrayList<String> themeNames;
    Integer[] images;

    public CustomBackgroundAdapter(Context c, ArrayList<String> themeNames, Integer[] images) {

        this.themeNames = themeNames;
        this.images = images;
        this.context = c;
        this.prefs = new KeyboardPreferences(c);
    }

    @Override
    public int getCount() {

        return images.length;
    }

    @Override
    public Object getItem(int position) {

        return images[position];
    }

    @Override
    public long getItemId(int i) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // A null view means nothing can be recycled, so a cell is inflated and its holder is
        // attached as the tag. Otherwise the holder is read back from the recycled view's tag.
        if (view == null) {

            holder = new ViewHolder();
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.image_themes_item, null);

            holder.image = (ImageView) view.findViewById(R.id.img);
            holder.selected = (ImageView) view.findViewById(R.id.ivselbg);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        Glide.with(this.context).load(images[position])
                .into(holder.image);

        // Both conditions must hold. Kannada_Custom.prefs is a static field that must be set
        // before the grid draws, and "from" falls back to "theme" when it is absent.
        if (Kannada_Custom.prefs.getString("from", "theme").equals("custombg") && prefs.getIsBg().equals(themeNames.get(position))) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            // The marker is hidden explicitly because a recycled cell may still show VISIBLE from
            // the position it last displayed.
            holder.selected.setVisibility(View.GONE);
        }

        return view;
    }

    private static class ViewHolder {

        ImageView image, selected;
    }
}
