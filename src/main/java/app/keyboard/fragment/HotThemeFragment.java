/*
 * Shows a grid of eleven preset themes and writes the tapped theme's settings into keyboard
 * preferences. onCreateView loads seventeen parallel string arrays from resources and a thumbnail
 * list, then binds the backgrounds and thumbnails to an ImageThemeAdapter. A grid tap copies the
 * entry at that position from every list into KeyboardPreferences. The background is applied at
 * once unless the shared "from" preference shows a gallery, custom or live background, in which
 * case a Yes/No dialog does it. The listeners and refresh() all depend on fields that onCreateView
 * assigns.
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

public class HotThemeFragment extends Fragment {

    /**
     * Created in onCreateView; every theme value on this screen is written through this object.
     */
    KeyboardPreferences themePreferences;
    /**
     * Eleven drawable ids, passed to the adapter together with themeBackgrounds so that each cell
     * gets an image and a background value.
     */
    Integer[] thumbnails;
    View rootView;
    /**
     * Assigned inside the setAdapter call in onCreateView; later code calls notifyDataSetChanged
     * on it so the grid redraws after a choice.
     */
    ImageThemeAdapter themeAdapter;

    /**
     * The seventeen lists below are parallel: the same grid position indexes each one, so index i
     * across all of them describes one theme, and each resource array needs at least as many
     * entries as the grid has cells.
     */
    private ArrayList<String> topBackgrounds;
    private ArrayList<String> themeBackgrounds;
    private ArrayList<String> keyNormalColors;
    private ArrayList<String> keyPressedColors;
    private ArrayList<String> specialKeyNormalColors;
    private ArrayList<String> specialKeyPressedColors;
    private ArrayList<String> specialKeyForegrounds;
    private ArrayList<String> themeForegrounds;
    private ArrayList<String> menuLabels;
    private ArrayList<String> emojiLabels;
    private ArrayList<String> artLabels;
    private ArrayList<String> stickerLabels;
    private ArrayList<String> gifLabels;
    private ArrayList<String> micLabels;
    private ArrayList<String> closeLabels;
    private ArrayList<String> enableLabels;
    private ArrayList<String> disableLabels;

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must pick
     * Yes or No; both listeners carry the tapped position so they write the matching background.
     */
    private void showBackgroundDialog(final int position)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setMessage("do you want to change background?")
                .setCancelable(false)
                .setPositiveButton("Yes", new HotThemeYesListener(position)).setNegativeButton("No", new HotThemeNoListener(position));
        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Resets "from" to "theme" before writing the background, so the next grid tap takes the
     * direct path with no dialog.
     */
    class HotThemeYesListener implements DialogInterface.OnClickListener {
        int position;
        HotThemeYesListener(int p){
            position=p;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // apply() saves asynchronously, unlike the commit() used on the direct path.
            Kannada_Starting.prefs.edit().putString("from","theme").apply();

            themePreferences.setBackgroundColor(themeBackgrounds.get(position));
            themeAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Writes the same background as Yes but leaves "from" unchanged, so later taps keep showing
     * the dialog.
     */
    class HotThemeNoListener implements DialogInterface.OnClickListener {
        int position;
        HotThemeNoListener(int p){
            position=p;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            themePreferences.setBackgroundColor(themeBackgrounds.get(position));
            dialog.cancel();
            themeAdapter.notifyDataSetChanged();

        }
    }

    /**
     * All resources load before the adapter and click listener are set, so the listener reads
     * lists that are already filled when a tap arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.themes_layout, container, false);

        themePreferences = new KeyboardPreferences(getContext());
        // Set to 2 each time the view is created; it is a static value that other code can read.
        AppConstants.themeMode=2;

        thumbnails = new Integer[]{R.drawable.hot_thumb0, R.drawable.hot_thumb1,
                R.drawable.hot_thumb2, R.drawable.hot_thumb3, R.drawable.hot_thumb4,
                R.drawable.hot_thumb5, R.drawable.hot_thumb6, R.drawable.hot_thumb7,
                R.drawable.hot_thumb8, R.drawable.hot_thumb9, R.drawable.hot_thumb10};

        // Each resource array is copied into its own ArrayList, and the lists are read only by
        // grid position.
        topBackgrounds = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_top_bg)));
        themeBackgrounds = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_background)));
        themeForegrounds = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_foreground)));
        specialKeyForegrounds = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_foreground)));
        keyNormalColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_key_normal)));
        keyPressedColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_key_pressed)));
        specialKeyNormalColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_normal)));
        specialKeyPressedColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_pressed)));
        menuLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_menu)));
        emojiLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_emoji)));
        artLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_art)));
        stickerLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_stk)));
        gifLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_gif)));
        micLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_mic)));
        closeLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_close)));
        enableLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_enable)));
        disableLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hot_disable)));

        GridView colorPalatte = (GridView) rootView.findViewById(R.id.color_palette);
        colorPalatte.setAdapter(themeAdapter = new ImageThemeAdapter(getContext(), themeBackgrounds, thumbnails));

        colorPalatte.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Hides the soft keyboard before changing the theme.
                Kannada_Custom.hideKeyboard(getActivity());
                // A position beyond the end of any list throws IndexOutOfBoundsException after the
                // earlier setters have already run, leaving a partly applied theme.
                themePreferences.setTopBackground(topBackgrounds.get(position));
                themePreferences.setForegroundColor(themeForegrounds.get(position));
                themePreferences.setSpecialForegroundColor(specialKeyForegrounds.get(position));
                themePreferences.setNormalKeyColor(keyNormalColors.get(position));
                themePreferences.setPressedKeyColor(keyPressedColors.get(position));
                themePreferences.setSpecialNormalKeyColor(specialKeyNormalColors.get(position));
                themePreferences.setSpecialPressedKeyColor(specialKeyPressedColors.get(position));
                themePreferences.setIconMenu(menuLabels.get(position));
                themePreferences.setIconEmoji(emojiLabels.get(position));
                themePreferences.setIconArt(artLabels.get(position));
                themePreferences.setIconStk(stickerLabels.get(position));
                themePreferences.setIconGif(gifLabels.get(position));
                themePreferences.setIconMic(micLabels.get(position));
                themePreferences.setIconClose(closeLabels.get(position));
                themePreferences.setIconEnable(enableLabels.get(position));
                themePreferences.setIconDisable(disableLabels.get(position));

                // The theme at position 4 takes its hint colour from the special-key foreground
                themePreferences.setColorHint(position == 4 ? specialKeyForegrounds.get(position) : themeForegrounds.get(position));
                // Ask before replacing a gallery, custom or live background
                if (!Kannada_Starting.prefs.getString("from","theme").equals("gallery") && !Kannada_Starting.prefs.getString("from","theme").equals("custombg") && !Kannada_Starting.prefs.getString("from","theme").equals("live")) {
                    // If "from" is absent it reads as "theme", so a first tap lands here; for
                    // example, with "from" set to "live" the else branch shows the dialog instead.
                    // commit() saves synchronously so the next tap reads the new value.
                    Kannada_Starting.prefs.edit().putString("from","theme").commit();
                    themePreferences.setBackgroundColor(themeBackgrounds.get(position));
                }else {
                    showBackgroundDialog(position);
                }
                // Runs even while the dialog is still open, so the grid redraws before the
                // background is chosen; whichever dialog listener fires then notifies again.
                themeAdapter.notifyDataSetChanged();

            }
        });
        return rootView;
    }

    /**
     * Only valid after onCreateView, because themeAdapter is null until then.
     */
    public void refresh() {
        themeAdapter.notifyDataSetChanged();
    }
}
