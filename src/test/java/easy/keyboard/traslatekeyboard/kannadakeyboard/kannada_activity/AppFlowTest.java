/*
 * Drives the first-run path under Robolectric: intro slides that gate on permissions and usage
 * access, the data screen that unpacks bundled sticker and GIF packs, the setup wizard that waits
 * for the keyboard to be enabled and chosen, the privacy page, and the main screen's theme grids.
 * setUp resets the static AppState.startTab, stores the storage paths and makes a foreign IME the
 * default, so each test starts like a fresh install with this keyboard not selected. Launches are
 * read through started(), and time moves only through idleFor and waitFor, which CropTest and
 * CustomizeTest also use.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;

import easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial.AppIntroActivity;
import easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial.SixthSlide;
import easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial.StoragePermissionSlide;
import easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial.UsageAccessSlide;
import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;
import easy.keyboard.traslatekeyboard.keyboard.SoftKeyboard;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The way from the launcher through the intro, the data copy and the setup wizard to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private KeyboardPreferences settings;

    @Before
    public void setUp() {
        // The same preferences file the app uses, so tests can seed and read flags such as
        // AppIntro, from, zippath, stknm and gifnm.
        prefs = app.getSharedPreferences(StickerStorage.prefsName, 0);
        settings = new KeyboardPreferences(app);
        // startTab is static, so it is reset here instead of relying on whatever an earlier test
        // left behind.
        AppState.startTab = 0;
        StickerStorage.savePaths(app, Environment.getExternalStorageState(), prefs);
        // A foreign default IME keeps the wizard's select step unmet until the wizard test
        // switches it to this package's SoftKeyboard.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", "com.other/.Ime");
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then; 0 runs
     * only what is already due.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Polls while background tasks run, letting the main looper's clock move on. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 100 ms looper time plus 30 ms real sleep, about 30 s simulated and
        // 9 s wall time, so work on other threads can post its result back; the final assert fails
        // the test if done never turns true.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idleFor(100);
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Pops the next launch and names it by target class, or by action for implicit intents
        // such as system settings, or null if nothing started; each call consumes one intent, so
        // consecutive calls see consecutive launches.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private void enableKeyboard(boolean enabled) {
        // The foreign IME is always listed; the two cases differ only in whether this package's
        // SoftKeyboard appears among the enabled methods.
        List<InputMethodInfo> list = new ArrayList<>();
        list.add(new InputMethodInfo("com.other", "com.other.Ime", "Other", null));
        if (enabled) {
            list.add(new InputMethodInfo(app.getPackageName(), SoftKeyboard.class.getName(), "Kannada", null));
        }
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(list);
    }

    private void setUsageAccess(int mode) {
        // Sets the usage-stats app-op for this uid and package; MODE_IGNORED holds the intro on
        // its usage-access slide and MODE_ALLOWED lets it pass.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), mode);
    }

    private static Fragment slide(FragmentActivity intro) {
        // The tests treat the first fragment in the manager as the slide on screen.
        return intro.getSupportFragmentManager().getFragments().get(0);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void introWaitsForPermissionsAndUsageAccessThenOpensTheDataScreen() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // The Next control is reached by position, second child of the content root's first child;
        // reordering that layout breaks every click in this test.
        View next = ((ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        assertTrue(slide(intro) instanceof StoragePermissionSlide);
        // Next with nothing granted keeps the storage slide and only shows a toast.
        next.performClick();
        assertEquals("Grant permission to move further", ShadowToast.getTextOfLatestToast());
        assertTrue(slide(intro) instanceof StoragePermissionSlide);
        slide(intro).getView().findViewById(R.id.btn_grant_permission).performClick();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO), Arrays.asList(shadowOf(intro).getLastRequestedPermission().requestedPermissions));
        // Storage alone is not enough: the slide also waits for RECORD_AUDIO, the third permission
        // it asked for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        next.performClick();
        assertTrue(slide(intro) instanceof StoragePermissionSlide);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        next.performClick();

        assertTrue(slide(intro) instanceof UsageAccessSlide);
        slide(intro).getView().findViewById(R.id.btn_grant_permission).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button of the explanation dialog opens the system usage-access settings;
        // idleFor(0) runs posted work before the launch is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", started(intro));
        // Coming back without access granted leaves the user on the same slide.
        next.performClick();
        assertTrue(slide(intro) instanceof UsageAccessSlide);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);

        // With access allowed, four more taps walk the remaining slides to SixthSlide.
        for (int i = 0; i < 4; i++) {
            next.performClick();
        }
        assertTrue(slide(intro) instanceof SixthSlide);
        // AppIntro is written only by the last Next, which also starts the data screen and
        // finishes the intro.
        assertFalse(prefs.getBoolean("AppIntro", false));
        next.performClick();
        assertTrue(prefs.getBoolean("AppIntro", false));
        assertEquals(Kannada_DataActivity.class.getName(), started(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void dataScreenUnpacksTheBundledPacksThenOpensTheWizard() throws Exception {
        // With the keyboard not enabled, the data screen ends in the setup wizard rather than the
        // main screen.
        enableKeyboard(false);
        Kannada_DataActivity data = Robolectric.buildActivity(Kannada_DataActivity.class).setup().get();
        // Unpacking runs off the main thread, so the test polls until the next launch has been
        // posted.
        waitFor(() -> shadowOf(data).peekNextStartedActivity() != null);

        assertEquals(Kannada_Slider.class.getName(), started(data));
        assertTrue(data.isFinishing());
        // Pack names are stored as JSON arrays, and each name is also the folder and thumbnail
        // name under the matching directory.
        assertEquals("[\"party\",\"smiley\"]", prefs.getString("stknm", null));
        assertEquals("[\"dance\",\"wave\"]", prefs.getString("gifnm", null));
        for (String pack : new String[]{"party", "smiley"}) {
            assertTrue(new File(StickerStorage.stickerDir, pack + "/3.png").isFile());
            // After extraction each zip is removed and a PNG thumbnail named after the pack goes
            // to the thumb folder; 3.png and 1.gif are sample entries checked inside each
            // extracted folder.
            assertFalse(new File(StickerStorage.stickerDir, pack + ".zip").exists());
            assertTrue(new File(StickerStorage.stickerThumbDir, pack + ".png").isFile());
        }
        for (String pack : new String[]{"dance", "wave"}) {
            assertTrue(new File(StickerStorage.gifDir, pack + "/1.gif").isFile());
            assertFalse(new File(StickerStorage.gifDir, pack + ".zip").exists());
            assertTrue(new File(StickerStorage.gifThumbDir, pack + ".png").isFile());
        }
    }

    @Test
    public void dataScreenOpensTheMainScreenWhenTheKeyboardIsEnabled() throws Exception {
        // Same unpacking, but with the keyboard enabled the data screen goes straight to the main
        // screen.
        enableKeyboard(true);
        Kannada_DataActivity data = Robolectric.buildActivity(Kannada_DataActivity.class).setup().get();
        waitFor(() -> shadowOf(data).peekNextStartedActivity() != null);
        assertEquals(Kannada_Starting.class.getName(), started(data));
    }

    @Test
    public void wizardGoesFromEnableToSelectToDone() throws Exception {
        enableKeyboard(false);
        // The system creates the manifest's providers at start; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        ActivityController<Kannada_Slider> controller = Robolectric.buildActivity(Kannada_Slider.class).setup();
        Kannada_Slider wizard = controller.get();
        ViewGroup slider = wizard.findViewById(R.id.banner_slider1);
        // The banner holds three ImageViews; the third is filled asynchronously, so the test waits
        // for its drawable before comparing all three bitmaps with the slide drawables pixel by
        // pixel.
        assertEquals(3, slider.getChildCount());
        waitFor(() -> ((ImageView) slider.getChildAt(2)).getDrawable() != null);
        int[] slides = {R.drawable.slider1_bg, R.drawable.slider2_bg, R.drawable.slider3_bg};
        for (int i = 0; i < 3; i++) {
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) slider.getChildAt(i)).getDrawable();
            assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), slides[i])));
        }
        // Exactly one of the three step panels is visible at a time, in the order enable, select,
        // done.
        assertTrue(shown(wizard, R.id.ll_enable) && !shown(wizard, R.id.ll_select) && !shown(wizard, R.id.ll_done));
        wizard.findViewById(R.id.iv_enable).performClick();
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", started(wizard));

        enableKeyboard(true);
        // Pausing and resuming mimics coming back from system settings; the resume is what moves
        // the wizard on once SoftKeyboard is in the enabled list.
        controller.pause().resume();
        assertTrue(!shown(wizard, R.id.ll_enable) && shown(wizard, R.id.ll_select) && !shown(wizard, R.id.ll_done));

        // Settings.Secure holds the default IME as package/class; the wizard reacts to a window
        // focus change, as after the system picker closes, and 200 ms of looper time passes before
        // the check.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method",
                app.getPackageName() + "/" + SoftKeyboard.class.getName());
        controller.windowFocusChanged(true);
        idleFor(200);
        assertTrue(!shown(wizard, R.id.ll_enable) && !shown(wizard, R.id.ll_select) && shown(wizard, R.id.ll_done));

        wizard.findViewById(R.id.ivprivacy).performClick();
        assertEquals(Kannada_Policy.class.getName(), started(wizard));
        // Done launches the main screen within 1000 ms of looper time and finishes the wizard.
        wizard.findViewById(R.id.iv_done).performClick();
        idleFor(1000);
        assertEquals(Kannada_Starting.class.getName(), started(wizard));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void policyLoadsTheSiteOnlineAndTheBundledPageOffline() {
        Kannada_Policy online = Robolectric.buildActivity(Kannada_Policy.class).setup().get();
        assertEquals("https://policy-site.example/2020/09/privacy-policy.html",
                shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl());

        // A null active network is how the shadow connectivity manager reports being offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Kannada_Policy offline = Robolectric.buildActivity(Kannada_Policy.class).setup().get();
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }

    private Kannada_Starting startMain() {
        // Setting AppIntro first keeps the main screen from sending the user back to the intro, as
        // it does on a fresh install in StartTest.
        prefs.edit().putBoolean("AppIntro", true).commit();
        return Robolectric.buildActivity(Kannada_Starting.class).setup().get();
    }

    @Test
    public void mainScreenTapStoresTheThemeOfEachGrid() {
        // stickerDir is cleared so the main screen must restore it; the next assert shows it comes
        // back from the zippath preference.
        StickerStorage.stickerDir = null;
        Kannada_Starting main = startMain();
        assertEquals(StickerStorage.stickerDir, prefs.getString("zippath", null));
        Resources res = app.getResources();
        int[] tabs = {R.id.tab_simple, R.id.tab_hot, R.id.tab_image};
        String[] families = {"simple", "hot", "image"};
        // The simple grid holds 10 themes and hot and image 11 each; the last item of each grid is
        // tapped.
        int[] counts = {10, 11, 11};
        for (int f = 0; f < 3; f++) {
            main.findViewById(tabs[f]).performClick();
            idleFor(0);
            assertTrue(main.findViewById(tabs[f]).isSelected());
            GridView grid = main.findViewById(R.id.color_palette);
            int last = counts[f] - 1;
            assertEquals(counts[f], grid.getAdapter().getCount());
            grid.performItemClick(null, last, 0);

            // A tap stores resource names built from family and position, e.g. the last hot item,
            // 10, gives hot_top10 and hot_bg10, and takes the pressed-key colour and disable icon
            // from that family's string arrays at the same index.
            assertEquals(families[f] + "_top" + last, settings.getTopBackground());
            assertEquals(families[f] + "_bg" + last, settings.getBackgroundColor());
            assertNotEquals(0, res.getIdentifier(settings.getBackgroundColor(), "drawable", app.getPackageName()));
            assertEquals(res.getStringArray(res.getIdentifier(families[f] + "_theme_key_pressed", "array",
                    app.getPackageName()))[last], settings.getPressedKeyColor());
            assertEquals(res.getStringArray(res.getIdentifier(families[f] + "_disable", "array",
                    app.getPackageName()))[last], settings.getIconDisable());
            assertNotEquals(0, res.getIdentifier(settings.getIconMenu(), "drawable", app.getPackageName()));
            // With from already theme, a theme tap applies directly and no confirmation dialog is
            // shown.
            assertEquals("theme", prefs.getString("from", null));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }

        main.findViewById(R.id.btn_customize).performClick();
        assertEquals(Kannada_Custom.class.getName(), started(main));
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(Kannada_Setting.class.getName(), started(main));
    }

    @Test
    public void themeTapAsksBeforeReplacingAGalleryCustomOrLiveBackground() {
        Kannada_Starting main = startMain();
        GridView grid = main.findViewById(R.id.color_palette);
        // Each of these background sources makes a theme tap ask first; the negative button leaves
        // from as it was.
        for (String from : new String[]{"gallery", "custombg", "live"}) {
            prefs.edit().putString("from", from).commit();
            grid.performItemClick(null, 4, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(from, dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleFor(0);
            assertEquals(from, prefs.getString("from", null));
        }
        main.findViewById(R.id.tab_image).performClick();
        idleFor(0);
        ((GridView) main.findViewById(R.id.color_palette)).performItemClick(null, 6, 0);
        // Before confirming, the image theme is not applied: the stored background still reads
        // simple_bg4, not image_bg6.
        assertEquals("simple_bg4", settings.getBackgroundColor());
        // Confirming applies the tapped theme and resets from to theme.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals("theme", prefs.getString("from", null));
        assertEquals("image_bg6", settings.getBackgroundColor());
    }

    @Test
    public void keyboardMenuTabTwoOpensTheSettingsOnce() {
        // startTab acts as a one-shot request: 2 opens settings at once, 1 selects the simple tab
        // and launches nothing, and either way the main screen resets it to 0.
        AppState.startTab = 2;
        Kannada_Starting main = startMain();
        assertEquals(Kannada_Setting.class.getName(), started(main));
        assertEquals(0, AppState.startTab);

        AppState.startTab = 1;
        main = Robolectric.buildActivity(Kannada_Starting.class).setup().get();
        assertNull(started(main));
        assertTrue(main.findViewById(R.id.tab_simple).isSelected());
        assertEquals(0, AppState.startTab);
    }
}
