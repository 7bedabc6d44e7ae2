// Stand-in for the banner slider library: a frame showing one slide image at a time; a tap moves
// to the next slide. Not the real library.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.l.a_2;

public class Slider extends FrameLayout {
    private static b_2 imageLoadingService;
    private int current;

    public Slider(Context context) {
        super(context);
        init();
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Here a tap on the frame moves to the next slide; in the library, slides are changed by
        // swiping.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChildCount() > 0) {
                    show((current + 1) % getChildCount());
                }
            }
        });
    }

    /** Stores the loader every slider uses for its images. */
    public static void c(b_2 loader) {
        imageLoadingService = loader;
    }

    /** Builds one ImageView per slide, filled by the adapter, and shows the first. */
    public void setAdapter(ss.com.bannerslider.i.b_2 adapter) {
        removeAllViews();
        int count = adapter.a();
        for (int position = 0; position < count; position++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.b(position, new a_2(imageView, imageLoadingService));
        }
        show(0);
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
