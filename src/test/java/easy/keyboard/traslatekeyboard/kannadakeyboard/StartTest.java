/*
 * Robolectric checks of the two ways into the app: the launcher screen on a fresh install must
 * hand over to the intro, and the soft keyboard started through the shared test base must show
 * QWERTY first.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.Keyboard;

import easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial.AppIntroActivity;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Starting;
import easy.keyboard.traslatekeyboard.keyboard.KeyboardTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends KeyboardTestBase {

    @Test
    public void firstLaunchOpensTheIntro() {
        // setup() drives create, start, resume and visible, so any startActivity made in those
        // callbacks is already recorded by the shadow when the next line reads it.
        Kannada_Starting activity = Robolectric.buildActivity(Kannada_Starting.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void keyboardStartsInATextFieldWithQwerty() {
        startTextKeyboard();
        assertNotNull(inputView);
        Keyboard shown = keyboardView().getKeyboard();
        // Only the first key's first code is compared, which is enough to tell QWERTY from the
        // other layouts without walking the whole keyboard.
        assertEquals('q', shown.getKeys().get(0).codes[0]);
    }
}
