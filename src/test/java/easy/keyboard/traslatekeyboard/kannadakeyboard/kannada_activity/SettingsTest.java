/*
 * Checks the settings screen: seven toggle rows that flip a KeyboardPreferences flag and swap a
 * check-box image, two seek bars that set portrait and landscape keyboard heights in five steps,
 * and an effect picker that stores a choice only while effects are on. start() idles the main
 * looper so posted work finishes. A second start() proves the screen rebuilds its controls from
 * the stored preferences.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyboardPreferences settings = new KeyboardPreferences(app);

    private Kannada_Setting start() {
        Kannada_Setting screen = Robolectric.buildActivity(Kannada_Setting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private boolean shows(ImageView view, int drawable) {
        // Pixels are compared because separately decoded drawables are never the same object.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    private boolean checked(Kannada_Setting screen, int box) {
        ImageView view = screen.findViewById(box);
        // Exactly one of the two box images must be shown, so a box showing neither fails here
        // instead of reading as unchecked.
        assertTrue(shows(view, R.drawable.ic_check_box) != shows(view, R.drawable.ic_check_box_outline));
        return shows(view, R.drawable.ic_check_box);
    }

    private boolean[] stored() {
        // Same order as rows and boxes in the toggle test, so index i pairs a row with its flag.
        return new boolean[]{settings.getAutoCapitalize(), settings.getSuggestion(), settings.getSpeechToText(),
                settings.getPopup(), settings.getSound(), settings.getVibration(), settings.getEffect()};
    }

    /** A finger put down and lifted at a fraction of the bar's track. */
    private static void touch(SeekBar bar, float fraction) {
        // x is that fraction of the track between the paddings, e.g. 0.5 on a 200 px bar with 10
        // px paddings gives 10 + 180 * 0.5 = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at one spot 50 ms apart act as a tap on the track, moving progress to
        // that point.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachToggleStoresItsFlagAndShowsIt() {
        // The effect toggle has no separate row, so its check box itself is clicked.
        int[] rows = {R.id.rl_auto_capitalize, R.id.rl_suggestions, R.id.rl_voice, R.id.rl_popup, R.id.rl_sound,
                R.id.rl_vibrate, R.id.checkbox_effect};
        int[] boxes = {R.id.checkbox_auto_capitalize, R.id.checkbox_suggestions, R.id.checkbox_voice, R.id.checkbox_popup,
                R.id.checkbox_sound, R.id.checkbox_vibrate, R.id.checkbox_effect};
        // The first four rows start checked and the last three unchecked.
        boolean[] defaults = {true, true, true, true, false, false, false};
        Kannada_Setting screen = start();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(defaults[i], checked(screen, boxes[i]));
            screen.findViewById(rows[i]).performClick();
            assertEquals(!defaults[i], stored()[i]);
            assertEquals(!defaults[i], checked(screen, boxes[i]));
        }
        // A second tap on sound turns it off again, so rows toggle rather than only set.
        screen.findViewById(R.id.rl_sound).performClick();
        assertFalse(settings.getSound());

        Kannada_Setting again = start();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(stored()[i], checked(again, boxes[i]));
        }
    }

    @Test
    public void heightBarsStoreFiveStepsAndReopenWhereLeft() {
        Kannada_Setting screen = start();
        DisplayMetrics metrics = new DisplayMetrics();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getMetrics(metrics);
        // Defaults are a third of the screen height for portrait and half the width for landscape.
        int portrait = metrics.heightPixels / 3;
        int landscape = metrics.widthPixels / 2;
        SeekBar bar = screen.findViewById(R.id.seekBarHeight);
        SeekBar landBar = screen.findViewById(R.id.seekBarLandHeight);
        assertEquals(25, bar.getProgress());
        assertEquals(50, landBar.getProgress());
        assertEquals(portrait, settings.getKbHeight());
        assertEquals(landscape, settings.getKbHeightLand());

        // Touches at 10, 30, 50, 70 and 90 percent land in the middle of the five steps; offsets
        // are scaled by density and truncated, e.g. the last portrait step at density 2 adds 160
        // px.
        int[] portraitDp = {-20, 0, 40, 60, 80};
        int[] landscapeDp = {-20, -10, 0, 20, 40};
        for (int level = 0; level < 5; level++) {
            touch(bar, 0.1f + 0.2f * level);
            touch(landBar, 0.1f + 0.2f * level);
            assertEquals(10 + 20 * level, bar.getProgress());
            assertEquals(portrait + (int) (metrics.density * portraitDp[level]), settings.getKbHeight());
            assertEquals(landscape + (int) (metrics.density * landscapeDp[level]), settings.getKbHeightLand());
        }

        Kannada_Setting again = start();
        // Both bars reopen at 90, the position of the last step touched.
        assertEquals(90, ((SeekBar) again.findViewById(R.id.seekBarHeight)).getProgress());
        assertEquals(90, ((SeekBar) again.findViewById(R.id.seekBarLandHeight)).getProgress());
        assertEquals(portrait + (int) (metrics.density * 80), settings.getKbHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void heightsOpenedSidewaysAreTheUprightOnes() {
        start();
        DisplayMetrics metrics = new DisplayMetrics();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getMetrics(metrics);
        assertTrue(metrics.widthPixels > metrics.heightPixels);
        assertEquals(metrics.widthPixels / 3, settings.getKbHeight());
        assertEquals(metrics.heightPixels / 2, settings.getKbHeightLand());
    }

    @Test
    public void effectChoiceIsStoredOnlyWhileEffectsAreOn() {
        Kannada_Setting screen = start();
        screen.findViewById(R.id.effect_image).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) shadowOf(dialog).getView();
        assertEquals(31, grid.getAdapter().getCount());
        // With effects off, tapping an effect only toasts and closes the dialog, and position 0
        // stays stored.
        grid.performItemClick(null, 7, 7);
        assertEquals("Please Enable Effect!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, settings.getEffectPos());
        assertFalse(dialog.isShowing());

        screen.findViewById(R.id.checkbox_effect).performClick();
        screen.findViewById(R.id.effect_image).performClick();
        grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Position 30 is the last of the 31 items and is shown as drawable partical31.
        grid.performItemClick(null, 30, 30);
        assertEquals(30, settings.getEffectPos());
        assertTrue(shows((ImageView) screen.findViewById(R.id.effect_image), R.drawable.partical31));
    }
}
