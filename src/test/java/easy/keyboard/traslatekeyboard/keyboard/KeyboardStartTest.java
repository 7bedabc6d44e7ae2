/*
 * Tests how SoftKeyboard sets itself up for a field, using KeyboardTestBase's start helpers. It
 * covers which layout the input type selects, when suggestions appear, how theme settings reach
 * the window's views, the keyboard height, how keys are drawn, key feedback, and the menu's links
 * to the settings activity. Most settings are written through KeyboardPreferences before input
 * starts or restarts, and plainTyping turns transliteration and suggestions off so typed
 * characters reach the editor unchanged. Drawing is checked with a Canvas subclass that logs draw
 * calls as text. Background images are checked by reading the model of the Glide request stored on
 * the background view.
 */
package easy.keyboard.traslatekeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Starting;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The keyboard's start in a field, its theme, key look, feedback and menu. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardStartTest extends KeyboardTestBase {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private final Application app = RuntimeEnvironment.getApplication();
    private KeyboardPreferences settings;

    @Before
    public void plainTyping() {
        settings = new KeyboardPreferences(app);
        settings.setTransliteration(false);
        settings.setSuggestion(false);
    }

    private <T extends View> T view(int id) {
        return keyboard.getWindow().findViewById(id);
    }

    /**
     * Returns the first key of the current layout whose primary code matches, or null; tests use
     * null to prove a key is absent, such as the comma on the email layout.
     */
    private Keyboard.Key key(int code) {
        for (Keyboard.Key k : keyboardView().getKeyboard().getKeys()) {
            if (k.codes[0] == code) return k;
        }
        return null;
    }

    /**
     * Runs pending main-looper tasks, then sleeps briefly so background work can post results for
     * the next idle.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /**
     * Resolves a drawable's resource id from its name, giving 0 when no such drawable exists.
     */
    private int id(String drawable) {
        return app.getResources().getIdentifier(drawable, "drawable", app.getPackageName());
    }

    /**
     * Robolectric records the resource id a drawable was inflated from; comparing it with id(name)
     * shows which image a view holds.
     */
    private int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** What Glide was asked to load into the keyboard background. */
    private Object background() {
        // Wrapping the background ImageView in a target exposes the request Glide stored on it,
        // and that request's private model field is whatever was loaded: a resource id or a file
        // path.
        Request request = new DrawableImageViewTarget((ImageView) view(R.id.ivmainbg)).getRequest();
        return ReflectionHelpers.getField(request, "model");
    }

    /**
     * Stores where the background came from under the from key, then restarts input so the
     * keyboard picks the matching way to load isBg.
     */
    private void restartWith(String from) {
        app.getSharedPreferences(StickerStorage.prefsName, 0).edit().putString("from", from).commit();
        startInput(TEXT, EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void fieldTypePicksTheKeyboard() {
        startKeyboard(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_GO);
        assertEquals('1', keyboardView().getKeyboard().getKeys().get(0).codes[0]);
        // Code 10 is the enter key, and its label follows the IME action, Go here.
        assertEquals("Go", key(10).label.toString());
        for (int type : new int[]{InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_DATETIME}) {
            startInput(type, 0);
            assertEquals('1', keyboardView().getKeyboard().getKeys().get(0).codes[0]);
        }
        for (int variation : new int[]{InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_URI}) {
            startInput(TEXT | variation, 0);
            // Email and URL fields get a layout with @ and letters but no comma key.
            assertTrue(key('@') != null && key('q') != null && key(',') == null);
        }
        startInput(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
        assertTrue(key('q') != null && key(',') != null);
        // a stored choice of the Kannada keyboard wins over the field type
        SoftKeyboard.prefs.edit().putString("curkb", "sub").commit();
        // The stored choice sub makes even a number field open the Kannada layout.
        startInput(InputType.TYPE_CLASS_NUMBER, 0);
        assertEquals(0xCBE, keyboardView().getKeyboard().getKeys().get(0).codes[0]);
    }

    @Test
    public void passwordFieldsGetNoSuggestions() throws Exception {
        settings.setSuggestion(true);
        startKeyboard(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_DONE);
        type("he");
        // Waiting 25 rounds lets any suggestion work finish, so the hidden bar proves it stays
        // hidden, not that it is merely late.
        for (int i = 0; i < 25; i++) idle();
        assertEquals(View.GONE, view(R.id.sv_suggessions).getVisibility());
        startInput(TEXT, EditorInfo.IME_ACTION_DONE);
        type("he");
        // Polls up to 250 rounds and stops as soon as the bar shows.
        for (int i = 0; i < 250 && view(R.id.sv_suggessions).getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, view(R.id.sv_suggessions).getVisibility());
    }

    @Test
    public void themeAndToolbarFollowTheSettings() {
        settings.setTopBackground("hot_top3");
        settings.setBackgroundColor("hot_bg3");
        settings.setIconMenu("ic_menu_dark");
        settings.setIconClose("ic_close_dark");
        settings.setColorHint("#FF0000");
        startTextKeyboard();
        assertEquals(id("hot_top3"), resId(view(R.id.rltopkb).getBackground()));
        assertEquals(id("ic_menu_dark"), resId(((ImageView) view(R.id.ivMenu)).getDrawable()));
        assertEquals(id("ic_close_dark"), resId(((ImageView) view(R.id.ivclose)).getDrawable()));
        assertEquals(Color.RED, ((TextView) view(R.id.tvfastkannada)).getCurrentTextColor());
        // The plain background setting reaches Glide as a drawable resource id.
        assertEquals(id("hot_bg3"), background());

        settings.setIsBg("custom_bg_c");
        // With from set to custombg, isBg is read as a drawable name.
        restartWith("custombg");
        assertEquals(id("custom_bg_c"), background());

        String gif = new File(app.getFilesDir(), "live.gif").getAbsolutePath();
        settings.setIsBg(gif);
        // With live, isBg is passed to Glide unchanged as a file path.
        restartWith("live");
        assertEquals(gif, background());
    }

    @Test
    public void galleryBackgroundIsTheSavedImage() {
        startTextKeyboard();
        restartWith("gallery");
        // A gallery background is decoded into a bitmap set directly on the view, not loaded
        // through Glide.
        Bitmap bg = ((BitmapDrawable) ((ImageView) view(R.id.ivmainbg)).getDrawable()).getBitmap();
        assertEquals(Environment.getExternalStorageDirectory() + "/Kannada Keyboard/custom_image.png",
                shadowOf(bg).getCreatedFromPath());
    }

    @Test
    public void heightIsAThirdOfTheScreenOrTheStoredOne() {
        startTextKeyboard();
        // The default portrait height is a third of the display height using integer division, so
        // a display 1920 px tall gives 640.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels / 3, keyboardView().getKeyboard().getHeight());
        settings.setKbHeight(300);
        startInput(TEXT, 0);
        assertEquals(300, keyboardView().getKeyboard().getHeight());

        // In landscape the default becomes half the new height, and only the landscape stored
        // height overrides it.
        RuntimeEnvironment.setQualifiers("+land");
        startInput(TEXT, 0);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels / 2, keyboardView().getKeyboard().getHeight());
        settings.setKbHeightLand(200);
        startInput(TEXT, 0);
        assertEquals(200, keyboardView().getKeyboard().getHeight());
    }

    /** What the keyboard view draws, one line per key shape, label or image. */
    private String draw() {
        final StringBuilder drawn = new StringBuilder();
        // The canvas records the three draw calls keys use instead of rendering them; the bitmap
        // only gives the view something to draw on.
        keyboardView().draw(new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF r, float rx, float ry, Paint p) {
                // Logs each key shape's top-left corner and its colour as eight hex digits, so
                // assertions can match both exactly.
                drawn.append(String.format("key %d,%d %08x\n", (int) r.left, (int) r.top, p.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint p) {
                // Logs the label, its colour and the typeface family name, which Robolectric
                // reports as the font asset path.
                drawn.append(String.format("text %s %08x %s\n", text, p.getColor(),
                        shadowOf(p.getTypeface()).getFontDescription().getFamilyName()));
            }

            @Override
            public void drawBitmap(Bitmap b, float x, float y, Paint p) {
                drawn.append(String.format("image %d,%d %d\n", (int) x, (int) y, shadowOf(b).getCreatedFromResId()));
            }
        });
        return drawn.toString();
    }

    private String shape(int code) {
        // Key shapes are inset 2 dp from the key's origin, so the expected entry starts at the key
        // position plus that gap.
        int gap = StickerStorage.dpToPx(app, 2);
        return "key " + (key(code).x + gap) + "," + (key(code).y + gap) + " ";
    }

    @Test
    public void keysAreDrawnInTheSettingsColoursFontAndEffect() {
        settings.setNormalKeyColor("#FF111111");
        settings.setPressedKeyColor("#FF222222");
        settings.setSpecialNormalKeyColor("#FF333333");
        settings.setSpecialPressedKeyColor("#FF444444");
        settings.setForegroundColor("#00FF00");
        settings.setSpecialForegroundColor("#FF00FF");
        settings.setKeyFont("fonts/romy.ttf");
        settings.setEffect(true);
        settings.setEffectPos(4);
        startTextKeyboard();
        // Setting pressed directly marks keys as held without a touch.
        key('a').pressed = true;
        key(-5).pressed = true;
        // onPress fires the press effect on w without setting its pressed flag, so w still draws
        // in the normal colour.
        keyboard.onPress('w');
        String drawn = draw();
        assertTrue(drawn, drawn.contains(shape('w') + "ff111111"));
        assertTrue(drawn, drawn.contains(shape('a') + "ff222222"));
        // Shift (-1) and delete (-5) are special keys, so they take the special normal and pressed
        // colours.
        assertTrue(drawn, drawn.contains(shape(-1) + "ff333333"));
        assertTrue(drawn, drawn.contains(shape(-5) + "ff444444"));
        assertTrue(drawn, drawn.contains("text w ff00ff00 fonts/romy.ttf"));
        // The Done label is on the enter key, which uses the special foreground colour.
        assertTrue(drawn, drawn.contains("text Done ffff00ff fonts/romy.ttf"));
        // With effect position 4 the particle image is partical5, drawn at the pressed key's
        // origin.
        assertTrue(drawn, drawn.contains("image " + key('w').x + "," + key('w').y + " " + R.drawable.partical5));

        settings.setEffect(false);
        // The effect flag is read at draw time, so turning it off removes the particle without
        // restarting input.
        assertFalse(draw().contains("image"));
    }

    @Test
    public void keysSoundVibrateAndPreviewAsSet() {
        settings.setSound(true);
        settings.setSoundName("tick");
        settings.setVibration(true);
        // Registers the tick sound's URI so the shadow player can prepare and play it, with a 100
        // ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.tick),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the count shows how many key sounds were started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        startTextKeyboard();
        type("a");
        assertEquals(1, players.size());
        assertEquals(R.raw.tick, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        assertEquals(50, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        settings.setSound(false);
        type("b");
        // With sound off, typing b creates no new player.
        assertEquals(1, players.size());

        // previews for plain keys while popups are on; none for modifiers or on the numeric keyboard
        keyboard.onPress('a');
        assertTrue(keyboardView().isPreviewEnabled());
        keyboard.onPress(Keyboard.KEYCODE_SHIFT);
        // Pressing shift turns the preview off again; previews are decided on each press.
        assertFalse(keyboardView().isPreviewEnabled());
        startInput(InputType.TYPE_CLASS_NUMBER, 0);
        keyboard.onPress('1');
        assertFalse(keyboardView().isPreviewEnabled());
        // With popups off, even plain letter keys get no preview.
        settings.setPopup(false);
        startTextKeyboard();
        keyboard.onPress('a');
        assertFalse(keyboardView().isPreviewEnabled());
    }

    @Test
    public void menuOpensThemesAndSettings() {
        startTextKeyboard();
        View menu = view(R.id.customMenulay);
        int[] buttons = {R.id.btnTheme, R.id.btnSetting};
        for (int i = 0; i < 2; i++) {
            // Each menu button hides the menu and starts Kannada_Starting, with AppState.startTab
            // set to 1 for themes and 2 for settings.
            view(R.id.ivMenu).performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
            menu.findViewById(buttons[i]).performClick();
            assertFalse(menu.isShown());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(Kannada_Starting.class.getName(), started.getComponent().getClassName());
            assertEquals(i + 1, AppState.startTab);
        }
    }
}
