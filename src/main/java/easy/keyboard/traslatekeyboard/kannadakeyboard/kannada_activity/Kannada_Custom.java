/*
 * Runs the keyboard customisation screen. It has seven panels (background, keys, stickers, GIFs,
 * fonts, sounds, live themes), and each one shows in its own container. onCreate attaches every
 * panel's fragment once. After that, a tab tap only changes which container is visible and which
 * tab is selected. A custom background takes several steps: pickImage opens the gallery, the
 * result under 101 is stored in AppState.pickedUri and Kannada_Crop is started, and a RESULT_OK
 * under 201 marks the background as coming from the gallery, refreshes two fragment adapters and
 * writes AppState.croppedBitmap to a PNG. An interstitial ad is requested at creation and shown
 * about three seconds after it loads.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.keyboard.fragment.CustomBackgroundFragment;
import app.keyboard.fragment.CustomKeyFragment;
import app.keyboard.fragment.FontsFragment;
import app.keyboard.fragment.LiveThemeFragment;
import app.keyboard.fragment.OnlineStoreFragment;
import app.keyboard.fragment.OnlineStoreFragment2;
import app.keyboard.fragment.SoundThemeFragment;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AdDialog;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import java.io.File;
import java.io.FileOutputStream;

public class Kannada_Custom extends AppCompatActivity implements View.OnClickListener {

    ImageView bgTab, keysTab,  fontTab, soundTab, liveTab, showKeyboardTab, stickerTab, gifTab;
    ProgressDialog progressDialog;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it from
     * AdDismissTask run on the UI thread.
     */
    Handler handler = new Handler();
    public static SharedPreferences prefs;
    public static Kannada_Custom instance;
    private InterstitialAd interstitialAd;
    /**
     * Set to true by the ad listener callbacks and left null until then.
     */
    Boolean adLoaded, adError;
    /**
     * Covers the screen from the moment the ad loads until the delayed show or dismissal in
     * AdDismissTask.
     */
    AdDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The dialog exists before the ad request starts, so onAdLoaded finds it already built.
        loadingDialog = new AdDialog(this);
        loadInterstitialAd();
        // These statics give other classes access to the latest instance and its preferences.
        // onDestroy clears instance when it is still this activity.
        instance = this;
        // Preferences named by StickerStorage.prefsName; onActivityResult records the background
        // source here under the key "from".
        prefs = getSharedPreferences(StickerStorage.prefsName, MODE_PRIVATE);
        bgTab = findViewById(R.id.ivbg);
        keysTab = findViewById(R.id.ivkeys);
        stickerTab = findViewById(R.id.ivstk);
        gifTab = findViewById(R.id.ivgif);
        fontTab = findViewById(R.id.ivfont);
        soundTab = findViewById(R.id.ivsound);
        liveTab = findViewById(R.id.ivlive);
        showKeyboardTab = findViewById(R.id.ivshowkb);
        bgTab.setOnClickListener(this);
        keysTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        gifTab.setOnClickListener(this);
        fontTab.setOnClickListener(this);
        soundTab.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        showKeyboardTab.setOnClickListener(this);
        // Starts with the background tab marked as selected.
        bgTab.setSelected(true);
        keysTab.setSelected(false);
        fontTab.setSelected(false);
        soundTab.setSelected(false);
        liveTab.setSelected(false);
        // Each panel gets its own container and fragment, committed once here. Because switching
        // panels only toggles visibility, fragments are not recreated on a tab change. The sticker
        // and GIF stores receive this activity and a type string.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlbg, new CustomBackgroundFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.rlstk, new OnlineStoreFragment2(this, "sticker")).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.rlgif, new OnlineStoreFragment(this, "gif")).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.rlkeys, new CustomKeyFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.rlfont, new FontsFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.rlsound, new SoundThemeFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.rllive, new LiveThemeFragment()).commit();
    }

    /**
     * Every show method selects one tab, deselects the other six, shows its own container and
     * hides the other six. A new panel therefore has to be added to each of these methods, or two
     * containers could be visible at once.
     */
    public void showBackgroundPanel() {
        bgTab.setSelected(true);
        stickerTab.setSelected(false);
        gifTab.setSelected(false);
        keysTab.setSelected(false);
        fontTab.setSelected(false);
        soundTab.setSelected(false);
        liveTab.setSelected(false);
        findViewById(R.id.rlbg).setVisibility(View.VISIBLE);
        findViewById(R.id.rlkeys).setVisibility(View.GONE);
        findViewById(R.id.rlstk).setVisibility(View.GONE);
        findViewById(R.id.rlgif).setVisibility(View.GONE);
        findViewById(R.id.rlfont).setVisibility(View.GONE);
        findViewById(R.id.rlsound).setVisibility(View.GONE);
        findViewById(R.id.rllive).setVisibility(View.GONE);
    }


    /**
     * Same one-visible rule as showBackgroundPanel, with the GIF container left visible.
     */
    public void showGifPanel() {
        gifTab.setSelected(true);
        stickerTab.setSelected(false);
        keysTab.setSelected(false);
        bgTab.setSelected(false);
        fontTab.setSelected(false);
        soundTab.setSelected(false);
        liveTab.setSelected(false);
        findViewById(R.id.rlkeys).setVisibility(View.GONE);
        findViewById(R.id.rlbg).setVisibility(View.GONE);
        findViewById(R.id.rlstk).setVisibility(View.GONE);
        findViewById(R.id.rlgif).setVisibility(View.VISIBLE);
        findViewById(R.id.rlfont).setVisibility(View.GONE);
        findViewById(R.id.rlsound).setVisibility(View.GONE);
        findViewById(R.id.rllive).setVisibility(View.GONE);
    }

    public void showKeysPanel() {
        keysTab.setSelected(true);
        stickerTab.setSelected(false);
        gifTab.setSelected(false);
        bgTab.setSelected(false);
        fontTab.setSelected(false);
        soundTab.setSelected(false);
        liveTab.setSelected(false);
        findViewById(R.id.rlkeys).setVisibility(View.VISIBLE);
        findViewById(R.id.rlbg).setVisibility(View.GONE);
        findViewById(R.id.rlstk).setVisibility(View.GONE);
        findViewById(R.id.rlgif).setVisibility(View.GONE);
        findViewById(R.id.rlfont).setVisibility(View.GONE);
        findViewById(R.id.rlsound).setVisibility(View.GONE);
        findViewById(R.id.rllive).setVisibility(View.GONE);
    }

    public void showFontPanel() {
        fontTab.setSelected(true);
        stickerTab.setSelected(false);
        gifTab.setSelected(false);
        bgTab.setSelected(false);
        keysTab.setSelected(false);
        soundTab.setSelected(false);
        liveTab.setSelected(false);
        findViewById(R.id.rlfont).setVisibility(View.VISIBLE);
        findViewById(R.id.rlbg).setVisibility(View.GONE);
        findViewById(R.id.rlstk).setVisibility(View.GONE);
        findViewById(R.id.rlgif).setVisibility(View.GONE);
        findViewById(R.id.rlkeys).setVisibility(View.GONE);
        findViewById(R.id.rlsound).setVisibility(View.GONE);
        findViewById(R.id.rllive).setVisibility(View.GONE);
    }

    public void showSoundPanel() {
        soundTab.setSelected(true);
        stickerTab.setSelected(false);
        gifTab.setSelected(false);
        bgTab.setSelected(false);
        keysTab.setSelected(false);
        fontTab.setSelected(false);
        liveTab.setSelected(false);
        findViewById(R.id.rlsound).setVisibility(View.VISIBLE);
        findViewById(R.id.rlbg).setVisibility(View.GONE);
        findViewById(R.id.rlstk).setVisibility(View.GONE);
        findViewById(R.id.rlgif).setVisibility(View.GONE);
        findViewById(R.id.rlkeys).setVisibility(View.GONE);
        findViewById(R.id.rlfont).setVisibility(View.GONE);
        findViewById(R.id.rllive).setVisibility(View.GONE);
    }

    public void showLivePanel() {
        liveTab.setSelected(true);
        stickerTab.setSelected(false);
        gifTab.setSelected(false);
        bgTab.setSelected(false);
        keysTab.setSelected(false);
        fontTab.setSelected(false);
        soundTab.setSelected(false);
        findViewById(R.id.rllive).setVisibility(View.VISIBLE);
        findViewById(R.id.rlbg).setVisibility(View.GONE);
        findViewById(R.id.rlstk).setVisibility(View.GONE);
        findViewById(R.id.rlgif).setVisibility(View.GONE);
        findViewById(R.id.rlkeys).setVisibility(View.GONE);
        findViewById(R.id.rlfont).setVisibility(View.GONE);
        findViewById(R.id.rlsound).setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard for whichever view in the activity has focus. When nothing has
     * focus, a new View is used so that the call still has a view to take a window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view;
        if ((view = activity.getCurrentFocus()) == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @SuppressLint("StaticFieldLeak")
    private void saveCustomImage() {
        // The PNG is written on a background thread, while the progress dialog is shown and
        // dismissed on the UI thread in onPreExecute and onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            Exception failure;

            @Override
            protected Void doInBackground(Void... params) {
                // The folder is named after the app and sits in the root of external storage;
                // mkdirs also creates any missing parents.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The fixed name plus the delete step mean that each save replaces the previous
                // custom image and does not add a new one.
                file = new File(file, "custom_image" + ".png");
                if (file.exists()) {
                    file.delete();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // If croppedBitmap is null, this throws inside the try, the exception is kept
                    // in failure, and the user sees the save toast. PNG is lossless, so the
                    // quality value of 100 has no effect on the output.
                    AppState.croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // Registers the file only after it has been fully written and flushed.
                    insertImageToGallery(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Kept in a field of the task so that onPostExecute, on the UI thread, can
                    // decide whether to show the error toast.
                    failure = e;
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(Kannada_Custom.this, R.style.MyAlertDialogStyle);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void result) {
                // The dialog is dismissed on both success and failure, before any toast appears.
                progressDialog.dismiss();
                if (failure != null) {
                    Toast.makeText(getApplicationContext(), "Could not save the picture", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Adds the written file to the system media database and asks the media scanner to index it,
     * so that it shows up in gallery apps. Any exception is swallowed, so a registration failure
     * still counts as a successful save.
     */
    private void insertImageToGallery(File photo) {
        try {
            ContentValues values = new ContentValues();
            // The DATA column points the new MediaStore row at the file that already exists on
            // disk and does not create a new one.
            values.put(MediaStore.Images.ImageColumns.DATA,
                    photo.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(photo)));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 comes from pickImage and 201 from the crop screen, so a pick
        // always leads to a crop before anything is saved.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // The picked URI goes through AppState, not the intent, because Kannada_Crop reads
            // AppState.pickedUri.
            AppState.pickedUri = data.getData();
            startActivityForResult(new Intent(Kannada_Custom.this, Kannada_Crop.class), 201);
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            try {
                // Written before the adapters refresh, so that they can see the new "from" value
                // when they rebind.
                prefs.edit().putString("from", "gallery").apply();
                // These adapters are static fields of the fragments. If either refresh throws, the
                // catch below also skips saveCustomImage, so nothing is saved.
                CustomBackgroundFragment.adapter.notifyDataSetChanged();
                LiveThemeFragment.galleryAdapter.notifyDataSetChanged();
                saveCustomImage();
            } catch (Exception ignored) {
            }
        }
    }

    public void loadInterstitialAd() {
        try {
            // The placement ID comes from a string resource, and any exception while setting up or
            // loading is ignored, so the screen works without ads.
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_full_save));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Qualified with the outer class because the adError parameter hides the
                    // field.
                    Kannada_Custom.this.adError = true;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Loading the ad starts the show sequence straight away: a loading dialog, the
                    // keyboard hidden, and then AdDismissTask.
                    adLoaded = true;
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    hideKeyboard(Kannada_Custom.this);
                    new AdDismissTask().execute();
                }


                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

            };
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            interstitialAd.loadAd(loadAdConfig);
        } catch (Exception ignored) {
        }
    }

    // Shows the loaded interstitial after a short delay and closes the loading dialog.
    class AdDismissTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // doInBackground only posts the work. The 3000 ms delay keeps the loading dialog up
            // for about three seconds before the ad is shown.
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        // If the ad can no longer be shown, the dialog is still closed, so it
                        // never stays up on its own.
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } else if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, 3000);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab ID maps to its panel method. Unknown IDs fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.ivbg:
                showBackgroundPanel();
                return;
            case R.id.ivstk:
                showStickerPanel();
                return;
            case R.id.ivfont:
                showFontPanel();
                return;
            case R.id.ivgif:
                showGifPanel();
                return;
            case R.id.ivkeys:
                showKeysPanel();
                return;
            case R.id.ivsound:
                showSoundPanel();
                return;
            case R.id.ivlive:
                showLivePanel();
                return;
            // A forced toggle shows the soft keyboard when it is hidden and hides it when it is
            // shown.
            case R.id.ivshowkb:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, 0);
                return;
            default:
                return;
        }
    }

    /**
     * Placed apart from the other panel methods but follows the same one-visible rule, with the
     * sticker container left visible.
     */
    public void showStickerPanel() {
        keysTab.setSelected(false);
        stickerTab.setSelected(true);
        gifTab.setSelected(false);
        bgTab.setSelected(false);
        fontTab.setSelected(false);
        soundTab.setSelected(false);
        liveTab.setSelected(false);
        findViewById(R.id.rlkeys).setVisibility(View.GONE);
        findViewById(R.id.rlstk).setVisibility(View.VISIBLE);
        findViewById(R.id.rlgif).setVisibility(View.GONE);
        findViewById(R.id.rlbg).setVisibility(View.GONE);
        findViewById(R.id.rlfont).setVisibility(View.GONE);
        findViewById(R.id.rlsound).setVisibility(View.GONE);
        findViewById(R.id.rllive).setVisibility(View.GONE);
    }

    /**
     * Opens the image picker. The chosen image comes back to onActivityResult under request code
     * 101, which then starts the crop step.
     */
    public void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }

    @Override
    protected void onDestroy() {
        try {
            // Releases the ad object. Any exception is ignored so that the rest of teardown still
            // runs.
            if (interstitialAd != null)
                interstitialAd.destroy();
        } catch (Exception ignored) {
        }
        // Clears the static reference only if it still points at this activity, so a newer
        // instance's reference survives the late destruction of an older one.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
