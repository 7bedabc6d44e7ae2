/*
 * Lists ten bundled fonts in a grid, each cell previewed with its own Typeface. A tap saves the
 * asset path of that font to keyboard preferences and redraws the grid.
 */
package app.keyboard.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.adapter.FontAdapter;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

public class FontsFragment extends Fragment {
	String[] fontPaths;
	GridView fontGrid;
	Typeface[] fonts;
	KeyboardPreferences utils;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.custom_fonts_fragment, container, false);
		utils = new KeyboardPreferences(getContext());
		fontGrid = rootView.findViewById(R.id.list);
		// fonts and fontPaths are parallel: each Typeface is loaded from the path at the same
		// index, so a new font must go into both arrays at the same place. All ten are loaded from
		// assets again every time the view is created.
		fonts = new Typeface[] {
				Typeface.createFromAsset(getContext().getAssets(),"fonts/default.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/souvenir.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/romy.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/ross.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/tt1128m.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/vandijkb.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/zacmish.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/skinny_drip.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/goudhndn.ttf"),
				Typeface.createFromAsset(getContext().getAssets(),"fonts/chiller.ttf")};

		fontPaths = new String[] {
				"fonts/default.ttf",
				"fonts/souvenir.ttf",
				"fonts/romy.ttf",
				"fonts/ross.ttf",
				"fonts/tt1128m.ttf",
				"fonts/vandijkb.ttf",
				"fonts/zacmish.ttf",
				"fonts/skinny_drip.ttf",
				"fonts/goudhndn.ttf",
				"fonts/chiller.ttf"};
		// Declared final so the anonymous click listener can reference it.
		final FontAdapter adapter = new FontAdapter(fontPaths,fonts,getContext());
		fontGrid.setAdapter(adapter);
		fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Kannada_Custom.hideKeyboard(getActivity());
				// The path, not the Typeface, is stored; position 3, for example, saves
				// fonts/ross.ttf.
				utils.setKeyFont(fontPaths[position]);
				// Redrawing lets each cell be bound again against the font just stored.
				adapter.notifyDataSetChanged();
			}
		});
		return rootView;
	}
}
