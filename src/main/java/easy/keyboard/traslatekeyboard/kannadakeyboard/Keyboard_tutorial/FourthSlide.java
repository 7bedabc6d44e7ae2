/*
 * Shows the custom_slide4 layout as an intro slide. u1 and v1 both return the backnextcolor
 * resource, and w1 returns a constant true.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

public class FourthSlide extends SlideFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return layoutInflater.inflate(R.layout.custom_slide4, viewGroup, false);
    }

    public int u1() {
        return R.color.backnextcolor;
    }

    public int v1() {
        return R.color.backnextcolor;
    }

    /**
     * Constant true, unlike the permission slides, whose w1 checks the current grant state.
     */
    public boolean w1() {
        return true;
    }
}
