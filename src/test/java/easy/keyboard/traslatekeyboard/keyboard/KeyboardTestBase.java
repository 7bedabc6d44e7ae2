/*
 * Subclasses call startKeyboard or startTextKeyboard first, which creates the service and starts
 * one field. After that, startInput can be called again to move the same service into a new field
 * with a fresh Editor. startInput writes the Editor and EditorInfo into InputMethodService's
 * private fields before running the start callbacks, so the keyboard's calls on its current
 * connection reach the Editor. keyboardView, type and waitFor all act on the service that
 * createKeyboard stored.
 */
package easy.keyboard.traslatekeyboard.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.inputmethodservice.InputMethodService;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the keyboard service as the system does: created, started in a field, its input view
 * built and started. The field is a plain editor that records the key events it is sent.
 */
public abstract class KeyboardTestBase {
    protected SoftKeyboard keyboard;
    protected Editor editor;
    protected View inputView;

    public static class Editor extends BaseInputConnection {
        public final List<KeyEvent> keys = new ArrayList<>();

        Editor() {
            // The true flag makes BaseInputConnection keep a full editable buffer; committed text
            // lands there and text() reads it back.
            super(new View(RuntimeEnvironment.getApplication()), true);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            keys.add(event);
            return true;
        }

        public String text() {
            return getEditable().toString();
        }
    }

    protected SoftKeyboard startKeyboard(int inputType, int imeOptions) {
        createKeyboard();
        startInput(inputType, imeOptions);
        return keyboard;
    }

    protected void createKeyboard() {
        // Only onCreate runs here; a field is started separately by startInput.
        keyboard = Robolectric.buildService(SoftKeyboard.class).create().get();
        // The system gives the keyboard's window its token when it binds the service.
        ReflectionHelpers.callInstanceMethod(keyboard.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(android.os.IBinder.class, new android.os.Binder()));
    }

    protected void startInput(int inputType, int imeOptions) {
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        info.imeOptions = imeOptions;
        editor = new Editor();
        // These fields are declared on InputMethodService, so they are looked up on that class
        // rather than on SoftKeyboard.
        ReflectionHelpers.setField(InputMethodService.class, keyboard, "mStartedInputConnection", editor);
        ReflectionHelpers.setField(InputMethodService.class, keyboard, "mInputEditorInfo", info);
        keyboard.onStartInput(info, false);
        // The input view is rebuilt on every start, so settings changed between starts reach the
        // new view.
        inputView = keyboard.onCreateInputView();
        keyboard.onStartInputView(info, false);
    }

    protected SoftKeyboard startTextKeyboard() {
        return startKeyboard(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
    }

    protected LatinKeyboardView keyboardView() {
        return keyboard.getWindow().findViewById(easy.keyboard.traslatekeyboard.kannadakeyboard.R.id.keyboard);
    }

    /** Lets background tasks and the main looper run until done holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, and a last idle runs even after the time
        // runs out, so callers must assert the outcome themselves.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(String text) {
        for (char c : text.toCharArray()) {
            // Each char is sent as its own key code, with a one-element codes array, as a tapped
            // key would report it.
            keyboard.onKey(c, new int[]{c});
        }
    }
}
