package easy.keyboard.traslatekeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Typing on the soft keys and on a hardware keyboard. */
@RunWith(RobolectricTestRunner.class)
public class TypingTest extends KeyboardTestBase {
    private static final int CAP_SENTENCES = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    private KeyboardPreferences settings;

    @Before
    public void plainTyping() {
        settings = new KeyboardPreferences(RuntimeEnvironment.getApplication());
        settings.setTransliteration(false);
        settings.setSuggestion(false);
    }

    private void key(int code) {
        keyboard.onKey(code, new int[]{code});
    }

    private int firstKey() {
        return keyboardView().getKeyboard().getKeys().get(0).codes[0];
    }

    /** Letters are upper-cased only while the input window is on screen. */
    private void showWindow() {
        ReflectionHelpers.setField(InputMethodService.class, keyboard, "mDecorViewVisible", true);
    }

    private boolean down(int code, int meta) {
        return keyboard.onKeyDown(code, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
    }

    private String composing() {
        Editable text = editor.getEditable();
        int start = BaseInputConnection.getComposingSpanStart(text);
        return start < 0 ? "" : text.subSequence(start, BaseInputConnection.getComposingSpanEnd(text)).toString();
    }

    private List<Integer> keysDown() {
        List<Integer> codes = new ArrayList<>();
        for (KeyEvent e : editor.keys) {
            if (e.getAction() == KeyEvent.ACTION_DOWN) codes.add(e.getKeyCode());
        }
        return codes;
    }

    @Test
    public void typedWordIsComposedThenCommittedBeforeTheSeparator() {
        startTextKeyboard();
        type("hi");
        assertEquals("hi", composing());
        type(" ok,");
        assertEquals("hi ok,", editor.text());
        assertEquals("", composing());
    }

    @Test
    public void deleteEnterDigitsSwipesAndClosing() {
        startTextKeyboard();
        type("ab");
        key(Keyboard.KEYCODE_DELETE);
        assertEquals("a", composing());
        keyboard.swipeLeft();
        assertEquals("", editor.text());
        // nothing composed: delete, enter and digits reach the editor as key events
        key(Keyboard.KEYCODE_DELETE);
        key(10);
        type("no7");
        assertEquals("no", editor.text());
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_7), keysDown());
        // closing keeps the word in progress
        type("ok");
        keyboard.swipeDown();
        type("yes");
        key(Keyboard.KEYCODE_CANCEL);
        assertEquals("nookyes", editor.text());
        assertEquals("", composing());
    }

    @Test
    public void wordSeparatorsAreTheResourceList() {
        startTextKeyboard();
        for (char c : " \n.,;:!?()[]{}<>\"'/\\-+=*&%$#@_0123456789".toCharArray()) {
            assertTrue("separator " + c, keyboard.isWordSeparator(c));
        }
        for (char c : "aZ^~\u0c95".toCharArray()) {
            assertFalse("letter " + c, keyboard.isWordSeparator(c));
        }
    }

    @Test
    public void shiftTapShiftsOneLetterAndTwoTapsWithin600msLock() throws Exception {
        startTextKeyboard();
        showWindow();
        key(Keyboard.KEYCODE_SHIFT);
        type("ab");
        Thread.sleep(700);
        key(Keyboard.KEYCODE_SHIFT);
        Thread.sleep(700);
        key(Keyboard.KEYCODE_SHIFT); // too late for a pair: shift off again
        type("c");
        key(Keyboard.KEYCODE_SHIFT); // quick second tap: caps lock
        type("de");
        Thread.sleep(700);
        key(Keyboard.KEYCODE_SHIFT); // a single tap keeps the lock
        type("f");
        key(Keyboard.KEYCODE_SHIFT); // a quick pair releases it
        type("g");
        assertEquals("AbcDEFg", editor.text());
    }

    @Test
    public void sentencesStartShiftedWithAutoCapitalize() {
        startKeyboard(CAP_SENTENCES, EditorInfo.IME_ACTION_DONE);
        showWindow();
        assertTrue(keyboardView().isShifted());
        type("hi. ok");
        assertEquals("Hi. Ok", editor.text());

        settings.setAutoCapitalize(false);
        startInput(CAP_SENTENCES, EditorInfo.IME_ACTION_DONE);
        assertFalse(keyboardView().isShifted());
    }

    @Test
    public void symbolPagesKannadaKeyboardAndItsExtraKeys() {
        startTextKeyboard();
        // {key pressed, first key of the keyboard shown after it}
        int[][] steps = {{-2, '1'}, {-1, '~'}, {-1, '1'}, {-2, 'q'}, {30000, 0xCBE}, {-1, 0xC85},
                {-2, 0xCE6}, {-1, '1'}, {-1, 0xCE6}, {-2, 0xCBE}};
        for (int[] step : steps) {
            key(step[0]);
            assertEquals("after " + step[0], step[1], firstKey());
        }
        assertEquals("sub", SoftKeyboard.prefs.getString("curkb", null));
        key(-10001);
        key(-10002);
        key(-10003);
        key(1567);
        assertEquals("\u200c\u1e8b\u1e8a\u061f", composing());
        key(30000);
        assertEquals('q', firstKey());
        assertEquals("main", SoftKeyboard.prefs.getString("curkb", null));
    }

    @Test
    public void hardwareKeysTypeLikeSoftKeys() {
        startTextKeyboard();
        // shift held down applies to the keys typed meanwhile
        down(KeyEvent.KEYCODE_SHIFT_LEFT, 0);
        assertTrue(down(KeyEvent.KEYCODE_H, KeyEvent.META_SHIFT_ON));
        keyboard.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        for (int code : new int[]{KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_L}) down(code, 0);
        assertEquals("Hell", composing());
        down(KeyEvent.KEYCODE_SPACE, 0);
        assertEquals("Hell ", editor.text());
    }

    @Test
    public void hardwareDeadKeysDeleteAndAltSpace() {
        startTextKeyboard();
        // an accent followed by a letter makes one accented letter
        for (int code : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_GRAVE, KeyEvent.KEYCODE_E}) down(code, 0);
        assertEquals("a\u00e8", composing());
        assertTrue(down(KeyEvent.KEYCODE_DEL, 0));
        assertEquals("a", composing());
        down(KeyEvent.KEYCODE_PERIOD, 0);
        // with nothing composed DEL is left to the editor
        assertFalse(down(KeyEvent.KEYCODE_DEL, 0));
        assertEquals("a.", editor.text());
        assertTrue(editor.keys.isEmpty());
        assertTrue(down(KeyEvent.KEYCODE_SPACE, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_R,
                KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_D), keysDown());

        // password fields leave hardware keys to the editor
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_DONE);
        assertFalse(down(KeyEvent.KEYCODE_A, 0));
        assertEquals("", editor.text());
    }
}
