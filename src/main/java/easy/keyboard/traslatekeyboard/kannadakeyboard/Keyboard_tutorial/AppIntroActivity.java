package easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_DataActivity;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

@SuppressLint("NewApi")
public class AppIntroActivity extends MaterialIntroActivity {
    public static AppIntroActivity instance;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    public void d0() {
        // Records the intro as seen under the AppIntro key before moving on. finish keeps the
        // intro off the back stack.
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("AppIntro", true);
        prefsEditor.apply();
        startActivity(new Intent(AppIntroActivity.this, Kannada_DataActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 128 keeps the screen on and 1024 hides the status bar.
        getWindow().addFlags(128);
        getWindow().setFlags(1024, 1024);
        // UsageAccessSlide builds its dialog on this reference.
        instance = this;
        prefs = getSharedPreferences(StickerStorage.prefsName, 0);
        prefsEditor = prefs.edit();
        // Runtime permissions begin at API 23, so older devices skip the storage slide.
        if (Build.VERSION.SDK_INT >= 23) {
            AppState.skipPermissions = false;
            addSlide(new StoragePermissionSlide());
        } else {
            AppState.skipPermissions = true;
        }
        if (Build.VERSION.SDK_INT > 19) {
            addSlide(new UsageAccessSlide());
        }
        addSlide(new WaitSlide());
        addSlide(new FourthSlide());
        addSlide(new FifthSlide());
        addSlide(new SixthSlide());
    }
}
