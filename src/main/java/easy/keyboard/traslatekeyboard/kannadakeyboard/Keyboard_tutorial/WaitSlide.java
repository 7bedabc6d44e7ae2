/*
 * Shows custom_slide3 as an intro slide. w1 returns the static ready flag, x1 supplies "Please
 * Wait...", and u1 and v1 return the backnextcolor resource.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.Keyboard_tutorial;

import agency.tango.materialintroscreen.SlideFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

@SuppressLint("NewApi")
public class WaitSlide extends SlideFragment {
    /**
     * Public and static, so any code can change it, and each instance of this slide reads the same
     * value; it starts true.
     */
    public static boolean ready = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return layoutInflater.inflate(R.layout.custom_slide3, viewGroup, false);
    }

    public int u1() {
        return R.color.backnextcolor;
    }

    public int v1() {
        return R.color.backnextcolor;
    }

    public boolean w1() {
        return ready;
    }

    public String x1() {
        return "Please Wait...";
    }
}
