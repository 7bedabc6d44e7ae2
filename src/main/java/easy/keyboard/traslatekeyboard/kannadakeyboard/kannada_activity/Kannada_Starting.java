/*
 * Sets up process-wide state that other screens read (the shared prefs, the screen width, the
 * sticker folder paths and the loaded sticker and GIF packs), and only then chooses between the
 * intro and the theme screen. A user without the AppIntro flag is sent to the intro, and this
 * activity closes before any layout is set. Otherwise three tabs swap a new fragment into
 * themes_container through showThemes, and two buttons open the customize and settings screens.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.keyboard.fragment.HotThemeFragment;
import app.keyboard.fragment.ImageThemeFragment;
import app.keyboard.fragment.ThemesFragment;

import easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial.AppIntroActivity;
import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

/**
 * The launcher and main screen: the theme grids, and the ways to the customize and settings
 * screens. A first-time user is sent to the intro instead.
 */
public class Kannada_Starting extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so other classes read the same preferences file; each onCreate replaces it with the
     * file named by StickerStorage.prefsName.
     */
    public static SharedPreferences prefs;
    View simpleTab, hotTab, imageTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(StickerStorage.prefsName, MODE_PRIVATE);
        AppState.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Paths are saved only while stickerDir is still null or empty, so once per process.
        if (StickerStorage.stickerDir == null || StickerStorage.stickerDir.equals("")) {
            StickerStorage.savePaths(getApplicationContext(), Environment.getExternalStorageState(), prefs);
        }
        // The stores add what they download to the packs loaded here.
        if (StickerStorage.stickerMap == null || StickerStorage.gifMap == null) {
            StickerStorage.loadStickers();
            StickerStorage.loadGifs();
        }
        // Runs after the sticker setup, so that state is filled even when the intro takes over;
        // the return stops onCreate before setContentView, which the tab fields depend on.
        if (!prefs.getBoolean("AppIntro", false)) {
            startActivity(new Intent(this, AppIntroActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_starting);
        simpleTab = findViewById(R.id.tab_simple);
        hotTab = findViewById(R.id.tab_hot);
        imageTab = findViewById(R.id.tab_image);
        simpleTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        findViewById(R.id.btn_customize).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        // The simple themes tab is always the first one shown.
        showThemes(simpleTab, new ThemesFragment());

        // The keyboard's menu asks for a tab: 1 the themes shown here, 2 the settings.
        if (AppState.startTab == 2) {
            startActivity(new Intent(this, Kannada_Setting.class));
        }
        // Reset so that a later launch opens on the themes again; a value of 1 needs nothing
        // beyond the default tab set above.
        AppState.startTab = 0;
    }

    private void showThemes(View tab, Fragment fragment) {
        simpleTab.setSelected(tab == simpleTab);
        hotTab.setSelected(tab == hotTab);
        imageTab.setSelected(tab == imageTab);
        // Callers pass a new fragment each time, and replace drops the one shown before, so
        // switching tabs never reuses an old fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.themes_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_simple) {
            showThemes(v, new ThemesFragment());
        } else if (id == R.id.tab_hot) {
            showThemes(v, new HotThemeFragment());
        } else if (id == R.id.tab_image) {
            showThemes(v, new ImageThemeFragment());
        } else if (id == R.id.btn_customize) {
            startActivity(new Intent(this, Kannada_Custom.class));
        } else if (id == R.id.btn_settings) {
            startActivity(new Intent(this, Kannada_Setting.class));
        }
    }
}
