/*
 * Offers keyboard theme presets in a grid of ten thumbnails. Each preset is spread across
 * seventeen parallel string arrays read from resources, one per colour or icon setting, all
 * indexed by the tapped grid position. A tap writes every setting for that position to keyboard
 * preferences, then reads the shared "from" preference to decide how to treat the background. If
 * the background came from the gallery, a custom background or a live theme, a non-cancelable
 * dialog asks whether to change it; otherwise the theme becomes the background source at once.
 */
package app.keyboard.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.adapter.ImageThemeAdapter;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Starting;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppConstants;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemesFragment extends Fragment {
	View rootView;
	Integer[] themeThumbnails;
	private ArrayList<String> topBackgrounds, backgrounds, foregrounds, keyNormalColors, keyPressedColors,
			specialKeyNormalColors, specialKeyPressedColors, specialKeyForegrounds,
			menuLabels,emojiLabels,artLabels,stickerLabels,gifLabels,micLabels,
			closeLabels,enableLabels,disableLabels;
	/**
	 * Static so refreshAdapter and other screens can redraw the theme grid; it points at the
	 * adapter from the latest onCreateView.
	 */
	public static ImageThemeAdapter adapter;
	KeyboardPreferences utils;

	/**
	 * Builds a Yes/No dialog for the tapped position; setCancelable(false) means it closes only
	 * through one of its two buttons.
	 */
	private void showBackgroundDialog(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder
				(getActivity(),R.style.MyAlertDialogStyle);
		builder.setMessage("do you want to change background?")

				.setCancelable(false).setPositiveButton("Yes", new ConfirmClickListener(position))
				.setNegativeButton("No", new CancelClickListener(position));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Keeps the tapped position for the dialog callback. Yes marks the theme as the background
	 * source, so later theme taps skip the dialog.
	 */
	class ConfirmClickListener implements DialogInterface.OnClickListener {
		int position;
		ConfirmClickListener(int p){
			position = p;

		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Kannada_Starting.prefs.edit().putString("from","theme").apply();
			utils.setBackgroundColor(backgrounds.get(position));
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * No also writes the theme background but leaves "from" unchanged, so the next theme tap asks
	 * again.
	 */
	class CancelClickListener implements DialogInterface.OnClickListener {
		int position;
		CancelClickListener(int p){
			position = p;

		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			utils.setBackgroundColor(backgrounds.get(position));
			dialog.cancel();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Public hook for callers to redraw the grid after preferences change outside this fragment.
	 */
	public void refreshAdapter(){
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.themes_layout, container, false);

		utils = new KeyboardPreferences(getContext());

		// Records this screen as tab 1 each time its view is built.
		AppConstants.selectedTab = 1;

		// Ten thumbnails. Every string array below must hold at least as many entries in the same
		// order, since each is read with the grid position.
		themeThumbnails = new Integer[]{
				R.drawable.simple_thumb0,
				R.drawable.simple_thumb1,
				R.drawable.simple_thumb2,
				R.drawable.simple_thumb3,
				R.drawable.simple_thumb4,
				R.drawable.simple_thumb5,
				R.drawable.simple_thumb6,
				R.drawable.simple_thumb7,
				R.drawable.simple_thumb8,
				R.drawable.simple_thumb9
		};

		topBackgrounds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_top_bg)));
		backgrounds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_theme_background)));
		foregrounds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_theme_foreground)));
		specialKeyForegrounds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_theme_special_key_foreground)));
		keyNormalColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_theme_key_normal)));
		keyPressedColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_theme_key_pressed)));
		specialKeyNormalColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_theme_special_key_normal)));
		specialKeyPressedColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_theme_special_key_pressed)));

		menuLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_menu)));
		emojiLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_emoji)));
		artLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_art)));
		stickerLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_stk)));
		gifLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_gif)));
		micLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_mic)));
		closeLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_close)));
		enableLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_enable)));
		disableLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.simple_disable)));

		GridView gv = rootView.findViewById(R.id.color_palette);

		// Only the background list and the thumbnails go to the adapter; the other lists are read
		// only on click.
		adapter = new ImageThemeAdapter(getContext(), backgrounds, themeThumbnails);

		gv.setAdapter(adapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Kannada_Custom.hideKeyboard(getActivity());
				// Each setter takes the entry at the same position; for position 2, the third
				// element of every list is applied.
				utils.setTopBackground(topBackgrounds.get(position));
				utils.setBackgroundColor(backgrounds.get(position));

				utils.setForegroundColor(foregrounds.get(position));
				utils.setSpecialForegroundColor(specialKeyForegrounds.get(position));

				utils.setNormalKeyColor(keyNormalColors.get(position));
				utils.setPressedKeyColor(keyPressedColors.get(position));
				utils.setSpecialNormalKeyColor(specialKeyNormalColors.get(position));
				utils.setSpecialPressedKeyColor(specialKeyPressedColors.get(position));

				utils.setIconMenu(menuLabels.get(position));
				utils.setIconEmoji(emojiLabels.get(position));
				utils.setIconArt(artLabels.get(position));
				utils.setIconStk(stickerLabels.get(position));
				utils.setIconGif(gifLabels.get(position));
				utils.setIconMic(micLabels.get(position));
				utils.setIconClose(closeLabels.get(position));
				utils.setIconEnable(enableLabels.get(position));
				utils.setIconDisable(disableLabels.get(position));

				// The hint colour reuses the theme's foreground colour.
				utils.setColorHint(foregrounds.get(position));
				// A background chosen elsewhere (gallery, custom or live) is only replaced after asking
				if(Kannada_Starting.prefs.getString("from","theme").equals("gallery")
						|| Kannada_Starting.prefs.getString("from","theme").equals("custombg")
						|| Kannada_Starting.prefs.getString("from","theme").equals("live")) {
					showBackgroundDialog(position);
				}else{
					// A missing "from" reads as theme and lands here. The preference is then
					// stored explicitly, so later taps land here too unless another screen changes
					// it.
					Kannada_Starting.prefs.edit().putString("from","theme").apply();
					utils.setBackgroundColor(backgrounds.get(position));
				}
				// The grid is redrawn in both branches, including before the dialog is answered.
				adapter.notifyDataSetChanged();
			}
		});

		return rootView;
	}
}
