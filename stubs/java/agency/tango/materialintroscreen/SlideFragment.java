// Stand-in for the material intro screen library: one slide of the intro, a plain Fragment that
// tells the intro its colours and whether the user may move on. Not the real library.
package agency.tango.materialintroscreen;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {

    /** Background colour resource of the slide. */
    public int u1() {
        return android.R.color.white;
    }

    /** Colour resource of the NEXT button. */
    public int v1() {
        return android.R.color.darker_gray;
    }

    /** Whether NEXT may leave this slide. */
    public boolean w1() {
        return true;
    }

    /** Shown when NEXT is pressed while w1 is false. */
    public String x1() {
        return "Please finish this step";
    }
}
