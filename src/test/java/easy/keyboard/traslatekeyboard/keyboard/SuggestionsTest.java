package easy.keyboard.traslatekeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.InputType;
import android.text.Selection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;
import extras.keyboard.input.tools.dictionary.WordDictionary;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Word suggestions from words.db and Latin-to-Kannada transliteration. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest extends KeyboardTestBase {
    private KeyboardPreferences settings;

    @BeforeClass
    public static void startServer() throws Exception {
        standin.StandInServer.start();
    }

    @Before
    public void reset() {
        StickerStorage.firstSuggestion = "";
        settings = new KeyboardPreferences(RuntimeEnvironment.getApplication());
    }

    private LinearLayout strip() {
        return keyboard.getWindow().findViewById(R.id.ll_suggessions);
    }

    private String shown(int i) {
        LinearLayout strip = strip();
        return i >= 0 && i < strip.getChildCount() ? ((TextView) strip.getChildAt(i)).getText().toString() : null;
    }

    private String lastShown() {
        return shown(strip().getChildCount() - 1);
    }

    /** Types a word letter by letter, each time waiting for the service's answer for it. */
    private void typeOnline(String word) throws InterruptedException {
        for (int i = 1; i <= word.length(); i++) {
            type(word.substring(i - 1, i));
            final String sent = word.substring(0, i);
            waitFor(() -> sent.equals(lastShown()));
            assertEquals(sent, lastShown());
        }
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void englishSuggestionsAreShownAndATapCommitsTheWordAndASpace() throws Exception {
        settings.setTransliteration(false);
        startTextKeyboard();
        type("hel");
        waitFor(() -> "help".equals(shown(0)));
        assertEquals("help", shown(0));
        assertEquals("hello", shown(2));

        strip().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello ", editor.text());
        assertEquals(0, strip().getChildCount());

        // A tap on a word still shown while the lookup for a longer word runs commits that word.
        type("hel");
        waitFor(() -> "hello".equals(shown(2)));
        type("l");
        strip().getChildAt(2).performClick();
        assertEquals("hello hello ", editor.text());
    }

    @Test
    public void fullscreenCompletionsAreShownAndATapCommitsTheChosenOne() {
        final CompletionInfo[] committed = new CompletionInfo[1];
        createKeyboard();
        // The system runs an auto-complete field in landscape as a fullscreen editor.
        ReflectionHelpers.setField(InputMethodService.class, keyboard, "mIsFullscreen", true);
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, EditorInfo.IME_ACTION_DONE);
        editor = new Editor() {
            @Override
            public boolean commitCompletion(CompletionInfo text) {
                committed[0] = text;
                return true;
            }
        };
        ReflectionHelpers.setField(InputMethodService.class, keyboard, "mStartedInputConnection", editor);

        keyboard.onDisplayCompletions(new CompletionInfo[]{
                new CompletionInfo(1, 0, "Bengaluru"), new CompletionInfo(2, 1, "Belagavi")});
        assertEquals("Bengaluru", shown(0));
        assertEquals("Belagavi", shown(1));
        strip().getChildAt(1).performClick();
        assertEquals("Belagavi", committed[0].getText().toString());
    }

    @Test
    public void onlineSpaceCommitsTheFirstCandidateAndATapCommitsTheChosenOne() throws Exception {
        startTextKeyboard();
        typeOnline("namaste");
        assertEquals("ನಮಸ್ತೆ", shown(0));
        assertEquals("ನಮಸ್ತೆ", StickerStorage.firstSuggestion);
        keyboard.onKey(' ', new int[]{' '});
        assertEquals("ನಮಸ್ತೆ ", editor.text());

        typeOnline("kannada");
        strip().getChildAt(1).performClick();
        assertEquals("ನಮಸ್ತೆ kannada ", editor.text());
        assertEquals("", StickerStorage.firstSuggestion);
    }

    @Test
    public void backspaceDropsTheStoredCandidateSoSpaceKeepsWhatIsTyped() throws Exception {
        settings.setAutoCapitalize(false);
        startTextKeyboard();
        typeOnline("nama");
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("", StickerStorage.firstSuggestion);
        keyboard.onKey(' ', new int[]{' '});
        assertEquals("nam ", editor.text());
        typeOnline("k");
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        keyboard.onKey(' ', new int[]{' '});
        assertEquals("nam  ", editor.text());
    }

    @Test
    public void offlineSpaceUsesTheLearntWordOrTheRules() {
        // Learnt by an earlier keyboard; the new one loads it.
        new WordDictionary(RuntimeEnvironment.getApplication()).learnWord("nanu", "ನಾನು");
        goOffline();
        startTextKeyboard();
        type("nanu");
        keyboard.onKey(' ', new int[]{' '});
        type("Ooru");
        keyboard.onKey(' ', new int[]{' '});
        assertEquals("ನಾನು ಊರು ", editor.text());
    }

    @Test
    public void aPasswordIsNotSentOrChangedAndNoWordIsSentWithTransliterationOff() {
        final List<Object> lookups = new ArrayList<>();
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())) {
            @Override
            public void cancelAll(Object tag) {
                // Each lookup first cancels the ones still queued.
                lookups.add(tag);
            }
        };
        startKeyboard(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_DONE);
        ReflectionHelpers.setField(keyboard, "requestQueue", queue);
        type("secret");
        keyboard.onKey(' ', new int[]{' '});
        assertEquals(0, lookups.size());
        assertEquals("secret ", editor.text());

        settings.setTransliteration(false);
        settings.setSuggestion(false);
        startTextKeyboard();
        ReflectionHelpers.setField(keyboard, "requestQueue", queue);
        type("secret");
        assertEquals(0, lookups.size());
    }

    @Test
    public void spaceKeepsTheTextAfterTheCursor() throws Exception {
        startTextKeyboard();
        editor.getEditable().append("rest");
        Selection.setSelection(editor.getEditable(), 0);
        typeOnline("ka");
        keyboard.onKey(' ', new int[]{' '});
        assertEquals("ಕ rest", editor.text());

        goOffline();
        type("ka");
        keyboard.onKey(' ', new int[]{' '});
        keyboard.onKey(' ', new int[]{' '});
        assertEquals("ಕ ಕ  rest", editor.text());
    }

    @Test
    public void spaceWithNoWordAddsOnlyASpace() {
        startTextKeyboard();
        keyboard.onKey(' ', new int[]{' '});
        assertEquals(" ", editor.text());
        goOffline();
        type("ka");
        keyboard.onKey(' ', new int[]{' '});
        keyboard.onKey(' ', new int[]{' '});
        assertEquals(" ಕ  ", editor.text());
    }

    @Test
    public void theSwitchFlipsAndStoresTransliterationItsIconAndTheVoiceLanguage() {
        startTextKeyboard();
        ImageView icon = keyboard.getWindow().findViewById(R.id.iv_switch);
        assertEquals(R.drawable.ic_enable_light, shadowOf(icon.getDrawable()).getCreatedFromResId());

        keyboard.getWindow().findViewById(R.id.ll_transliteration).performClick();
        assertFalse(settings.getTransliteration());
        assertEquals(R.drawable.ic_disable_light, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("en-IN", ReflectionHelpers.getField(keyboard.speechView, "language"));

        keyboard.getWindow().findViewById(R.id.ll_transliteration).performClick();
        assertTrue(settings.getTransliteration());
        assertEquals(R.drawable.ic_enable_light, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("kn-IN", ReflectionHelpers.getField(keyboard.speechView, "language"));
    }
}
