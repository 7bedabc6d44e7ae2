/*
 * Shows a grid of eleven image themes and applies the tapped one to keyboard preferences.
 * onCreateView reads seventeen string arrays and eleven thumbnail ids, gives the backgrounds and
 * thumbnails to an ImageThemeAdapter, and installs a click listener. That listener copies the
 * position's values from every list into KeyboardPreferences. The background goes straight in
 * unless the "from" preference names a gallery, custom or live background, in which case
 * showBackgroundDialog and its two listeners apply it. Every listener and refresh() rely on fields
 * assigned in onCreateView.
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

public class ImageThemeFragment extends Fragment {

    /**
     * Built from the fragment's context in onCreateView; all theme writes on this screen pass
     * through it.
     */
    KeyboardPreferences themePreferences;
    /**
     * Eleven image thumbnails paired index by index with themeBackgrounds in the adapter.
     */
    Integer[] thumbnails;
    View rootView;
    /**
     * Stored during setAdapter so the click and dialog listeners can trigger a grid redraw.
     */
    ImageThemeAdapter themeAdapter;

    /**
     * Parallel lists indexed by grid position: entry i in each of the seventeen lists belongs to
     * the same theme, so every resource array must be at least as long as the grid.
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
     * Non-cancelable, so only the Yes or No button closes the dialog; both buttons receive the
     * position that was tapped.
     */
    private void showBackgroundDialog(final int position)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setMessage("do you want to change background?")
                .setCancelable(false)
                .setPositiveButton("Yes", new ImageThemeYesListener(position)).setNegativeButton("No", new ImageThemeNoListener(position));
        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Sets "from" back to "theme" with a synchronous commit() and then writes the background, so
     * subsequent taps skip the dialog.
     */
    class ImageThemeYesListener implements DialogInterface.OnClickListener {
        int position;
        ImageThemeYesListener(int p){
            position=p;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Kannada_Starting.prefs.edit().putString("from","theme").commit();
            themePreferences.setBackgroundColor(themeBackgrounds.get(position));
            themeAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Also writes the tapped background, but without touching "from", so the dialog keeps
     * appearing on later taps.
     */
    class ImageThemeNoListener implements DialogInterface.OnClickListener {
        int position;
        ImageThemeNoListener(int p){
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
     * Lists are loaded before the listener exists, so any tap reads filled lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.themes_layout, container, false);

        themePreferences = new KeyboardPreferences(getContext());
        // Stores 2 in a static value shared with other code each time the view is built.
        AppConstants.themeMode=2;

        thumbnails = new Integer[]{R.drawable.image_thumb0, R.drawable.image_thumb1,
                R.drawable.image_thumb2, R.drawable.image_thumb3, R.drawable.image_thumb4,
                R.drawable.image_thumb5, R.drawable.image_thumb6, R.drawable.image_thumb7,
                R.drawable.image_thumb8, R.drawable.image_thumb9, R.drawable.image_thumb10};

        // Each string array is copied into an ArrayList and looked up only by index.
        topBackgrounds = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_top_bg)));
        themeBackgrounds = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_background)));
        themeForegrounds = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_foreground)));
        specialKeyForegrounds = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_foreground)));
        keyNormalColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_key_normal)));
        keyPressedColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_key_pressed)));
        specialKeyNormalColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_normal)));
        specialKeyPressedColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_pressed)));
        menuLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_menu)));
        emojiLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_emoji)));
        artLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_art)));
        stickerLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_stk)));
        gifLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_gif)));
        micLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_mic)));
        closeLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_close)));
        enableLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_enable)));
        disableLabels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.image_disable)));

        GridView colorPalatte = (GridView) rootView.findViewById(R.id.color_palette);
        // The adapter is both assigned to the field and attached to the grid in one expression.
        colorPalatte.setAdapter(themeAdapter = new ImageThemeAdapter(getContext(), themeBackgrounds, thumbnails));

        colorPalatte.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The soft keyboard is hidden first, before any preference changes.
                Kannada_Custom.hideKeyboard(getActivity());
                // A position past the end of any list throws IndexOutOfBoundsException partway
                // through this sequence, after some values are already saved.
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

                // The hint colour here is always the theme foreground, with no per-position
                // exception.
                themePreferences.setColorHint(themeForegrounds.get(position));
                // Ask before replacing a gallery, custom or live background
                if (!Kannada_Starting.prefs.getString("from","theme").equals("gallery") && !Kannada_Starting.prefs.getString("from","theme").equals("custombg") && !Kannada_Starting.prefs.getString("from","theme").equals("live")) {
                    // A missing "from" reads as "theme", so the first tap ends up here; if "from"
                    // is "custombg", the else branch opens the dialog instead.
                    Kannada_Starting.prefs.edit().putString("from","theme").commit();
                    themePreferences.setBackgroundColor(themeBackgrounds.get(position));
                }else {
                    showBackgroundDialog(position);
                }
                // Redraws the grid even while the dialog waits for an answer; the chosen dialog
                // button redraws it again.
                themeAdapter.notifyDataSetChanged();

            }
        });
        return rootView;
    }

    /**
     * Must run only after onCreateView, since themeAdapter stays null before that.
     */
    public void refresh() {
        themeAdapter.notifyDataSetChanged();
    }
}
