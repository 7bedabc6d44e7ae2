package easy.keyboard.traslatekeyboard.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResizableKeyboardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int index(Keyboard kb, int code) {
        List<Keyboard.Key> keys = kb.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).codes[0] == code) return i;
        }
        return -1;
    }

    @Test
    public void rowsAreRestackedAtEqualHeights() {
        ResizableKeyboard kb = new ResizableKeyboard(app, R.xml.qwerty, 400, R.integer.keyboard_normal, 0);
        assertEquals(400, kb.getHeight());
        int[] firstOfRow = {'q', 'a', -1, -2};
        for (int row = 0; row < 4; row++) {
            Keyboard.Key key = kb.getKeys().get(index(kb, firstOfRow[row]));
            assertEquals(row * 100, key.y);
            assertEquals(100, key.height);
        }
        assertEquals(-1, index(kb, '@'));

        // the email row replaces the normal bottom row; size mode 1 makes five rows' height
        ResizableKeyboard email = new ResizableKeyboard(app, R.xml.qwerty, 500, R.integer.keyboard_email, 1);
        Keyboard.Key at = email.getKeys().get(index(email, '@'));
        assertEquals(300, at.y);
        assertEquals(100, at.height);
        assertEquals(-1, index(email, ','));

        // a key on the keyboard's edge also takes touches beyond it
        assertArrayEquals(new int[]{index(kb, 'w')}, kb.getNearestKeys(kb.getKeys().get(1).x + 1, 1));
        assertArrayEquals(new int[]{index(kb, 'a')}, kb.getNearestKeys(-5, 150));
        assertArrayEquals(new int[]{index(kb, 10)}, kb.getNearestKeys(app.getResources().getDisplayMetrics().widthPixels + 5, 450));
    }

    @Test
    public void enterKeyIsLabelledFromImeOptions() {
        ResizableKeyboard kb = new ResizableKeyboard(app, R.xml.qwerty, 400, R.integer.keyboard_normal, 0);
        Keyboard.Key enter = kb.getKeys().get(index(kb, 10));
        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_DONE};
        String[] labels = {"Go", "Next", "Send", "Done"};
        for (int i = 0; i < actions.length; i++) {
            kb.applyImeAction(app.getResources(), actions[i] | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            assertEquals(labels[i], enter.label.toString());
            assertNull(enter.icon);
        }
        kb.applyImeAction(app.getResources(), EditorInfo.IME_ACTION_SEARCH);
        assertNull(enter.label);
        assertEquals(R.drawable.ic_search, shadowOf(enter.icon).getCreatedFromResId());
        int[] returnKey = {EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_ENTER_ACTION};
        for (int options : returnKey) {
            kb.applyImeAction(app.getResources(), EditorInfo.IME_ACTION_GO);
            kb.applyImeAction(app.getResources(), options);
            assertNull(enter.label);
            assertEquals(R.drawable.ic_keyboard_return, shadowOf(enter.icon).getCreatedFromResId());
        }
    }
}
