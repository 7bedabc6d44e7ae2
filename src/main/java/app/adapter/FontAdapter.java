/*
 * Shows a grid of font samples whose cells all share one size computed from the screen width. Each
 * label is drawn in fonts[position], and a check appears when the saved key font equals
 * names[position]. The count comes from fonts, so names must be at least as long. getItem and
 * getItemId carry no data: they return null and 0.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

public class FontAdapter extends BaseAdapter {

	Typeface[] fonts;
	String[] names;
	private Context context;

	KeyboardPreferences prefs;
	RelativeLayout.LayoutParams params;

	public FontAdapter(String[] names, Typeface[] fonts, Context c) {

		this.names = names;
		this.fonts = fonts;
		this.context = c;

		this.prefs = new KeyboardPreferences(context);
		// Width is half of AppState.screenWidth, and height is that half minus
		// StickerStorage.dpToPx(context, 65). For example, with a width of 1080 and the call
		// returning 195, each cell is 540 by 345. AppState.screenWidth must already be set when
		// this adapter is built.
		this.params = new RelativeLayout.LayoutParams(
				AppState.screenWidth / 2,
				(AppState.screenWidth / 2) - StickerStorage.dpToPx(this.context, 65));
	}

	@Override
	public int getCount() {

		return fonts.length;
	}

	@Override
	public Object getItem(int i) {

		return null;
	}

	@Override
	public long getItemId(int i) {

		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		if (view == null) {

			view = View.inflate(this.context, R.layout.fonts_list, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.label = (TextView) view.findViewById(R.id.tv_font);
			viewHolder.check = (ImageView) view.findViewById(R.id.ivselbg);
			viewHolder.parent = (FrameLayout) view.findViewById(R.id.fl_parent);
			// One LayoutParams object is shared by every inflated cell, so all cells get the same
			// size.
			viewHolder.parent.setLayoutParams(params);

			view.setTag(viewHolder);
		}

		// The holder is read from the tag on both the new and the recycled path, so the code below
		// does not depend on which path ran.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.label.setTypeface(fonts[position]);

		// The match uses the name string, not the Typeface, so names[position] must hold the same
		// value that the font preference stores.
		if (prefs.getKeyFont().equals(names[position])) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}

		return view;
	}

	public class ViewHolder {

		FrameLayout parent;
		ImageView check;
		TextView label;
	}
}
