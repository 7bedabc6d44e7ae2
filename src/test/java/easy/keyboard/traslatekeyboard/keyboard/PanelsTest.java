/*
 * Tests the panels that replace the key grid (emoji, text art, stickers, gifs and voice) through
 * their toolbar buttons. The open helper checks that a panel shows and the keyboard view hides,
 * and close checks the reverse. setUp turns off transliteration and suggestions and resets every
 * static StickerStorage field, because static fields keep their values from one test to the next.
 * Committed text is read from the Editor's buffer, deletes from its recorded key events, and
 * shares from the next activity Robolectric recorded.
 */
package easy.keyboard.traslatekeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import emoji.data.Emoji;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends KeyboardTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        KeyboardPreferences settings = new KeyboardPreferences(app);
        settings.setTransliteration(false);
        settings.setSuggestion(false);
        StickerStorage.stickerDir = null;
        StickerStorage.gifDir = null;
        StickerStorage.stickerMap = null;
        StickerStorage.gifMap = null;
        StickerStorage.stickerFiles.clear();
        StickerStorage.gifFiles.clear();
        StickerStorage.emojiArtMap = null;
        StickerStorage.shareImagePath = null;
    }

    private <T extends View> T find(int id) {
        return keyboard.getWindow().findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        // Idles the main looper so work posted by the click finishes before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a panel from its button; returns the panel. */
    private ViewGroup open(int button, int panel) {
        click(button);
        ViewGroup shown = find(panel);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, keyboardView().getVisibility());
        return shown;
    }

    private void close(int button, int panel) {
        click(button);
        assertEquals(View.GONE, find(panel).getVisibility());
        assertEquals(View.VISIBLE, keyboardView().getVisibility());
    }

    private void tapItem(AdapterView<?> list, int position) {
        // With a null view and the position used as the id, the list's item listener is called
        // directly.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first view of the type, or null; this
     * finds the emoji grid without knowing its id.
     */
    private <T extends View> T first(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = first((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A press and release on a backspace; returns the DEL events it sent. */
    private int pressBackspace(View backspace) {
        int before = editor.keys.size();
        long t = SystemClock.uptimeMillis();
        // Down and up at the same instant make a single tap with no hold.
        backspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        int dels = 0;
        for (KeyEvent key : editor.keys.subList(before, editor.keys.size())) {
            // Counting only ACTION_DOWN makes each DEL down/up pair count as one delete.
            if (key.getKeyCode() == KeyEvent.KEYCODE_DEL && key.getAction() == KeyEvent.ACTION_DOWN) dels++;
        }
        return dels;
    }

    @Test
    public void emojiPanelCommitsAnEmojiAndItsBackspaceDeletes() {
        startTextKeyboard();
        ViewGroup panel = open(R.id.btn_emoji, R.id.emoji_keyboard_layout);

        AdapterView<?> grid = first(panel, AdapterView.class);
        for (int i = 0; i < grid.getCount(); i++) {
            // Every emoji's first code point must lie outside the private use area, so each one is
            // a standard character.
            int codePoint = ((Emoji) grid.getItemAtPosition(i)).getEmoji().codePointAt(0);
            assertNotEquals(Character.PRIVATE_USE, Character.getType(codePoint));
        }
        tapItem(grid, 1);
        assertEquals(new String(Character.toChars(0x1F3C0)), editor.text());
        assertEquals(1, pressBackspace(panel.findViewById(R.id.emojis_backspace)));

        close(R.id.btn_emoji, R.id.emoji_keyboard_layout);
    }

    @Test
    public void artPanelShowsTheCategoriesAndCommitsTheTappedArt() {
        startTextKeyboard();
        ViewGroup panel = open(R.id.btn_art, R.id.rlart);

        ViewGroup tabs = panel.findViewById(R.id.art_tabs);
        // The art panel has three category tabs, and the tab tagged love holds the item committed
        // below.
        assertEquals(3, tabs.getChildCount());
        tabs.findViewWithTag("love").performClick();
        tapItem((AdapterView<?>) panel.findViewById(R.id.art_list), 1);
        assertTrue(editor.text(), editor.text().endsWith("I love you"));
        assertEquals(1, pressBackspace(panel.findViewById(R.id.emojiarts_backspace)));

        close(R.id.btn_art, R.id.rlart);
    }

    private static File write(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Four bytes make the file exist and be non-empty; nothing here decodes it.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        return file;
    }

    /** Records a use of the app at the given time; the newest use names the recent app. */
    private void recentApp(String pkg, long lastUsed) {
        // The uses differ only in lastUsed, and the one with the larger value names the recent
        // app.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(1000).setLastTimeStamp(5000).setLastTimeUsed(lastUsed).build());
    }

    /** Taps the only item of the panel's first pack and returns the share intent started. */
    private Intent shareFirstItem(ViewGroup panel, String pack) {
        ViewGroup tabs = panel.findViewById(R.id.pack_tabs);
        // The first tab's content description is its pack name, which shows which pack comes
        // first.
        assertEquals(pack, tabs.getChildAt(0).getContentDescription());
        tapItem((AdapterView<?>) panel.findViewById(R.id.pack_grid), 0);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void stickerAndGifTapsShareTheFileWithTheRecentApp() throws Exception {
        // savePaths fills stickerDir, stickerThumbDir and gifDir; files are written there before
        // the keyboard starts so the panels find them.
        StickerStorage.savePaths(app, Environment.getExternalStorageState(), app.getSharedPreferences(StickerStorage.prefsName, 0));
        File sticker = write(StickerStorage.stickerDir + "/party/1.png");
        write(StickerStorage.stickerDir + "/smiley/1.png");
        // Only party has a thumbnail, yet both packs become tabs, with party first.
        write(StickerStorage.stickerThumbDir + "/party.png");
        File gif = write(StickerStorage.gifDir + "/dance/1.gif");
        startTextKeyboard();

        // The package used at 2000 is newer than the one at 1000, so the sticker share targets it.
        recentApp("com.whatsapp", 2000);
        recentApp("com.example.older", 1000);
        ViewGroup panel = open(R.id.btn_stk, R.id.rlstk);
        assertEquals(2, ((ViewGroup) panel.findViewById(R.id.pack_tabs)).getChildCount());
        Intent share = shareFirstItem(panel, "party");
        // The tapped item's file URI is saved in shareImagePath before the share starts.
        assertEquals("file://" + sticker, StickerStorage.shareImagePath);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's file provider, not a raw file path.
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/Stickers/party/1.png"));
        close(R.id.btn_stk, R.id.rlstk);

        // An app outside the share list gets an open share intent.
        recentApp("com.example.notes", 3000);
        panel = open(R.id.btn_gif, R.id.rlgif);
        share = shareFirstItem(panel, "dance");
        assertEquals("file://" + gif, StickerStorage.shareImagePath);
        // With no package on the intent, the system lets the user pick the receiver.
        assertNull(share.getPackage());
        close(R.id.btn_gif, R.id.rlgif);
    }

    /**
     * Clicks the mic panel's first child only if no recognizer exists yet, then returns the latest
     * one, whose last intent shows the language requested.
     */
    private SpeechRecognizer listen() {
        View speech = ((ViewGroup) find(R.id.ll_mic)).getChildAt(0);
        if (ShadowSpeechRecognizer.getLatestSpeechRecognizer() == null) speech.performClick();
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }

    @Test
    public void voicePanelCommitsTheRecognisedText() {
        startTextKeyboard();
        open(R.id.btn_mic, R.id.ll_mic);
        SpeechRecognizer recognizer = listen();
        // setUp turned transliteration off, so speech asks for en-IN.
        assertEquals("en-IN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("namaskara", "namaskar")));
        // The shadow delivers the results to the keyboard's listener, and only the first entry is
        // committed.
        shadowOf(recognizer).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("namaskara", editor.text());
        close(R.id.btn_mic, R.id.ll_mic);

        // Switching transliteration on turns speech to Kannada.
        click(R.id.ll_transliteration);
        open(R.id.btn_mic, R.id.ll_mic);
        ((ViewGroup) find(R.id.ll_mic)).getChildAt(0).performClick();
        // Clicking again starts a new listen on the same recognizer, whose last intent now asks
        // for kn-IN.
        assertEquals("kn-IN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }
}
