package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes any missing parent folders first, so a nested pack path is created in one call.
     */
    private static void touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    @Test
    public void loadersListEachPackFolderButThumbAndSurviveAMissingRoot() throws Exception {
        File root = new File(app.getFilesDir(), "packs");
        // The loaders read these static paths, so they must be set before loadStickers and
        // loadGifs run; the gif folder is never created.
        StickerStorage.stickerDir = root + "/Stickers";
        StickerStorage.gifDir = root + "/ImageGif";
        touch(new File(root, "Stickers/party/1.png"));
        touch(new File(root, "Stickers/party/2.png"));
        // A thumb folder beside the packs must not show up as a pack of its own.
        touch(new File(root, "Stickers/thumb/party.png"));

        StickerStorage.loadStickers();
        assertEquals(Collections.singleton("party"), StickerStorage.stickerMap.keySet());
        String[] party = StickerStorage.stickerMap.get("party");
        // Directory listing order is not guaranteed, so the result is sorted to match the expected
        // name order.
        Arrays.sort(party);
        assertArrayEquals(new String[]{"file://" + root + "/Stickers/party/1.png", "file://" + root + "/Stickers/party/2.png"}, party);

        StickerStorage.loadGifs();
        assertEquals(0, StickerStorage.gifMap.size());
    }

    @Test
    public void emojiArtSkipsABadFileAndKeepsTheOthers() throws Exception {
        // An APK is a zip, so entries under assets/ resolve as that package's asset files.
        File apk = new File(app.getCacheDir(), "art.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/JsonEmojiArt/bad.json"));
        // Truncated JSON; the loader must skip this file and still load the next one.
        zip.write("{\"artInfo\": [".getBytes("UTF-8"));
        // The map key is the file name up to its first dot, so cats.v2.json becomes cats.
        zip.putNextEntry(new ZipEntry("assets/JsonEmojiArt/cats.v2.json"));
        zip.write("{\"artInfo\": [{\"artid\": \"=^.^=\"}, {\"artid\": \"(=^-^=)\"}]}".getBytes("UTF-8"));
        zip.close();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "art.assets";
        info.sourceDir = info.publicSourceDir = apk.getPath();
        final AssetManager assets = app.getPackageManager().getResourcesForApplication(info).getAssets();

        // Only getAssets is overridden, so the loader reads the test APK's assets while every
        // other context call goes to the app.
        StickerStorage.loadEmojiArt(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        assertEquals(Collections.singleton("cats"), StickerStorage.emojiArtMap.keySet());
        assertArrayEquals(new String[]{"=^.^=", "(=^-^=)"}, StickerStorage.emojiArtMap.get("cats"));
    }
}
