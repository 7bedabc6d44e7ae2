/*
 * Values live only in static fields: an earlier screen sets each one and a later screen reads it.
 * Nothing here is written to storage, so all of them are lost when the process ends.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State handed between the app's screens and the keyboard within one process.
 */
public class AppState {
    /** Screen width in pixels, set by the main screen; the grids size their tiles from it. */
    public static int screenWidth;
    /** The tab the main screen opens on: 1 themes, 2 settings. */
    public static int startTab;
    public static boolean skipPermissions;
    /** The image picked from the gallery, read by the crop screen. */
    public static Uri pickedUri;
    /** The crop screen's result, saved as the custom background. */
    public static Bitmap croppedBitmap;
    public static String cameraType;
    /** Path of a photo taken with the camera. */
    public static String cameraFile;
}
