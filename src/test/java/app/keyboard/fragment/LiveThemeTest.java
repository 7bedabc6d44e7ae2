/*
 * Robolectric tests for the live GIF theme grid inside Kannada_Custom. Each test starts from a
 * live folder holding a one-byte aurora.gif. The tests use the server started once for the class,
 * which supplies the remote theme list and its files. They check that local files are listed
 * before remote entries, and that a first tap downloads a remote theme while a second applies it
 * as the keyboard background. They also check that a failed download leaves the entry remote, and
 * that parseGifThemes drops entries that leave the folder or are malformed.
 */
package app.keyboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import app.model.Token;
import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Custom;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Starting;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;
import easy.keyboard.traslatekeyboard.keyboard.KeyboardTestBase;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live GIF themes. */
@RunWith(RobolectricTestRunner.class)
public class LiveThemeTest extends KeyboardTestBase {
    private String liveDir;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, so every test's activities reach the same server.
        standin.StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(StickerStorage.prefsName, Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before any activity reads these
        // preferences.
        prefs.edit().putBoolean("AppIntro", true).commit();
        // Fills StickerStorage's directory fields; liveDir is read from them on the next line.
        StickerStorage.savePaths(RuntimeEnvironment.getApplication(), Environment.getExternalStorageState(), prefs);
        liveDir = StickerStorage.liveDir;
        // The tests check only this file's path, so one byte of content is enough.
        StoreTest.write(new File(liveDir, "aurora.gif"), new byte[]{1});
    }

    private Kannada_Custom openLiveThemes() {
        // The main screen comes first; the customize screen is opened from it.
        Robolectric.buildActivity(Kannada_Starting.class).setup();
        return Robolectric.buildActivity(Kannada_Custom.class).setup().get();
    }

    @Test
    public void localThemesComeFirstARemoteOneDownloadsAndALocalOneIsApplied() throws Exception {
        GridView grid = openLiveThemes().findViewById(R.id.rllive).findViewById(R.id.gvimg);
        // The remote entry arrives from a background request, so the test waits until both entries
        // are in the grid.
        waitFor(() -> grid.getCount() == 2);
        assertEquals(2, grid.getCount());
        Token local = (Token) grid.getItemAtPosition(0);
        Token remote = (Token) grid.getItemAtPosition(1);
        assertEquals(liveDir + "/aurora.gif", local.path);
        // selected is false for a file already on disk and true for one still to be downloaded;
        // the download later turns it false.
        assertFalse(local.selected);
        assertEquals("https://cdn.example/themes/LiveTheme/rain.gif", remote.url);
        assertEquals(liveDir + "/rain.gif", remote.path);
        assertTrue(remote.selected);

        // The first tap on a remote entry downloads it, and the wait ends once the entry is no
        // longer marked remote.
        grid.performItemClick(null, 1, 1);
        waitFor(() -> !remote.selected);
        // The saved file must have the same byte count as the served one, so a truncated write
        // fails here.
        assertEquals(new File("stubs/server/content/themes/LiveTheme/rain.gif").length(), new File(liveDir, "rain.gif").length());

        // A second tap on the same entry, now local, applies it.
        grid.performItemClick(null, 1, 1);
        // Applying records "live" as the source and stores the file's path as the keyboard
        // background.
        assertEquals("live", Kannada_Custom.prefs.getString("from", ""));
        assertEquals(liveDir + "/rain.gif", new KeyboardPreferences(RuntimeEnvironment.getApplication()).getIsBg());

        startTextKeyboard();
        ImageView background = keyboard.getWindow().findViewById(R.id.ivmainbg);
        // Gives the keyboard's view a size, as the shown window would.
        View input = (View) background.getParent();
        input.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        input.layout(0, 0, 480, 800);
        // Glide's view targets learn the view's size in a pre-draw listener, so this pass is
        // dispatched by hand to start the load.
        background.getViewTreeObserver().dispatchOnPreDraw();
        waitFor(() -> background.getDrawable() != null);
        // Confirms that Glide decoded the applied file as an animated GIF.
        assertTrue(background.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
    }

    @Test
    public void aThemeTheServerLacksStaysRemoteAndFailureIsShown() throws Exception {
        Kannada_Custom activity = openLiveThemes();
        LiveThemeFragment live = (LiveThemeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rllive);
        GridView grid = activity.findViewById(R.id.rllive).findViewById(R.id.gvimg);
        waitFor(() -> grid.getCount() == 2);
        // Called directly with an entry naming a file the server lacks; it is appended after the
        // two existing entries, at position 2.
        live.parseGifThemes("{\"Gif_Theme\":[{\"id\":\"gone\",\"url\":\"gone.gif\"}]}");
        Token gone = (Token) grid.getItemAtPosition(2);
        grid.performItemClick(null, 2, 2);
        // A failed download shows this toast, keeps the entry marked remote and leaves no partial
        // file in the folder.
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.selected);
        assertFalse(new File(liveDir, "gone.gif").exists());
    }

    @Test
    public void remoteEntriesLeavingTheFolderOrBrokenAreSkipped() {
        // With the network off, the grid is built from the parsed list alone.
        StoreTest.goOffline();
        Kannada_Custom activity = openLiveThemes();
        LiveThemeFragment live = (LiveThemeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rllive);
        GridView grid = activity.findViewById(R.id.rllive).findViewById(R.id.gvimg);
        // Only "ok" is kept. The two urls that climb out of the live folder through .. are
        // skipped, and so is the aurora entry, whose file is already on disk.
        live.parseGifThemes("{\"Gif_Theme\":[{\"id\":\"ok\",\"url\":\"ok.gif\"},{\"id\":\"x\",\"url\":\"../x.gif\"},"
                + "{\"id\":\"y\",\"url\":\"sub/../../y.gif\"},{\"id\":\"aurora\",\"url\":\"aurora.gif\"}]}");
        assertEquals(1, grid.getCount());
        assertEquals(liveDir + "/ok.gif", ((Token) grid.getItemAtPosition(0)).path);

        // One broken entry drops its whole list.
        live.parseGifThemes("{\"Gif_Theme\":[{\"id\":\"a\",\"url\":\"a.gif\"},{\"id\":\"b\"}]}");
        // Text that is not JSON is ignored too, so the count stays at the single ok entry.
        live.parseGifThemes("not json");
        assertEquals(1, grid.getCount());
    }
}
