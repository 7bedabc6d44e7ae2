/*
 * Runs a multi-slide intro. On creation it keeps the screen on, goes fullscreen, publishes itself
 * through the static instance and opens the preferences store, then adds slides according to the
 * SDK level. Devices on M or later get the storage permission slide first, and devices above
 * KITKAT get the usage access slide; the wait slide and three info slides are always added after
 * those. When d0 runs, it records that the intro was seen, opens the data activity and finishes
 * this one.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_DataActivity;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

@SuppressLint("NewApi")
public class AppIntroActivity extends MaterialIntroActivity {
    /**
     * Set in onCreate, so it holds the most recently created instance; UsageAccessSlide builds its
     * dialog on it.
     */
    public static AppIntroActivity instance;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    public void d0() {
        // Saves the "AppIntro" flag in the same prefs file that onCreate opened. apply writes in
        // the background, so finish does not wait for the write.
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("AppIntro", true);
        prefsEditor.apply();
        startActivity(new Intent(AppIntroActivity.this, Kannada_DataActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        instance = this;
        prefs = getSharedPreferences(StickerStorage.prefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Records in AppState whether the permission slide was added, so the flag and the slide
        // list stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppState.skipPermissions = false;
            addSlide(new StoragePermissionSlide());
        } else {
            AppState.skipPermissions = true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            addSlide(new UsageAccessSlide());
        }
        addSlide(new WaitSlide());
        addSlide(new FourthSlide());
        addSlide(new FifthSlide());
        addSlide(new SixthSlide());
    }
}
