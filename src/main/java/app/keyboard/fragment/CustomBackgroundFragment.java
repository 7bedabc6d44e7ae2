/*
 * Shows a grid of keyboard background choices. The first cell opens the image picker in the
 * customization screen, and the rest store a bundled background name in keyboard preferences.
 * Choosing a bundled background also sets the preference key "from" to custombg and refreshes both
 * this grid and the live-theme gallery grid.
 */
package app.keyboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.adapter.CustomBackgroundAdapter;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomBackgroundFragment extends Fragment
{
	View rootView;
	GridView gridView;
	Integer[] thumbnails;
	ArrayList<String> backgroundNames;
	KeyboardPreferences utils;
	/**
	 * Static so other screens can refresh this grid after a background changes elsewhere.
	 */
	public static CustomBackgroundAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.custom_fragment, container, false);
		gridView = rootView.findViewById(R.id.gvimg);

		utils = new KeyboardPreferences(getContext());

		// Sixteen cells, with the gallery entry at index 0. Positions must line up with the
		// custom_background string array, since a click reads the name at the same position; the
		// name at index 0 is never stored.
		thumbnails = new Integer[]{
				R.drawable.custom_kbbg_gallery,

				R.drawable.custom_thumb_a, R.drawable.custom_thumb_b,
				R.drawable.custom_thumb_c, R.drawable.custom_thumb_d,
				R.drawable.custom_thumb_e, R.drawable.custom_thumb_f,
				R.drawable.custom_thumb_g, R.drawable.custom_thumb_h,
				R.drawable.custom_thumb_i, R.drawable.custom_thumb_j,
				R.drawable.custom_thumb_k, R.drawable.custom_thumb_l,
				R.drawable.custom_thumb_m, R.drawable.custom_thumb_n,
				R.drawable.custom_thumb_o
		};

		backgroundNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.custom_background)));

		adapter = new CustomBackgroundAdapter(getContext(), backgroundNames, thumbnails);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Kannada_Custom.hideKeyboard(getActivity());
				// The first item opens the gallery instead of applying a bundled background
				if(position == 0) {
					Kannada_Custom.instance.pickImage();
				} else {
					// Recording custombg lets the theme screen ask before replacing this
					// background.
					Kannada_Custom.prefs.edit().putString("from","custombg").apply();
					utils.setIsBg(backgroundNames.get(position));
					adapter.notifyDataSetChanged();
					// The live-theme grid is refreshed too, so its cells redraw against the new
					// background setting.
					LiveThemeFragment.galleryAdapter.notifyDataSetChanged();
				}
			}
		});
		return rootView;
	}
}
