/*
 * Shows a fixed grid of effect icons, one per entry of effectIcons. The row that matches the
 * effect position stored in KeyboardPreferences shows a select mark. The selection is an index
 * into the icon table rather than a name, so the table order defines what each saved position
 * means. The names list is read only by getItem, which returns the name at the same index as the
 * icon.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

	Context context = null;
	private LayoutInflater inflater;

	KeyboardPreferences prefs;
	ArrayList<String> names = null;

	/**
	 * Holds 31 icons, indexed from 0 to 30. A saved effect position points into this order, so
	 * inserting or reordering entries changes which icon an already-stored position selects.
	 */
	int[] effectIcons = new int[]{

		R.drawable.parti1,
		R.drawable.parti2,
		R.drawable.parti3,
		R.drawable.parti4,
		R.drawable.parti5,

		R.drawable.parti6,
		R.drawable.parti7,
		R.drawable.parti8,
		R.drawable.parti9,
		R.drawable.parti10,

		R.drawable.parti11,
		R.drawable.parti12,
		R.drawable.parti13,
		R.drawable.parti14,
		R.drawable.parti15,

		R.drawable.parti16,
		R.drawable.parti17,
		R.drawable.parti18,
		R.drawable.parti19,
		R.drawable.parti20,


		R.drawable.parti21,
		R.drawable.parti22,
		R.drawable.parti23,
		R.drawable.parti24,
		R.drawable.parti25,

		R.drawable.parti26,
		R.drawable.parti27,
		R.drawable.parti28,
		R.drawable.parti29,
		R.drawable.parti30,
		R.drawable.parti31 };

	public EffectAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;
		// The inflater is looked up once here and reused by every getView call.
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		prefs = new KeyboardPreferences(this.context);
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public int getCount() {
		// The count is fixed at the table length (31) no matter how many names were passed in.
		return effectIcons.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		ViewHolder holder = null;

		if (view == null) {

			holder = new ViewHolder();
			view = inflater.inflate(R.layout.effect_item, null);

			holder.icon = (ImageView) view.findViewById(R.id.imageView1);
			holder.selectMark = (ImageView) view.findViewById(R.id.select);
			// The mark starts hidden; the check below sets it again on every bind.
			holder.selectMark.setVisibility(View.GONE);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		// The stored position is compared with the row index. For example, a stored value of 4
		// marks the fifth cell, which shows parti5.
		if (prefs.getEffectPos() == position) {
			holder.selectMark.setVisibility(View.VISIBLE);
		} else {
			holder.selectMark.setVisibility(View.GONE);
		}

		// The icon is set as the view's background, not its image source, so it scales to the
		// ImageView's bounds.
		holder.icon.setBackgroundResource(effectIcons[position]);

		return view;
	}

	class ViewHolder {

		ImageView icon;
		ImageView selectMark;
	}
}
