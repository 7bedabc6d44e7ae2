/*
 * Robolectric tests for the sticker store (OnlineStoreFragment2 in rlstk) and the GIF store
 * (OnlineStoreFragment in rlgif) inside Kannada_Custom. They run against the server started once
 * for the class. Each test starts from one sticker pack and one GIF pack on disk, whose names are
 * stored as JSON arrays under stknm and gifnm. The tests follow a pack from the store grid through
 * download, extraction and name recording to the keyboard's own panels. They also check failed
 * downloads, offline and recreated screens, malformed lists, and zip entries that would land
 * outside the pack folder.
 */
package app.keyboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.TextPair;
import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;
import easy.keyboard.traslatekeyboard.keyboard.KeyboardTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sticker and GIF stores inside Kannada_Custom. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends KeyboardTestBase {
    private Application app;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before any test builds an activity that requests the store lists.
        standin.StandInServer.start();
    }

    /** The state the data copy leaves: one sticker pack and one GIF pack on disk, their names stored. */
    @Before
    public void copyData() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(StickerStorage.prefsName, Context.MODE_PRIVATE);
        // Must run first, because it fills the directory fields that the writes below use.
        StickerStorage.savePaths(app, Environment.getExternalStorageState(), prefs);
        // StickerStorage keeps its maps and file lists in static fields, which outlive a single
        // test. Emptying them stops one test's packs from leaking into the next.
        StickerStorage.stickerMap = null;
        StickerStorage.gifMap = null;
        StickerStorage.stickerFiles.clear();
        StickerStorage.gifFiles.clear();
        write(new File(StickerStorage.stickerDir, "stars/1.png"), new byte[]{1});
        write(new File(StickerStorage.gifDir, "dance/1.gif"), new byte[]{1});
        // commit writes the names synchronously, before any activity reads them.
        prefs.edit().putString("stknm", "[\"stars\"]").putString("gifnm", "[\"dance\"]").commit();
    }

    static void write(File file, byte[] data) throws Exception {
        // Creates any missing parent folders, so callers can name nested files such as
        // stars/1.png.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the stores show their offline message instead of a list.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static GridView grid(Kannada_Custom activity, int container) {
        // Both stores use the same grid id, so the container decides which store's grid is
        // returned.
        return activity.findViewById(container).findViewById(R.id.gvonlinestk);
    }

    /** The pack tabs the keyboard's panel shows after its toolbar button is tapped. */
    private List<Object> keyboardPacks(int button, int panel) {
        // This click opens the panel so its tabs exist; the matching click before returning closes
        // it again, leaving the keyboard ready for the next call.
        keyboard.getWindow().findViewById(button).performClick();
        LinearLayout tabs = keyboard.getWindow().findViewById(panel).findViewById(R.id.pack_tabs);
        List<Object> packs = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab's tag holds its pack name.
            packs.add(tabs.getChildAt(i).getTag());
        }
        keyboard.getWindow().findViewById(button).performClick();
        return packs;
    }

    @Test
    public void aTapDownloadsAPackThatTheKeyboardPanelThenShows() throws Exception {
        // The keyboard has been open before, so its panels already hold the packs on disk.
        startTextKeyboard();
        Kannada_Custom activity = Robolectric.buildActivity(Kannada_Custom.class).setup().get();
        GridView stickers = grid(activity, R.id.rlstk);
        GridView gifs = grid(activity, R.id.rlgif);
        waitFor(() -> stickers.getCount() > 0 && gifs.getCount() > 0);
        // "stars" is on disk already, so only "hearts" is offered.
        assertEquals(1, stickers.getCount());
        assertEquals("https://packs.example/store/sticker/hearts.zip", ((TextPair) stickers.getItemAtPosition(0)).value);
        assertEquals(1, gifs.getCount());
        assertEquals("https://store.example/files/gif/bounce.zip", ((TextPair) gifs.getItemAtPosition(0)).value);

        // One tap per grid starts both downloads. A downloaded entry leaves its grid, which is
        // what the wait watches for.
        stickers.performItemClick(null, 0, 0);
        gifs.performItemClick(null, 0, 0);
        waitFor(() -> stickers.getCount() == 0 && gifs.getCount() == 0);
        // New names are appended after the existing ones.
        assertEquals("[\"stars\",\"hearts\"]", prefs.getString("stknm", ""));
        assertEquals("[\"dance\",\"bounce\"]", prefs.getString("gifnm", ""));
        assertTrue(new File(StickerStorage.stickerDir, "hearts/2.png").isFile());
        // The thumb is saved under the pack name in stickerThumbDir, and the zip is deleted after
        // extraction, as checked for the GIF pack.
        assertTrue(new File(StickerStorage.stickerThumbDir, "hearts.png").isFile());
        assertTrue(new File(StickerStorage.gifDir, "bounce/2.gif").isFile());
        assertFalse(new File(StickerStorage.gifDir, "bounce.zip").exists());

        // No interstitial fills, so the install follows the 2 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One toast per download, so two in all; the latest must report completion.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());

        // The panels list packs sorted by name rather than in stored order: hearts comes before
        // stars, although stars was stored first.
        assertEquals(List.of("hearts", "stars"), keyboardPacks(R.id.btn_stk, R.id.rlstk));
        assertEquals(List.of("bounce", "dance"), keyboardPacks(R.id.btn_gif, R.id.rlgif));
    }

    @Test
    public void aFailedDownloadRecordsNothingAndTheFirstPackStartsTheList() throws Exception {
        // With no stored names, a successful download must start a new list rather than append to
        // one.
        prefs.edit().remove("stknm").remove("gifnm").commit();
        Kannada_Custom activity = Robolectric.buildActivity(Kannada_Custom.class).setup().get();
        GridView stickers = grid(activity, R.id.rlstk);
        GridView gifs = grid(activity, R.id.rlgif);
        waitFor(() -> stickers.getCount() > 0 && gifs.getCount() > 0);
        // The server has no such zip.
        ((OnlineStoreFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.rlstk))
                .new DownloadTask("https://packs.example/store/sticker/hearts.png", "https://packs.example/store/sticker/gone.zip", 0).execute();
        ((OnlineStoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rlgif))
                .new DownloadTask("https://store.example/files/gif/bounce.png", "https://store.example/files/gif/gone.zip", 0).execute();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // A failed download leaves both entries in their grids and writes no names.
        assertEquals(1, stickers.getCount());
        assertEquals(1, gifs.getCount());
        assertFalse(prefs.contains("stknm") || prefs.contains("gifnm"));

        stickers.performItemClick(null, 0, 0);
        gifs.performItemClick(null, 0, 0);
        waitFor(() -> stickers.getCount() == 0 && gifs.getCount() == 0);
        // The first successful download starts each list with its one name.
        assertEquals("[\"hearts\"]", prefs.getString("stknm", ""));
        assertEquals("[\"bounce\"]", prefs.getString("gifnm", ""));
    }

    @Test
    public void theStoresComeBackWhenTheScreenIsRecreated() {
        goOffline();
        // recreate destroys and rebuilds the activity, and the GIF store's header must still be
        // shown afterwards.
        Kannada_Custom activity = Robolectric.buildActivity(Kannada_Custom.class).setup().recreate().get();
        TextView header = activity.findViewById(R.id.rlgif).findViewById(R.id.textHeader);
        assertEquals("Gif Store", header.getText().toString());
    }

    @Test
    public void offlineTheStoresShowTheMessage() {
        goOffline();
        Kannada_Custom activity = Robolectric.buildActivity(Kannada_Custom.class).setup().get();
        for (int container : new int[]{R.id.rlstk, R.id.rlgif}) {
            // Offline, each store shows the message in textView1 and leaves its grid empty.
            TextView status = activity.findViewById(container).findViewById(R.id.textView1);
            assertEquals(View.VISIBLE, status.getVisibility());
            assertEquals("Please Connect to Internet", status.getText().toString());
            assertEquals(0, grid(activity, container).getCount());
        }
    }

    @Test
    public void badListsAddNothing() {
        goOffline();
        Kannada_Custom activity = Robolectric.buildActivity(Kannada_Custom.class).setup().get();
        OnlineStoreFragment2 stickers = (OnlineStoreFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.rlstk);
        OnlineStoreFragment gifs = (OnlineStoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rlgif);
        // Each input is malformed in its own way: HTML, a sticker entry with only a name and a
        // thumb, a bare array, and a GIF entry with only a thumb and a url. None of them may add
        // an entry.
        stickers.parseStickers("<html>");
        stickers.parseStickers("{\"Sticker\":[{\"Name\":\"hearts\",\"thumb\":\"hearts.png\"}]}");
        gifs.parseGifJson("[]");
        gifs.parseGifJson("{\"Gif\":[{\"thumb\":\"bounce.png\",\"url\":\"bounce.zip\"}]}");
        assertEquals(0, grid(activity, R.id.rlstk).getCount());
        assertEquals(0, grid(activity, R.id.rlgif).getCount());
    }

    @Test
    public void zipEntriesLeavingThePackFolderAreNotWritten() throws Exception {
        File served = new File(app.getCacheDir(), "served");
        write(new File(served, "evil.png"), new byte[]{1});
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "evil.zip")))) {
            // The folder entry and evil/1.png belong to the pack; the other two names climb out of
            // it through .., either directly or after entering evil/.
            for (String name : new String[]{"evil/", "evil/1.png", "../outside.png", "evil/../../outside2.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Folder entries, whose names end in /, get no data.
                if (!name.endsWith("/")) zip.write(1);
                zip.closeEntry();
            }
        }
        // file: URIs let DownloadTask read the zip and the thumb from the cache folder while the
        // network is off.
        String thumb = new File(served, "evil.png").toURI().toString();
        String pack = new File(served, "evil.zip").toURI().toString();
        goOffline();
        Kannada_Custom activity = Robolectric.buildActivity(Kannada_Custom.class).setup().get();
        OnlineStoreFragment2 stickers = (OnlineStoreFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.rlstk);
        OnlineStoreFragment gifs = (OnlineStoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rlgif);
        stickers.new DownloadTask(thumb, pack, 0).execute();
        gifs.new DownloadTask(thumb, pack, 0).execute();
        // As with hearts.zip, the pack is named after the zip file, and the wait ends once both
        // lists record evil.
        waitFor(() -> prefs.getString("stknm", "").contains("evil") && prefs.getString("gifnm", "").contains("evil"));

        assertTrue(new File(StickerStorage.stickerDir, "evil/1.png").isFile());
        assertTrue(new File(StickerStorage.gifDir, "evil/1.png").isFile());
        // Joined to stickerDir, both escaping names resolve into this folder, so their absence
        // shows they were not written.
        File storage = new File(StickerStorage.stickerDir).getParentFile();
        assertFalse(new File(storage, "outside.png").exists());
        assertFalse(new File(storage, "outside2.png").exists());
    }
}
