/*
 * Exercises the customise screen, whose seven tabs each show one panel of choices written to
 * KeyboardPreferences or the shared prefs file. A gallery background goes from a pick intent
 * through Kannada_Crop; the cropped bitmap comes back through AppState and is saved as
 * custom_image.png under the app-named folder on external storage while progressDialog shows, and
 * a failed save ends in a toast. setUp clears the AppState picture fields and stores the storage
 * paths again.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import static easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.AppFlowTest.idleFor;
import static easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.AppFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {
    /**
     * TABS and PANELS are parallel: the tab at index i shows the panel at the same index.
     */
    private static final int[] TABS = {R.id.ivbg, R.id.ivkeys, R.id.ivfont, R.id.ivsound, R.id.ivlive, R.id.ivstk, R.id.ivgif};
    private static final int[] PANELS = {R.id.rlbg, R.id.rlkeys, R.id.rlfont, R.id.rlsound, R.id.rllive, R.id.rlstk, R.id.rlgif};

    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyboardPreferences settings = new KeyboardPreferences(app);
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = app.getSharedPreferences(StickerStorage.prefsName, 0);
        StickerStorage.savePaths(app, Environment.getExternalStorageState(), prefs);
        AppState.pickedUri = null;
        AppState.croppedBitmap = null;
    }

    private Kannada_Custom start() {
        Kannada_Custom custom = Robolectric.buildActivity(Kannada_Custom.class).setup().get();
        // 100 ms of looper time lets delayed start-up work run before the test starts clicking.
        idleFor(100);
        return custom;
    }

    private static GridView grid(Activity activity, int panel, int id) {
        // Several panels reuse the same grid id, such as gvimg, so the lookup starts at the panel
        // to reach the right grid.
        return ((ViewGroup) activity.findViewById(panel)).findViewById(id);
    }

    private String item(int array, int index) {
        return app.getResources().getStringArray(array)[index];
    }

    @Test
    public void eachTabStoresItsChoiceWithoutTheAd() {
        Kannada_Custom custom = start();
        // The ad never fills, so its loading dialog never comes up.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Position 0 of this grid opens the gallery, so a later position is used to pick a
        // built-in background.
        grid(custom, R.id.rlbg, R.id.gvimg).performItemClick(null, 3, 0);
        assertEquals("custombg", prefs.getString("from", null));
        assertEquals("custom_bg_c", settings.getIsBg());

        custom.findViewById(R.id.ivkeys).performClick();
        // One key style copies a single index of three string arrays into four settings; the
        // normal array feeds both normal and special normal keys.
        grid(custom, R.id.rlkeys, R.id.gvimg).performItemClick(null, 15, 0);
        assertEquals(item(R.array.custom_key_normal, 15), settings.getNormalKeyColor());
        assertEquals(item(R.array.custom_key_normal, 15), settings.getSpecialNormalKeyColor());
        assertEquals(item(R.array.custom_key_pressed, 15), settings.getSpecialPressedKeyColor());
        assertEquals(item(R.array.custom_text_color, 15), settings.getForegroundColor());

        custom.findViewById(R.id.ivfont).performClick();
        GridView fonts = grid(custom, R.id.rlfont, R.id.list);
        assertEquals(10, fonts.getAdapter().getCount());
        // The last of the ten fonts is stored as a relative font file path.
        fonts.performItemClick(null, 9, 0);
        assertEquals("fonts/chiller.ttf", settings.getKeyFont());

        custom.findViewById(R.id.ivsound).performClick();
        GridView sounds = grid(custom, R.id.rlsound, R.id.color_palette);
        assertEquals(12, sounds.getAdapter().getCount());
        sounds.performItemClick(null, 3, 0);
        // The sound is stored as a raw resource name, and the lookup proves such a resource
        // exists.
        assertEquals("water2", settings.getSoundName());
        Resources res = app.getResources();
        assertNotEquals(0, res.getIdentifier(settings.getSoundName(), "raw", app.getPackageName()));

        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        // The show-keyboard icon toggles the soft input: the first tap shows it, the second hides
        // it.
        custom.findViewById(R.id.ivshowkb).performClick();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        custom.findViewById(R.id.ivshowkb).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void exactlyTheTappedTabsPanelIsShown() {
        Kannada_Custom custom = start();
        // Walking the tabs backwards means each tap moves away from a different panel, so a tab
        // that fails to hide its neighbour is caught.
        for (int t = TABS.length - 1; t >= 0; t--) {
            custom.findViewById(TABS[t]).performClick();
            for (int p = 0; p < PANELS.length; p++) {
                assertEquals(p == t, custom.findViewById(PANELS[p]).getVisibility() == View.VISIBLE);
                assertEquals(p == t, custom.findViewById(TABS[p]).isSelected());
            }
        }
    }

    @Test
    public void colourPickerOkStoresTheChosenSwatch() {
        Kannada_Custom custom = start();
        custom.findViewById(R.id.ivkeys).performClick();
        // Position 0 of the keys grid opens a colour picker instead of applying a style.
        grid(custom, R.id.rlkeys, R.id.gvimg).performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Swatches sit in the dialog view's second child, and each carries its colour as a content
        // description that Color.parseColor can read.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        View swatch = swatches.getChildAt(2);
        swatch.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        int chosen = Color.parseColor(swatch.getContentDescription().toString());
        // The chosen swatch must differ from white for the following asserts to show a real
        // change.
        assertNotEquals(Color.WHITE, chosen);
        assertEquals(chosen, Color.parseColor(settings.getForegroundColor()));
        assertEquals(chosen, Color.parseColor(settings.getSpecialForegroundColor()));
        assertEquals(chosen, Color.parseColor(settings.getColorHint()));
    }

    @Test
    public void galleryPictureIsCroppedAndSavedAsTheBackground() throws Exception {
        File picture = new File(app.getCacheDir(), "picked.png");
        CropTest.writeHalves(picture, 1000, 600, Bitmap.CompressFormat.PNG);
        Kannada_Custom custom = start();
        // Position 0 of the background grid starts ACTION_PICK on external images; the picked
        // result then starts the crop screen for a result.
        grid(custom, R.id.rlbg, R.id.gvimg).performItemClick(null, 0, 0);
        Intent pick = shadowOf(custom).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(custom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(custom).getNextStartedActivityForResult();
        assertEquals(Kannada_Crop.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the exact intent the customise screen sent, so it sees the
        // same Uri and extras.
        Kannada_Crop cropScreen = Robolectric.buildActivity(Kannada_Crop.class, crop.intent).setup().get();
        idleFor(0);
        cropScreen.findViewById(R.id.Button_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        // The crop result is delivered with null data because the bitmap travels through AppState,
        // not the intent.
        shadowOf(custom).receiveResult(crop.intent, Activity.RESULT_OK, null);

        assertEquals("gallery", prefs.getString("from", null));
        File saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/custom_image.png");
        // Saving runs off the main thread while progressDialog shows; its dismissal marks the end
        // of the save.
        waitFor(() -> !custom.progressDialog.isShowing());
        Bitmap background = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(720, background.getWidth());
        assertEquals(491, background.getHeight());
    }

    @Test
    public void aSaveThatCannotBeWrittenIsToldToTheUser() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // A plain file where the app folder should be means nothing can be written inside it, so
        // the save fails.
        assertTrue(folder.createNewFile());
        AppState.croppedBitmap = Bitmap.createBitmap(720, 491, Bitmap.Config.ARGB_8888);
        Kannada_Custom custom = start();
        // Calling onActivityResult with 201 directly starts the save of AppState.croppedBitmap
        // without going through the crop screen.
        custom.onActivityResult(201, Activity.RESULT_OK, null);
        waitFor(() -> !custom.progressDialog.isShowing());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
    }
}
