// Stand-in for the banner slider library: holder of one slide's ImageView. Not the real library.
package ss.com.bannerslider.l;

import android.widget.ImageView;

import ss.com.bannerslider.b_2;

public class a_2 {
    private final ImageView imageView;
    private final b_2 imageLoader;

    public a_2(ImageView imageView, b_2 imageLoader) {
        this.imageView = imageView;
        this.imageLoader = imageLoader;
    }

    /** Shows the drawable resource, through the loader given to Slider.c when there is one. */
    public void M(int imageRes) {
        if (imageLoader != null) {
            imageLoader.a(imageRes, imageView);
        } else {
            imageView.setImageResource(imageRes);
        }
    }
}
