/*
 * Setup screen that walks the user through turning the keyboard on, making it the current input
 * method, and moving on into the app, shown beneath a three-page image banner. Each step has a
 * plain and an "activated" layout, and the three show*State methods decide which of each pair is
 * visible. onResume checks whether this app's input method is in the enabled list and shows either
 * the enable step or the select step. Every window focus change schedules FinishSetupRunnable,
 * which shows the finished state once this app is the default input method. Tapping the done icon
 * opens Kannada_Starting after one second and closes this screen.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;

import ss.com.bannerslider.Slider;

public class Kannada_Slider extends AppCompatActivity implements View.OnClickListener {
    /**
     * Paired layouts per step. After any show*State call exactly one of each pair is visible; the
     * plain one marks the step to act on, and the activated twin is shown for the other steps.
     */
    LinearLayout
            enableLayout,
            enableActivatedLayout,
            selectLayout,
            selectActivatedLayout,
            doneLayout,
            doneActivatedLayout;
    /**
     * Icons for each step; the three plain ones are the tap targets handled by onClick.
     */
    ImageView
            enableIcon,
            enableActivatedIcon,
            selectIcon,
            selectActivatedIcon,
            doneIcon,
            doneActivatedIcon;
    KeyboardPreferences prefs;
    Slider bannerSlider;
    ImageView privacyIcon;

    /**
     * Finished state: the enable and select steps show as activated and only the done step is
     * offered.
     */
    private void showFinishedState() {
        this.enableLayout.setVisibility(View.GONE);
        this.enableActivatedLayout.setVisibility(View.VISIBLE);
        this.selectLayout.setVisibility(View.GONE);
        this.selectActivatedLayout.setVisibility(View.VISIBLE);
        this.doneLayout.setVisibility(View.VISIBLE);
        this.doneActivatedLayout.setVisibility(View.GONE);
    }

    /**
     * Enable step, used when this app's input method is not yet in the enabled list.
     */
    private void showEnableState() {
        this.enableLayout.setVisibility(View.VISIBLE);
        this.enableActivatedLayout.setVisibility(View.GONE);
        this.selectLayout.setVisibility(View.GONE);
        this.selectActivatedLayout.setVisibility(View.VISIBLE);
        this.doneLayout.setVisibility(View.GONE);
        this.doneActivatedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Select step, used once the input method is enabled but not yet the default.
     */
    private void showSelectState() {
        this.enableLayout.setVisibility(View.GONE);
        this.enableActivatedLayout.setVisibility(View.VISIBLE);
        this.selectLayout.setVisibility(View.VISIBLE);
        this.selectActivatedLayout.setVisibility(View.GONE);
        this.doneLayout.setVisibility(View.GONE);
        this.doneActivatedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the system input method settings. When the user comes back, onResume runs and checks
     * the enabled list again.
     */
    private void openInputSettings() {
        startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
    }

    private void openKeyboardPicker() {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    /**
     * True when the secure setting that names the default input method contains this app's package
     * name, using a substring test on the stored string.
     */
    public boolean isKeyboardDefault() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains(getPackageName());
    }

    /**
     * Routes the three step icons: enable opens input settings, select opens the keyboard chooser,
     * and done starts the next screen after 1000ms. Any other id does nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_done) {
            if (id != R.id.iv_enable) {
                if (id == R.id.iv_select) {
                    openKeyboardPicker();
                }
            } else {
                openInputSettings();
            }
        } else {
            // new Handler() binds to the looper of the calling thread, here the main thread, so
            // the runnable runs there too.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Kannada_Slider.this.startActivity(new Intent(Kannada_Slider.this, Kannada_Starting.class));
                    Kannada_Slider.this.finish();
                }
            }, 1000);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_slider);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Banner pages come from SliderPagerAdapter, and PicassoImageLoader is handed to Slider
        // before the adapter is attached.
        bannerSlider = findViewById(R.id.banner_slider1);
        Slider.c(new PicassoImageLoader(this));
        bannerSlider.setAdapter(new SliderPagerAdapter());
        privacyIcon=findViewById(R.id.ivprivacy);
        privacyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Kannada_Slider.this,Kannada_Policy.class);
                startActivity(intent);

            }
        });

        this.prefs = new KeyboardPreferences(this);
        this.enableIcon = (ImageView) findViewById(R.id.iv_enable);
        this.enableActivatedIcon = (ImageView) findViewById(R.id.iv_enable_activated);
        this.selectIcon = (ImageView) findViewById(R.id.iv_select);
        this.selectActivatedIcon = (ImageView) findViewById(R.id.iv_select_activated);
        this.doneIcon = (ImageView) findViewById(R.id.iv_done);
        this.doneActivatedIcon = (ImageView) findViewById(R.id.iv_done_activated);
        this.enableLayout = (LinearLayout) findViewById(R.id.ll_enable);
        this.enableActivatedLayout = (LinearLayout) findViewById(R.id.ll_enable_activated);
        this.selectLayout = (LinearLayout) findViewById(R.id.ll_select);
        this.selectActivatedLayout = (LinearLayout) findViewById(R.id.ll_select_activated);
        this.doneLayout = (LinearLayout) findViewById(R.id.ll_done);
        this.doneActivatedLayout = (LinearLayout) findViewById(R.id.ll_done_activated);
        // Only the three plain step icons get this activity as their click listener.
        this.enableIcon.setOnClickListener(this);
        this.selectIcon.setOnClickListener(this);
        this.doneIcon.setOnClickListener(this);
    }

    /**
     * Runs each time the screen returns, for example from input settings. The enabled input method
     * list is turned into a string and searched for the package name: if it is found the select
     * step is shown, otherwise the enable step.
     */
    @SuppressLint("WrongConstant")
    protected void onResume() {
        super.onResume();
        if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).getEnabledInputMethodList().toString().contains(getPackageName())) {
            showSelectState();
        } else {
            showEnableState();
        }
    }

    /**
     * Every focus change, gained or lost, posts a default-keyboard check 100ms later. Closing the
     * system chooser returns focus, which sets off this check.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        new Handler().postDelayed(new FinishSetupRunnable(), 100);
    }

    /**
     * Runs the default-keyboard test from onWindowFocusChanged. If it passes, the finished state
     * is shown, the enable preference is set to false and the slide transition is applied;
     * otherwise nothing changes.
     */
    class FinishSetupRunnable implements Runnable {
        public FinishSetupRunnable() {
        }

        public void run() {
            if (Kannada_Slider.this.isKeyboardDefault()) {
                Kannada_Slider.this.showFinishedState();
                Kannada_Slider.this.prefs.setEnable(false);
                Kannada_Slider.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }
    }

    /**
     * The Context argument is not kept; Picasso.get() supplies the instance used for every load.
     */
    public  class PicassoImageLoader implements ss.com.bannerslider.b_2 {
        public PicassoImageLoader(Context c) {
        }

       

        /**
         * Passes the drawable resource id to Picasso's load(int).
         */
        @Override
        public void a(int resource, ImageView imageView) {
            Picasso.get().load(resource).into(imageView);
        }
    } 

    /**
     * Fixed three-page banner adapter; a() returns the page count of 3.
     */
    public class SliderPagerAdapter extends ss.com.bannerslider.i.b_2 {

        @Override
        public int a() {
            return 3;
        }

        @Override
        public void b(final int position, ss.com.bannerslider.l.a_2 imageSlideViewHolder) {

            // Positions 0–2 each pass one drawable to the holder. Any other position matches no
            // case and leaves the holder untouched.
            switch (position) {
                case 0:
                    imageSlideViewHolder.M(R.drawable.slider1_bg);
                    break;
                case 1:
                    imageSlideViewHolder.M(R.drawable.slider2_bg);
                    break;
                case 2:
                    imageSlideViewHolder.M(R.drawable.slider3_bg);
                    break;
            }
        }
    }


}
