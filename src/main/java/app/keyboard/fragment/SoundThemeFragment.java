/*
 * Shows a two-column grid of key-press sounds and saves the file name of the tapped sound as the
 * keyboard sound. soundFiles and soundNames are parallel arrays, so the same index gives a sound's
 * file name and its label.
 */
package app.keyboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.adapter.SoundAdapter;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

public class SoundThemeFragment extends Fragment {
    View rootView;

    RelativeLayout parentLayout;
    KeyboardPreferences themeUtils;
    String[] soundFiles;
    String[] soundNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.themes_layout, container, false);
        themeUtils = new KeyboardPreferences(getContext());
        // Both arrays must keep the same length and order; for example, index 2 stores "water"
        // while the grid shows "Wood".
        soundFiles = new String[]{"default_sound", "tick", "water", "water2", "piano", "key_drop", "switch_btn", "tip", "tiktok", "doubledrop", "door", "cool"};
        soundNames = new String[]{"Default", "Tick", "Wood", "Water Drop", "Piano Button", "Key Drop", "Switch", "tip", "tiktok", "doubledrop", "door", "cool"};
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parent);
        GridView gridView = (GridView) rootView.findViewById(R.id.color_palette);
        gridView.setNumColumns(2);
        SoundAdapter adapter = new SoundAdapter(getContext(), soundNames, soundFiles);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Kannada_Custom.hideKeyboard(getActivity());
                // notifyDataSetChanged only requests a rebind, which runs on a later layout pass,
                // after the new name below is stored.
                adapter.notifyDataSetChanged();
                // The grid position indexes soundFiles directly, so the adapter's order must match
                // the arrays' order.
                themeUtils.setSoundName(soundFiles[position]);
            }
        });
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parent);
        return rootView;
    }
}
