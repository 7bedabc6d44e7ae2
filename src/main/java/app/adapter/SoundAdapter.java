/*
 * Shows a grid of keyboard sounds with one shared cell size computed from the screen width. Each
 * label shows names[position], but the selection marker compares the saved sound against
 * values[position], the paths array. The two arrays are paired by index. The count comes from
 * names, so values must be at least as long.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

public class SoundAdapter extends BaseAdapter {

	private Context context;

	private String[] names;
	/**
	 * Holds the constructor's paths, paired with names by index. These, not the display names, are
	 * what the sound preference is matched against.
	 */
	private String[] values;

	private KeyboardPreferences prefs;
	RelativeLayout.LayoutParams params;

	public SoundAdapter(Context c, String[] names, String[] paths) {

		this.names = names;
		this.values = paths;
		this.context = c;
		this.prefs = new KeyboardPreferences(this.context);

		// The cell is half the screen width wide and that half minus dpToPx(context, 65) tall, the
		// same formula the other grid adapters use.
		this.params = new RelativeLayout.LayoutParams(
				AppState.screenWidth / 2,
				(AppState.screenWidth / 2) - StickerStorage.dpToPx(this.context, 65));
	}

	@Override
	public int getCount() {

		return this.names.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the display name, not the path used for selection.
		return this.names[position];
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
			view = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sounds_item, null);

			viewHolder.color = (ImageView)view.findViewById(R.id.color);
			viewHolder.selected = (ImageView)view.findViewById(R.id.ivselbg);
			viewHolder.nameLabel = (TextView)view.findViewById(R.id.tv_soundName);
			viewHolder.parent = (RelativeLayout)view.findViewById(R.id.rl_parent);
			// The shared params are applied once, when the cell is first inflated; recycled cells
			// keep them.
			viewHolder.parent.setLayoutParams(this.params);

			view.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)view.getTag();

		viewHolder.nameLabel.setText(this.names[position]);

		// For example, if the saved sound equals values[2], only the third cell shows the marker,
		// whatever names[2] says.
		if (this.prefs.getSoundName().equals(this.values[position]))
			viewHolder.selected.setVisibility(View.VISIBLE);
		else {
			// The marker is hidden so a recycled cell drops a marker left from another position.
			viewHolder.selected.setVisibility(View.GONE);
		}

		return view;
	}

	private static class ViewHolder {

		RelativeLayout parent;
		TextView nameLabel;
		ImageView color, selected;
	}
}
