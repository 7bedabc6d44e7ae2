// Stand-in for the banner slider library: the image loader the app plugs in. Not the real library.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface b_2 {
    /** Loads the drawable resource into imageView. */
    void a(int resource, ImageView imageView);
}
