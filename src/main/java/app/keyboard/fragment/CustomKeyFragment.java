/*
 * Lets the user restyle the keyboard from a grid of key thumbnails. Tapping the first cell opens a
 * color picker that sets only the text colors. Any other cell copies the normal, pressed and text
 * colors at that position from three string-array resources into KeyboardPreferences. onCreateView
 * must run first, because it builds the preferences object, the three lists and the shared adapter
 * that both click paths refresh.
 */
package app.keyboard.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.adapter.ThemeAdapter;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomKeyFragment extends Fragment {
    View rootView;
    GridView gridView;
    /**
     * Static, so it holds the adapter built by the most recent onCreateView of any instance; both
     * click paths call notifyDataSetChanged on it so the grid redraws after the preferences
     * change.
     */
    public static ThemeAdapter colorAdapter;
    KeyboardPreferences keyboardPrefs;
    Integer[] keyIcons;
    /**
     * Parallel lists read from resources. One grid position indexes all three, so the arrays must
     * stay the same length and in the same order as the grid cells.
     */
    ArrayList<String> normalKeys, pressedKeys, textColors;

    /**
     * Builds the picker dialog with its builder and shows it. A listener is attached under the
     * "Ok" label that stores the chosen color, and an empty handler under "Cancel". Key background
     * colors are never changed on this path.
     */
    private void showColorPicker() {
        c.b.a.k.b_2 builder;
        builder = c.b.a.k.b_2.p(getActivity());
        builder.m("Choose Color");
        builder.g(Color.WHITE);
        builder.o(c.b.a.c_2.c_3.FLOWER);
        builder.c(12);
        builder.k(new c.b.a.e_2() {
            @Override
            public void a(int selectedColor) {
            }
        });
        builder.l("Ok", new c.b.a.k.a_2() {
            @SuppressLint("DefaultLocale")
            @Override
            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // The color int becomes hex text with no zero padding, e.g. opaque 0xFF2196F3
                // gives "#ff2196f3"; the same string goes to the foreground, special foreground
                // and hint colors.
                keyboardPrefs.setForegroundColor("#" + Integer.toHexString(selectedColor));
                keyboardPrefs.setSpecialForegroundColor("#" + Integer.toHexString(selectedColor));
                keyboardPrefs.setColorHint("#" + Integer.toHexString(selectedColor));
                colorAdapter.notifyDataSetChanged();

                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer color : allColors) {
                        if (color == null)
                            continue;
                        if (sb == null)
                            sb = new StringBuilder("Color List:");

                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                    }
                }
            }
        });
        builder.j("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.n(true);
        builder.i(getResources().getColor(android.R.color.holo_blue_bright));
        builder.b().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.custom_fragment, container, false);
        gridView = rootView.findViewById(R.id.gvimg);
        keyboardPrefs = new KeyboardPreferences(getContext());
        // Sixteen thumbnails; index 0 is the picker cell, which ClickListner handles separately.
        keyIcons = new Integer[]{
                R.drawable.custom_kbkey_color,
                R.drawable.custom_key_thumb_a,
                R.drawable.custom_key_thumb_b,
                R.drawable.custom_key_thumb_c,
                R.drawable.custom_key_thumb_d,
                R.drawable.custom_key_thumb_e,
                R.drawable.custom_key_thumb_f,
                R.drawable.custom_key_thumb_g,
                R.drawable.custom_key_thumb_h,
                R.drawable.custom_key_thumb_i,
                R.drawable.custom_key_thumb_j,
                R.drawable.custom_key_thumb_k,
                R.drawable.custom_key_thumb_l,
                R.drawable.custom_key_thumb_m,
                R.drawable.custom_key_thumb_n,
                R.drawable.custom_key_thumb_o
        };
        normalKeys = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.custom_key_normal)));
        pressedKeys = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.custom_key_pressed)));
        textColors = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.custom_text_color)));
        // The adapter receives normalKeys, the same list ClickListner reads, so a cell's position
        // matches its entry in all three lists.
        colorAdapter = new ThemeAdapter(getContext(), normalKeys, keyIcons);
        gridView.setAdapter(colorAdapter);
        gridView.setOnItemClickListener(new ClickListner());
        return rootView;
    }

    class ClickListner implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The input keyboard is hidden before either action so it does not cover the dialog or
            // the grid.
            Kannada_Custom.hideKeyboard(getActivity());
            if (position == 0) {
                // first item opens the color picker
                showColorPicker();
            } else {
                // Position n sets all seven preferences from entry n, and normal and special keys
                // get the same pair. For example, position 3 writes normalKeys[3] to both
                // normal-key settings, pressedKeys[3] to both pressed ones and textColors[3] to
                // all three text settings.
                keyboardPrefs.setNormalKeyColor(normalKeys.get(position));
                keyboardPrefs.setPressedKeyColor(pressedKeys.get(position));
                keyboardPrefs.setSpecialNormalKeyColor(normalKeys.get(position));
                keyboardPrefs.setSpecialPressedKeyColor(pressedKeys.get(position));
                keyboardPrefs.setForegroundColor(textColors.get(position));
                keyboardPrefs.setSpecialForegroundColor(textColors.get(position));
                keyboardPrefs.setColorHint(textColors.get(position));
                colorAdapter.notifyDataSetChanged();
            }
        }
    }
}
