// Stand-in for the banner slider library: the adapter that says how many slides there are and
// fills each one. Not the real library.
package ss.com.bannerslider.i;

import ss.com.bannerslider.l.a_2;

public abstract class b_2 {
    /** Number of slides. */
    public abstract int a();

    /** Fills the slide at position through its holder. */
    public abstract void b(int position, a_2 holder);
}
