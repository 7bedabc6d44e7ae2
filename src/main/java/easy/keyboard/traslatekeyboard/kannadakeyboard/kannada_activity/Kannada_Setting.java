/*
 * Settings screen for the keyboard. It reads each on/off option from KeyboardPreferences to paint
 * image-based check boxes, flips and saves an option when its row or box is tapped, and saves the
 * keyboard heights chosen with two seek bars. onCreate must run first: it binds every view,
 * creates prefs, measures the screen and registers the listeners that onClick and the seek-bar
 * listeners rely on. Each saved height is a base size taken from the screen plus or minus a dp
 * offset picked by levelForProgress. The raw bar progress is saved alongside, so the bar reopens
 * where it was left. The effect picker shows a grid dialog and saves the chosen position, which
 * also indexes StickerStorage.particleIcons for the preview image.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.EffectAdapter;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.util.ArrayList;
import java.util.Arrays;

public class Kannada_Setting extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tapping this text opens the system keyboard chooser through onClick.
     */
    TextView
            changeKeyboardText;
    SeekBar heightSeekBar, landHeightSeekBar;
    KeyboardPreferences prefs;
    /**
     * Row containers; a tap anywhere on a row toggles that row's option through onClick.
     */
    RelativeLayout
            autoCapitalizeLayout,
            suggestionsLayout,
            voiceLayout,
            vibrateLayout,
            popupLayout,
            soundLayout;
    /**
     * Image views drawn as check boxes. Their icon is the only on-screen sign of each option's
     * state, so every preference change must also swap the matching image.
     */
    ImageView
            autoCapitalizeCheckBox,
            suggestionsCheckBox,
            voiceCheckBox,
            vibrateCheckBox,
            popupCheckBox,
            effectCheckBox,soundCheckBox;
    /**
     * Base portrait keyboard height in pixels, set once in onCreate. HeightListener adds or
     * subtracts dp offsets from it.
     */
    int portraitHeight = 0;
    /**
     * Base landscape keyboard height in pixels, set once in onCreate. LandHeightListener adds or
     * subtracts dp offsets from it.
     */
    int landscapeHeight = 0;


    /**
     * Preview of the chosen effect. Tapping it opens the effect grid dialog.
     */
    ImageView effectImage;

    /**
     * Repaints all seven check boxes from the stored preferences, so the screen matches saved
     * state when it opens. A filled box means the option is on and an outline means off.
     */
    private void updateCheckBoxes() {
        if (this.prefs.getAutoCapitalize()) {
            this.autoCapitalizeCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            this.autoCapitalizeCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (this.prefs.getSuggestion()) {
            this.suggestionsCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            this.suggestionsCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (this.prefs.getSpeechToText()) {
            this.voiceCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            this.voiceCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (this.prefs.getPopup()) {
            this.popupCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            this.popupCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (this.prefs.getSound()) {
            this.soundCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            this.soundCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (this.prefs.getVibration()) {
            this.vibrateCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            this.vibrateCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }
        if (this.prefs.getEffect()) {
            this.effectCheckBox.setImageResource(R.drawable.ic_check_box);
        } else {
            this.effectCheckBox.setImageResource(R.drawable.ic_check_box_outline);
        }

    }


    /**
     * Asks the system to show its keyboard chooser. If the input method service cannot be
     * obtained, nothing happens.
     */
    private void showKeyboardPicker() {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }
    /**
     * Builds a four-column grid of effect entries inside an AlertDialog. The tapped grid position
     * becomes the stored effect index and is used directly on StickerStorage.particleIcons, so the
     * entry count must not exceed that array's length.
     */
    private void showEffectDialog() {

        GridView gridView = new GridView(getApplicationContext());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCustomTitle(getLayoutInflater().inflate(R.layout.effects_title, null));
        gridView.setBackgroundColor(Color.parseColor("#60000000"));

        // Labels "1" to "31"; the adapter receives them in a new ArrayList built from this array.
        String[] effectArray = {"1", "2","3","4","5","6","7","8","9","10", "11", "12","13","14","15","16","17","18","19","20", "21", "22","23","24","25","26","27","28","29","30","31"};
        gridView.setAdapter(new EffectAdapter(getApplicationContext(), new ArrayList<>(Arrays.asList(effectArray))));
        gridView.setNumColumns(4);
        dialogBuilder.setView(gridView);
        dialogBuilder.setTitle("Effects");
        // show() builds and displays the dialog at once. The returned reference lets the item
        // listener close the dialog after a tap.
        final AlertDialog dialog = dialogBuilder.show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A choice is saved only while effects are enabled. Otherwise a toast asks the
                // user to enable them and the stored index is left as it was. The dialog closes in
                // both cases.
                if (Kannada_Setting.this.prefs.getEffect()) {
                    Kannada_Setting.this.prefs.setEffectPos(position);
                    // The preview is reloaded from the saved index; for example, tapping the fifth
                    // cell stores position 4 and shows particleIcons[4].
                    Kannada_Setting.this.effectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), StickerStorage.particleIcons[Kannada_Setting.this.prefs.getEffectPos()]));
                } else {
                    Toast.makeText(Kannada_Setting.this.getApplicationContext(), "Please Enable Effect!", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared click handler for the six rows, the effect box, the effect preview and the
     * change-keyboard text. Each toggle case reads the current value, writes its inverse and swaps
     * the icon to match, then returns so no other case runs. Ids not listed reach the default and
     * do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkbox_effect:
                if (this.prefs.getEffect()) {
                    this.prefs.setEffect(false);
                    this.effectCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                    return;
                }
                this.prefs.setEffect(true);
                this.effectCheckBox.setImageResource(R.drawable.ic_check_box);
                return;
            case R.id.effect_image:
                showEffectDialog();
                return;
            case R.id.rl_auto_capitalize:
                if (this.prefs.getAutoCapitalize()) {
                    this.prefs.setAutoCapitalize(false);
                    this.autoCapitalizeCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                    return;
                }
                this.prefs.setAutoCapitalize(true);
                this.autoCapitalizeCheckBox.setImageResource(R.drawable.ic_check_box);
                return;
            case R.id.rl_popup:
                if (this.prefs.getPopup()) {
                    this.prefs.setPopup(false);
                    this.popupCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                    return;
                }
                this.prefs.setPopup(true);
                this.popupCheckBox.setImageResource(R.drawable.ic_check_box);
                return;
            case R.id.rl_sound:
                if (this.prefs.getSound()) {
                    this.prefs.setSound(false);
                    this.soundCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                    return;
                }
                this.prefs.setSound(true);
                this.soundCheckBox.setImageResource(R.drawable.ic_check_box);
                return;
            case R.id.rl_suggestions:
                if (this.prefs.getSuggestion()) {
                    this.prefs.setSuggestion(false);
                    this.suggestionsCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                    return;
                }
                this.prefs.setSuggestion(true);
                this.suggestionsCheckBox.setImageResource(R.drawable.ic_check_box);
                return;
            case R.id.rl_vibrate:
                if (this.prefs.getVibration()) {
                    this.prefs.setVibration(false);
                    this.vibrateCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                    return;
                }
                this.prefs.setVibration(true);
                this.vibrateCheckBox.setImageResource(R.drawable.ic_check_box);
                return;
            case R.id.rl_voice:
                if (this.prefs.getSpeechToText()) {
                    this.prefs.setSpeechToText(false);
                    this.voiceCheckBox.setImageResource(R.drawable.ic_check_box_outline);
                    return;
                }
                this.prefs.setSpeechToText(true);
                this.voiceCheckBox.setImageResource(R.drawable.ic_check_box);
                return;
            case R.id.tv_change_keyboard:
                showKeyboardPicker();
                return;
            default:
                return;
        }
    }

    /**
     * Maps seek-bar progress to a height level: 0–20 gives 0, 21–40 gives 1, 41–60 gives 2, 61–80
     * gives 3 and 81–100 gives 4. For example, progress 55 passes the >20 and >40 tests, fails >60
     * and returns 2.
     */
    private int levelForProgress(int progress) {
        if (progress > 20) {
            if (progress > 40) {
                if (progress > 60) {
                    if (progress > 80) {
                        if (progress > 100) {
                            return 0;
                        }
                        return 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window flags keep the screen on and hide the status bar; they are set before the
        // layout is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tab1fragment);
        // prefs must exist before any view state is read from it below.
        this.prefs = new KeyboardPreferences(getApplicationContext());
        getPackageManager();
        this.autoCapitalizeCheckBox = (ImageView) findViewById(R.id.checkbox_auto_capitalize);
        this.suggestionsCheckBox = (ImageView) findViewById(R.id.checkbox_suggestions);
        this.voiceCheckBox = (ImageView) findViewById(R.id.checkbox_voice);
        this.popupCheckBox = (ImageView) findViewById(R.id.checkbox_popup);
        this.soundCheckBox = (ImageView) findViewById(R.id.checkbox_sound);
        this.vibrateCheckBox = (ImageView) findViewById(R.id.checkbox_vibrate);

        this.changeKeyboardText = (TextView) findViewById(R.id.tv_change_keyboard);
        this.autoCapitalizeLayout = (RelativeLayout) findViewById(R.id.rl_auto_capitalize);
        this.suggestionsLayout = (RelativeLayout) findViewById(R.id.rl_suggestions);
        this.voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice);
        this.vibrateLayout = (RelativeLayout) findViewById(R.id.rl_vibrate);
        this.popupLayout = (RelativeLayout) findViewById(R.id.rl_popup);
        this.soundLayout = (RelativeLayout) findViewById(R.id.rl_sound);
       

        this.effectCheckBox = (ImageView) findViewById(R.id.checkbox_effect);
        this.effectImage = (ImageView) findViewById(R.id.effect_image);
        // Metrics follow the orientation the screen has right now, so the longer side is taken for
        // portrait and the shorter for landscape. On a 1080×2340 display, held either way,
        // portraitHeight is 780 and landscapeHeight is 540.
        Display defaultDisplay = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        this.portraitHeight = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels) / 3;
        this.landscapeHeight = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 2;
        this.heightSeekBar = (SeekBar) findViewById(R.id.seekBarHeight);
        // A range of 0–100 matches the bands handled in levelForProgress.
        this.heightSeekBar.setMax(100);
        // -1 marks a portrait height that was never saved. The base height is stored and the bar
        // is set to 25, which is level 1, the level HeightListener also maps to the plain base
        // height, so bar and saved value agree.
        if (this.prefs.getKbHeight() == -1) {
            this.prefs.setKbHeight(this.portraitHeight);
            this.heightSeekBar.setProgress(25);
        } else {
            // Otherwise the bar returns to the raw progress saved by HeightListener, not to a
            // value worked back from the stored height.
            this.heightSeekBar.setProgress(this.prefs.getSeekProgress());
        }
        this.heightSeekBar.setOnSeekBarChangeListener(new HeightListener());
        this.landHeightSeekBar = (SeekBar) findViewById(R.id.seekBarLandHeight);
        this.landHeightSeekBar.setMax(100);
        // Same first-run rule for landscape. Progress 50 is level 2, which LandHeightListener also
        // maps to the unchanged landscapeHeight.
        if (this.prefs.getKbHeightLand() == -1) {
            this.prefs.setKbHeightLand(this.landscapeHeight);
            this.landHeightSeekBar.setProgress(50);
        } else {
            this.landHeightSeekBar.setProgress(this.prefs.getSeekProgressLand());
        }
        this.landHeightSeekBar.setOnSeekBarChangeListener(new LandHeightListener());
        // Check boxes are painted from saved state before any click listener can change it.
        updateCheckBoxes();
        this.autoCapitalizeLayout.setOnClickListener(this);
        this.suggestionsLayout.setOnClickListener(this);
        this.voiceLayout.setOnClickListener(this);
        this.vibrateLayout.setOnClickListener(this);
        this.popupLayout.setOnClickListener(this);
        this.soundLayout.setOnClickListener(this);
        this.changeKeyboardText.setOnClickListener(this);

        this.effectImage.setOnClickListener(this);
        // The effect box and the preview use the same onClick handler as the rows.
        this.effectCheckBox.setOnClickListener(this);
        // Shows the saved effect at start. getEffectPos must return an index inside particleIcons,
        // or the array access throws.
        this.effectImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), StickerStorage.particleIcons[this.prefs.getEffectPos()]));
    }

    /**
     * Saves the portrait height only when the finger lifts; dragging alone writes nothing.
     */
    class HeightListener implements SeekBar.OnSeekBarChangeListener {
        public HeightListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Offsets per level: level 0 takes 20dp off portraitHeight, level 1 keeps it, and levels
         * 2, 3 and 4 add 40, 60 and 80dp. For example, progress 70 is level 3, so portraitHeight
         * plus dpToPx of 60 is stored.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = Kannada_Setting.this.heightSeekBar.getProgress();
            int level = Kannada_Setting.this.levelForProgress(progress);
            if (level == 0) {
                Kannada_Setting.this.prefs.setKbHeight(Kannada_Setting.this.portraitHeight - StickerStorage.dpToPx(Kannada_Setting.this.getApplicationContext(), 20.0f));
            } else if (level != 1) {
                if (level == 2) {
                    Kannada_Setting.this.prefs.setKbHeight(Kannada_Setting.this.portraitHeight + StickerStorage.dpToPx(Kannada_Setting.this.getApplicationContext(), 40.0f));
                } else if (level == 3) {
                    Kannada_Setting.this.prefs.setKbHeight(Kannada_Setting.this.portraitHeight + StickerStorage.dpToPx(Kannada_Setting.this.getApplicationContext(), 60.0f));
                } else if (level != 4) {
                    Kannada_Setting.this.prefs.setKbHeight(Kannada_Setting.this.portraitHeight);
                } else {
                    Kannada_Setting.this.prefs.setKbHeight(Kannada_Setting.this.portraitHeight + StickerStorage.dpToPx(Kannada_Setting.this.getApplicationContext(), 80.0f));
                }
            } else {
                Kannada_Setting.this.prefs.setKbHeight(Kannada_Setting.this.portraitHeight);
            }
            // The raw progress is stored as well, so onCreate can put the bar back at the same
            // spot.
            Kannada_Setting.this.prefs.setSeekProgress(progress);
        }
    }

    /**
     * Landscape counterpart of HeightListener, with smaller offsets. It is attached only to
     * landHeightSeekBar.
     */
    class LandHeightListener implements SeekBar.OnSeekBarChangeListener {
        public LandHeightListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Level 0 subtracts 20dp and level 1 subtracts 10dp. Level 2 keeps landscapeHeight, and
         * levels 3 and 4 add 20 and 40dp. For example, progress 90 is level 4 and stores
         * landscapeHeight plus dpToPx of 40.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = Kannada_Setting.this.landHeightSeekBar.getProgress();
            int level = Kannada_Setting.this.levelForProgress(progress);
            if (level == 0) {
                Kannada_Setting.this.prefs.setKbHeightLand(Kannada_Setting.this.landscapeHeight - StickerStorage.dpToPx(Kannada_Setting.this.getApplicationContext(), 20.0f));
            } else if (level != 1) {
                if (level == 2) {
                    Kannada_Setting.this.prefs.setKbHeightLand(Kannada_Setting.this.landscapeHeight);
                } else if (level == 3) {
                    Kannada_Setting.this.prefs.setKbHeightLand(Kannada_Setting.this.landscapeHeight + StickerStorage.dpToPx(Kannada_Setting.this.getApplicationContext(), 20.0f));
                } else if (level != 4) {
                    Kannada_Setting.this.prefs.setKbHeightLand(Kannada_Setting.this.landscapeHeight);
                } else {
                    Kannada_Setting.this.prefs.setKbHeightLand(Kannada_Setting.this.landscapeHeight + StickerStorage.dpToPx(Kannada_Setting.this.getApplicationContext(), 40.0f));
                }
            } else {
                Kannada_Setting.this.prefs.setKbHeightLand(Kannada_Setting.this.landscapeHeight - StickerStorage.dpToPx(Kannada_Setting.this.getApplicationContext(), 10.0f));
            }
            // Saving the raw progress lets onCreate restore the landscape bar position.
            Kannada_Setting.this.prefs.setSeekProgressLand(progress);
        }
    }
}
