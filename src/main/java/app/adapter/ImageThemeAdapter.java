/*
 * Shows a grid of image themes loaded with Glide from the resource ids in images. A cell is marked
 * selected when the saved background color preference equals the name at the same index in names.
 * The count comes from images, so names must have at least as many entries.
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

public class ImageThemeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> names;
	private Integer[] images;
	private KeyboardPreferences prefs;

	public ImageThemeAdapter(Context c, ArrayList<String> names, Integer[] images) {

		this.images = images;
		this.names = names;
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

		// Every row reports id 0.
		return 0;
	}

	@Override public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;

		// A null view means a new cell is inflated and its holder is stored as the tag. Otherwise
		// the holder is read back from the recycled view.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_themes_item, null);

			viewHolder.image = (ImageView)view.findViewById(R.id.img);
			viewHolder.selected = (ImageView)view.findViewById(R.id.ivselbg);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}

		// asBitmap makes Glide decode the resource into a Bitmap rather than a general Drawable.
		Glide.with(this.context).asBitmap().load(this.images[position]).into(viewHolder.image);

		// The selection is keyed on getBackgroundColor compared with the theme name, not on the
		// image id.
		if (this.prefs.getBackgroundColor().equals(this.names.get(position))) {
			viewHolder.selected.setVisibility(View.VISIBLE);
		} else {
			// The marker is reset to GONE so a recycled cell does not keep the marker from its
			// previous position.
			viewHolder.selected.setVisibility(View.GONE);
		}

		return view;
	}

	private static class ViewHolder {

		ImageView image, selected;
	}
}
