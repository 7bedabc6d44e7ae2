/*
 * Checks the crop screen, which loads a picture named in the static AppState, either a picked Uri
 * or a camera file path, scales and turns it, and on crop leaves a 720 by 491 bitmap in
 * AppState.croppedBitmap and finishes. writeHalves draws a red-left, blue-right image so
 * orientation can be read from corner colours. setUp clears the three AppState fields so a picture
 * from one test cannot leak into the next.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import static easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.AppFlowTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppState.pickedUri = null;
        AppState.croppedBitmap = null;
        AppState.cameraFile = null;
    }

    /** A picture whose left half is red and right half blue. */
    static void writeHalves(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        // eraseColor fills blue first, then columns 0 to width/2 - 1 are painted red; for 800 wide
        // that is columns 0 to 399.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, but JPEG can shift colours, which is why red() tests
            // thresholds rather than exact values.
            bitmap.compress(format, 100, out);
        }
    }

    private static Kannada_Crop start(Intent intent) {
        Kannada_Crop crop = Robolectric.buildActivity(Kannada_Crop.class, intent).setup().get();
        idleFor(0);
        return crop;
    }

    private static void click(Kannada_Crop crop, int id) {
        crop.findViewById(id).performClick();
        idleFor(0);
    }

    private static boolean red(int pixel) {
        // Above 200 red with below 60 blue counts as red; anything else is read as blue.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    /** The colours of the crop's corners, R or B: top left, top right, bottom left, bottom right. */
    private static String corners(Bitmap cropped) {
        String colours = "";
        // Points sit 20 px in from each edge of a 720 by 491 crop, so the bitmap must be at least
        // 701 wide and 471 high.
        for (int[] at : new int[][]{{20, 20}, {700, 20}, {20, 470}, {700, 470}}) {
            colours += red(cropped.getPixel(at[0], at[1])) ? "R" : "B";
        }
        return colours;
    }

    @Test
    public void pickedPictureIsLoadedTurnedAndCroppedAt720By491() throws Exception {
        File picture = new File(app.getCacheDir(), "picked.png");
        writeHalves(picture, 2000, 1200, Bitmap.CompressFormat.PNG);
        AppState.pickedUri = Uri.fromFile(picture);
        // Halved once: both sides stay at least the screen height.
        Kannada_Crop crop = start(new Intent(app, Kannada_Crop.class));
        // 2000 by 1200 halved gives 1000 by 600.
        assertEquals(1000, crop.bitmap.getWidth());
        assertEquals(600, crop.bitmap.getHeight());

        // Small enough to load whole: the emulated decoder crops instead of sampling, and it
        // turns only a bitmap's size, not its pixels.
        writeHalves(picture, 800, 460, Bitmap.CompressFormat.PNG);
        crop = start(new Intent(app, Kannada_Crop.class));
        click(crop, R.id.Button_crop);
        assertEquals(720, AppState.croppedBitmap.getWidth());
        assertEquals(491, AppState.croppedBitmap.getHeight());
        // RBRB means both left corners red and both right corners blue, so the crop kept the
        // picture's left-right order.
        assertEquals("RBRB", corners(AppState.croppedBitmap));
        assertTrue(crop.isFinishing());

        crop = start(new Intent(app, Kannada_Crop.class));
        // Each left or right turn swaps width and height: 800 by 460 becomes 460 by 800, then
        // back.
        click(crop, R.id.Button_left);
        assertEquals(460, crop.bitmap.getWidth());
        click(crop, R.id.Button_left);
        assertEquals(800, crop.bitmap.getWidth());
        click(crop, R.id.Button_right);
        assertEquals(460, crop.bitmap.getWidth());
        assertEquals(800, crop.bitmap.getHeight());
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheScreenWithAMessage() {
        File gone = new File(app.getCacheDir(), "gone.png");
        AppState.pickedUri = Uri.fromFile(gone);
        // A missing file closes the screen with a toast instead of leaving it empty.
        assertTrue(start(new Intent(app, Kannada_Crop.class)).isFinishing());
        assertEquals("Could not open this picture", ShadowToast.getTextOfLatestToast());

        AppState.pickedUri = null;
        // With pickedUri null, the isFromMain and camera extras make the screen read cameraFile
        // instead; the same missing file gives a second toast.
        AppState.cameraFile = gone.getPath();
        assertTrue(start(new Intent(app, Kannada_Crop.class)
                .putExtra("isFromMain", true).putExtra("camera", "cameraimage")).isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void cameraPhotoIsStoodUprightByItsExifOrientation() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        writeHalves(photo, 800, 600, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // ROTATE_90 written into the EXIF block must turn the 800 by 600 photo into 600 by 800
        // once loaded.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        AppState.cameraFile = photo.getPath();

        Kannada_Crop crop = start(new Intent(app, Kannada_Crop.class)
                .putExtra("isFromMain", true).putExtra("camera", "cameraimage"));
        assertEquals(600, crop.bitmap.getWidth());
        assertEquals(800, crop.bitmap.getHeight());
    }
}
