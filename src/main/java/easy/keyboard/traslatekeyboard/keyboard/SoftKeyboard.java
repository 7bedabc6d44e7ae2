/*
 * Android input method that draws its own key layouts and toolbar, and can turn Latin words typed
 * on the main layout into script text. Soft key presses arrive in onKey, and hardware keys reach
 * it through handleHardwareKey. onKey either commits separators, edits the composing buffer
 * through handleCharacter and handleBackspace, or swaps layouts. On space it replaces the pending
 * word with the first remote suggestion when online, or with the local dictionary's result when
 * offline. The platform calls onStartInput before onStartInputView: the first rebuilds every
 * layout and picks one from the editor's input type, and the second inflates a fresh view, applies
 * the theme and shows the layout saved under "curkb". composingText, currentWord and deleteCount
 * are shared by all these paths, and the emoji, art, sticker, GIF, speech and menu panels each
 * take the place of the key area at its height.
 */
package easy.keyboard.traslatekeyboard.keyboard;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Telephony;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import cz.msebera.android.httpclient.client.methods.HttpPost;

import extras.keyboard.input.tools.dictionary.WordDictionary;
import extras.keyboard.input.tools.emojiart.ArtController;
import extras.keyboard.input.tools.gifs.GifController;
import extras.keyboard.input.tools.suggestions.WordDatabase;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_activity.Kannada_Starting;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_stickers.StickerController;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppConstants;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.AppState;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardHolder;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.SpeechInputView;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.SpeechToTextListener;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

import emoji.input.EmojiInputHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registered as the key view's action listener in createInputView, so every soft key press, text
 * key and swipe reaches the callbacks below.
 */
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    /**
     * Static reference assigned in the constructor; it holds the most recently constructed service
     * object.
     */
    public static InputMethodService serviceInstance;
    private static final String TAG = SoftKeyboard.class.getSimpleName();
    private ResizableKeyboard emailKeyboard, qwertyKeyboard;
    private ResizableKeyboard otherKeyboard, otherShiftKeyboard, subLangSymbols;
    private LatinKeyboardView keyboardView;
    private ResizableKeyboard currentKeyboard;
    /**
     * Text typed since the last commit, shown in the editor as composing text. Every commit path
     * empties it, and onUpdateSelection drops it when the cursor leaves the composing span.
     */
    private StringBuilder composingText = new StringBuilder();
    private boolean suggestionsEnabled;
    private int maxWidth;
    private WordDatabase suggester;
    private CompletionInfo[] completions;
    private ArrayList<String> candidates;
    public static SharedPreferences prefs;
    /**
     * Caps lock state, flipped by two shift taps less than 600 ms apart on the qwerty or email
     * layout.
     */
    private boolean shiftLocked;
    /**
     * Time in milliseconds of the first shift tap of a possible double tap; reset to 0 after a
     * lock toggle, so a third quick tap starts a new pair.
     */
    private long lastShiftTime;
    private long metaState;
    /**
     * Calls to handleBackspace since the last key press began, because onPress and
     * onStartInputView zero it. Past 20, a held delete removes two editor characters per call or
     * clears a one-character composing buffer at once.
     */
    private int backspaceCount;
    private boolean fullscreenMode;
    /**
     * Number of characters before the cursor that commitSuggestion and the offline space path
     * delete. It is the pending word's length plus one, and that extra character covers the space
     * the separator branch commits first; it is 1 when no word is pending. Typing "abc" sets it to
     * 4.
     */
    int deleteCount = 1;
    /**
     * The Latin word being built, copied from composingText after each character and backspace. It
     * is sent to the transliteration request and emptied whenever a word is committed.
     */
    String currentWord = "";
    TextView brandText;
    ImageView backgroundImage;
    ImageView switchButton;
    WordDictionary dictionary;
    LinearLayout suggestionsLayout;
    LinearLayout suggestionsScroll;
    public static KeyboardPreferences settings;
    private String wordSeparators;
    private int openCount;
    /**
     * Pixel height given to every layout, set in updateKeyboards from the saved height or from a
     * share of the screen height.
     */
    int keyboardHeight = 0;
    EmojiInputHandler emojiController = null;
    ArtController artController = null;
    StickerController stickerController = null;
    GifController gifController = null;
    private ImageView emojiButton;
    private ImageView artButton;
    private ImageView stickerButton;
    private ImageView gifButton;
    private ImageView micButton;
    private ImageView closeButton;
    private ImageView menuButton;
    private RelativeLayout emojiPanel;
    private RelativeLayout artPanel;
    private RelativeLayout stickerPanel;
    private RelativeLayout gifPanel;
    private RelativeLayout menuPanel;
    private RelativeLayout topKeyboardLayout;
    LinearLayout keyboardContainer;
    RelativeLayout transliterationLayout;
    private int clickCount = 0;
    private boolean emojiPanelOpen = false;
    private FrameLayout inputFrame = null;

    private RequestQueue requestQueue;
    private ResizableKeyboard numericKeyboard;
    private ResizableKeyboard symbolsKeyboard;
    private ResizableKeyboard symbolsShiftKeyboard;
    private ResizableKeyboard subLangSymbolsShift;
    /**
     * Per-view switch that the space handler checks together with the saved transliteration
     * setting. It is forced false whenever a layout other than qwerty is shown, and follows the
     * setting again when qwerty returns.
     */
    private boolean transliterationOn = false;
    /**
     * True only for password variations of text fields (set in onStartInput). It stops both the
     * remote request and the space-time replacement of the typed word.
     */
    private boolean passwordField;
    SpeechInputView speechView;
    LinearLayout micLayout;
    SpeechToTextListener speechListener;


    /**
     * Address that TransliterationTask posts each word to; httpRequest below is built for the same
     * address.
     */
    private String requestUrl = "https://inputtools.google.com/request";
    /**
     * Only touched by TransliterationTask.doInBackground, which calls abort on it before each
     * request.
     */
    HttpPost httpRequest = new HttpPost(this.requestUrl);

    public SoftKeyboard() {
        serviceInstance = this;
    }

    /**
     * Double tap detection. A tap at 1000 ms stores 1000; a tap at 1400 ms finds 1000 + 600 >
     * 1400, so it flips the lock and resets the stored time to 0. A tap at 1700 ms after one at
     * 1000 ms finds 1600 > 1700 false and starts a new pair instead.
     */
    private void handleShiftTap() {
        long tapTime = System.currentTimeMillis();
        if (lastShiftTime + 600 > tapTime) {
            shiftLocked = !shiftLocked;
            lastShiftTime = 0;
        } else {
            lastShiftTime = tapTime;
        }
    }

    /**
     * Commits the buffered word as typed, with the cursor after it, and empties the buffer.
     * Suggestions are refreshed only for the non-transliterating qwerty case, the same condition
     * used at every other refresh point.
     */
    private void commitComposing(InputConnection ic) {

        if (composingText.length() > 0) {
            ic.commitText(composingText, 1);
            composingText.setLength(0);

            if (settings.getSuggestion() && !settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {
                fetchSuggestions();
            }

        }
    }

    /**
     * Converts density-independent pixels with the display metrics and truncates to int; 20 dp on
     * a density 2.0 screen gives 40.
     */
    public static int dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Returns the default SMS app's package. On KitKat and later it comes from the platform.
     * Earlier versions take the first activity that handles the SMS MIME type, and a fixed
     * fallback name is used when none is found or any exception is thrown.
     */
    public static String getSmsPackage(Context context) {
        try {
            String smsApp;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                smsApp = Telephony.Sms.getDefaultSmsPackage(context);
            } else {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW)
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .setType("vnd.android-dir/mms-sms");
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> resInfo =
                        pm.queryIntentActivities(smsIntent, 0);
                if (resInfo != null && !resInfo.isEmpty())
                    smsApp = resInfo.get(0).activityInfo.packageName;
                else
                    smsApp = "com.android.mms";
            }
            return smsApp;
        } catch (Exception e) {
            return "com.android.mms";
        }
    }

    @Override
    public View onCreateInputView() {
        return createInputView();
    }

    /**
     * No separate candidates window is used; suggestions live in the strip inside the view built
     * by createInputView.
     */
    @Override
    public View onCreateCandidatesView() {
        return null;
    }

    /**
     * Builds a new input view on each call and rebinds every view field to it, so controllers and
     * listeners from a previous call keep the old views. onStartInputView calls it on every start,
     * and onCreateInputView on first creation.
     */
    private View createInputView() {
        currentWord = "";
        deleteCount = 1;

        // Empties the previous frame before it is replaced.
        if (inputFrame != null) inputFrame.removeAllViews();
        inputFrame = (FrameLayout) getLayoutInflater().inflate(R.layout.input, null);
        keyboardContainer = (LinearLayout) inputFrame.findViewById(R.id.ll_keyboard);
        backgroundImage = (ImageView) inputFrame.findViewById(R.id.ivmainbg);
        suggestionsLayout = (LinearLayout) inputFrame.findViewById(R.id.ll_suggessions);
        suggestionsScroll = (LinearLayout) inputFrame.findViewById(R.id.sv_suggessions);

        micButton = (ImageView) inputFrame.findViewById(R.id.btn_mic);
        menuButton = (ImageView) inputFrame.findViewById(R.id.ivMenu);
        closeButton = (ImageView) inputFrame.findViewById(R.id.ivclose);
        brandText = (TextView) inputFrame.findViewById(R.id.tvfastkannada);
        menuPanel = (RelativeLayout) inputFrame.findViewById(R.id.customMenulay);
        // The menu starts closed; hideMenuPanel needs menuPanel, which is found on the line above.
        hideMenuPanel();

        speechView = new SpeechInputView(this, null);

        // Closing hides the whole window and also stops any running speech recognition, so the
        // microphone is not left listening.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHideSelf(0);
                stopSpeech();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                keyboardView.setVisibility(View.VISIBLE);
                emojiPanel.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
                artPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                gifPanel.setVisibility(View.GONE);
                stopSpeech();

                // Sizes the menu from the key area's current size minus fixed margins. For
                // example, a 1080 px wide view at density 3 leaves a menu 1080 - 60 = 1020 px
                // wide.
                int curHeight = keyboardView.getHeight();
                int curWidth = keyboardView.getWidth();


                int width = curWidth - dpToPx(20, getApplicationContext());
                int height = curHeight - dpToPx(15, getApplicationContext());
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
                menuPanel.setLayoutParams(param);
                toggleMenuPanel();
            }
        });

        transliterationLayout = (RelativeLayout) inputFrame.findViewById(R.id.ll_transliteration);
        micLayout = (LinearLayout) inputFrame.findViewById(R.id.ll_mic);
        switchButton = (ImageView) inputFrame.findViewById(R.id.iv_switch);
        emojiButton = (ImageView) inputFrame.findViewById(R.id.btn_emoji);
        artButton = (ImageView) inputFrame.findViewById(R.id.btn_art);
        stickerButton = (ImageView) inputFrame.findViewById(R.id.btn_stk);
        gifButton = (ImageView) inputFrame.findViewById(R.id.btn_gif);

        // A new view starts with an empty suggestion strip and the full toolbar; the mic button
        // appears only when speech input is enabled in the settings.
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        menuButton.setVisibility(View.VISIBLE);
        if (settings.getSpeechToText()) {
            micButton.setVisibility(View.VISIBLE);
        } else {
            micButton.setVisibility(View.GONE);
        }

        emojiButton.setVisibility(View.VISIBLE);
        artButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        gifButton.setVisibility(View.VISIBLE);


        // The four panels and micLayout must be looked up before showKeyboard below, because it
        // sets the visibility of each of them.
        emojiPanel = (RelativeLayout) inputFrame.findViewById(R.id.emoji_keyboard_layout);
        artPanel = (RelativeLayout) inputFrame.findViewById(R.id.rlart);
        stickerPanel = (RelativeLayout) inputFrame.findViewById(R.id.rlstk);
        gifPanel = (RelativeLayout) inputFrame.findViewById(R.id.rlgif);
        topKeyboardLayout = (RelativeLayout) inputFrame.findViewById(R.id.rltopkb);


        emojiButton.setOnClickListener(new EmojiButtonListener());
        artButton.setOnClickListener(new ArtButtonListener());
        stickerButton.setOnClickListener(new StickerButtonListener());
        gifButton.setOnClickListener(new GifButtonListener());
        micButton.setOnClickListener(new MicButtonListener());

        // This view sends its events to this service; onPress, onKey and the swipe methods all
        // depend on this registration.
        keyboardView = (LatinKeyboardView) inputFrame.findViewById(R.id.keyboard);
        keyboardView.setOnKeyboardActionListener(this);
        // The sub-language layout is shown first; onStartInputView then shows the layout chosen
        // from the input type or from the saved "curkb" value.
        showKeyboard(otherKeyboard);


        emojiPanel.setVisibility(View.GONE);
        artPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        gifPanel.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        emojiPanelOpen = false;
        deleteCount = 1;
        currentWord = "";

        // Layouts are compared by identity, so the transliteration strip is shown only while the
        // qwerty instance itself is on screen.
        if (keyboardView.getKeyboard() == qwertyKeyboard) {
            transliterationLayout.setVisibility(View.VISIBLE);
        } else if (keyboardView.getKeyboard() != qwertyKeyboard) {
            transliterationLayout.setVisibility(View.GONE);
        }

        // Each panel gets a new controller bound to this view's containers, so the panels always
        // belong to the current input view.
        setupEmojiView();
        setupArtPanel();
        setupStickerPanel();
        setupGifPanel();
        setupMenuPanel();

        return inputFrame;
    }

    /**
     * Creates the emoji controller for the emoji panel, wires its backspace key to
     * handleBackspace, and places its view in the panel.
     */
    private void setupEmojiView() {
        emojiController = new EmojiInputHandler(getApplicationContext(), emojiPanel);
        emojiController.bindCommitListener();
        emojiController.setEmojiMode(false);

        ImageButton backspace = (ImageButton) emojiController.getEmojiView().findViewById(R.id.emojis_backspace);
        // Backspace on the emoji panel goes through the same handleBackspace as the delete key, so
        // composingText, currentWord and deleteCount stay in step with the editor.
        backspace.setOnTouchListener(new hani.momanii.supernova_emoji_library.Helper.h.c_2(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handleBackspace();
            }
        }));
        // The emoji panel's input connection is fixed when the view is built; the GIF, sticker and
        // art panels instead receive theirs each time they are opened.
        emojiController.setInputConnection(getCurrentInputConnection());


        emojiPanel.removeAllViews();
        emojiPanel.addView(emojiController.getEmojiView());
    }

    /**
     * Storage paths and the GIF map are static and kept across input views. They are filled only
     * when they are still empty, and a new controller is then built for this view's panel.
     */
    private void setupGifPanel() {
        if (StickerStorage.gifDir == null || StickerStorage.gifDir.equals("")) {
            StickerStorage.savePaths(getApplicationContext(), Environment.getExternalStorageState(), prefs);
        }
        if (StickerStorage.gifMap == null || StickerStorage.gifMap.size() == 0)
            StickerStorage.loadGifs();

        gifController = new GifController(getApplicationContext(), gifPanel);
        gifController.init();
        gifController.setEmojiMode(false);
    }

    /**
     * The menu's two buttons hide the menu and the window, then open the same activity; the tab to
     * open (1 or 2) is passed through the static AppState.startTab rather than an intent extra.
     */
    private void setupMenuPanel() {
        View view = getLayoutInflater().inflate(R.layout.menu_poup_kb, null);
        view.findViewById(R.id.btnTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMenuPanel();
                hideWindow();
                Intent i = new Intent(getApplicationContext(), Kannada_Starting.class);
                // A service has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK
                // to be started from here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppState.startTab = 1;
                startActivity(i);
            }
        });
        view.findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMenuPanel();
                hideWindow();
                Intent i = new Intent(getApplicationContext(), Kannada_Starting.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppState.startTab = 2;
                startActivity(i);
            }
        });

        menuPanel.setGravity(Gravity.LEFT);
        menuPanel.addView(view);
    }

    /**
     * Like setupGifPanel: sticker paths and the sticker map are filled once while empty, and a new
     * controller is bound to this view's panel.
     */
    private void setupStickerPanel() {

        if (StickerStorage.stickerDir == null || StickerStorage.stickerDir.equals("")) {
            StickerStorage.savePaths(getApplicationContext(), Environment.getExternalStorageState(), prefs);
        }

        if (StickerStorage.stickerMap == null || StickerStorage.stickerMap.size() == 0)
            StickerStorage.loadStickers();


        stickerController = new StickerController(getApplicationContext(), stickerPanel);
        stickerController.init();
        stickerController.setEmojiMode(false);

    }

    /**
     * Loads the word separators, the settings and the stored open count, opens the shared
     * preferences used for stickers and "curkb", and creates the request queue used by
     * TransliterationTask.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        wordSeparators = getResources().getString(R.string.word_separators);
        settings = new KeyboardPreferences(getApplicationContext());
        openCount = settings.getOpenCount();

        // Stored in a static field, so the sticker and GIF setup code and every listener here read
        // the same preferences.
        prefs = getSharedPreferences(StickerStorage.prefsName, Context.MODE_PRIVATE);

        requestQueue = Volley.newRequestQueue(this);
        speechListener = new TextCommitListener();
    }

    /**
     * When the editor goes away, the buffer is dropped without being committed, currentKeyboard
     * goes back to qwerty, and closing() dismisses any key popups.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);

        if (settings.getSuggestion() && !settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {
            fetchSuggestions();
        }
        setCandidatesViewShown(false);
        currentKeyboard = qwertyKeyboard;
        if (keyboardView != null) {
            keyboardView.closing();
        }


    }

    private boolean isLetterCode(int code) {
        return Character.isLetter(code);
    }


    /**
     * Every key press first plays feedback and then takes exactly one branch of the chain below.
     * Space then gets the extra pass after the chain. KEYCODE_CANCEL returns early because the
     * keyboard is being closed.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        playFeedback();

        // Before a separator, the pending word is committed as typed so the separator lands after
        // it; commitKey then sends the separator itself.
        if (isWordSeparator(primaryCode)) {


            if (composingText.length() > 0) {
                commitComposing(getCurrentInputConnection());
            }
            commitKey(primaryCode);

            updateShiftState(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();

        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShiftKey();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            closeKeyboard();
            return;
        } else if (primaryCode == -100) {
            // no action for this key
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {

            // Mode key transitions: either symbols page returns to qwerty and restores the strip.
            // Either sub-language symbols page returns to the sub-language layout. From the
            // sub-language layouts it opens subLangSymbols, and from any other layout it opens
            // symbolsKeyboard. Every page except qwerty hides the strip and turns transliteration
            // off.
            Keyboard current = keyboardView.getKeyboard();
            if ((current == symbolsKeyboard || current == symbolsShiftKeyboard) && current != subLangSymbols) {
                showKeyboard(qwertyKeyboard);
                transliterationLayout.setVisibility(View.VISIBLE);

                if (settings.getTransliteration()) {
                    transliterationOn = true;
                } else {
                    transliterationOn = false;
                }

            } else {
                if ((current == subLangSymbols || current == subLangSymbolsShift) && current != symbolsKeyboard) {
                    showKeyboard(otherKeyboard);
                } else {
                    Keyboard next;
                    if (current == otherKeyboard || current == otherShiftKeyboard) {
                        showKeyboard(subLangSymbols);
                        next = subLangSymbols;
                    } else {
                        showKeyboard(symbolsKeyboard);
                        next = symbolsKeyboard;
                    }
                    // A symbols page is always opened unshifted, even if it was left shifted last
                    // time.
                    next.setShifted(false);
                }
                transliterationLayout.setVisibility(View.GONE);
                transliterationOn = false;
            }
        } else if (primaryCode == 30000) {
            // switches between the main and the sub-language keyboard


            if (currentKeyboard == qwertyKeyboard) {
                // Persists the choice so onStartInputView reopens with the same layout;
                // commitSuggestion and MicButtonListener also read this key.
                prefs.edit().putString("curkb", "sub").commit();
                currentKeyboard = otherKeyboard;
                transliterationLayout.setVisibility(View.GONE);
                transliterationOn = false;
            } else if (currentKeyboard == otherKeyboard) {
                prefs.edit().putString("curkb", "main").commit();
                currentKeyboard = qwertyKeyboard;
                transliterationLayout.setVisibility(View.VISIBLE);
                transliterationOn = true;
            }
            // When currentKeyboard is neither qwerty nor the sub-language layout, as in numeric or
            // email fields, nothing switches and the same layout is shown again.
            showKeyboard(currentKeyboard);
            updateShiftState(getCurrentInputEditorInfo());


        } else if (primaryCode == -10000) {
            // no action for this key
        } else if (primaryCode == -10001) {
            // These codes add a fixed character to the composing buffer instead of committing it,
            // so the character is committed with the rest of the word by the next separator.
            composingText.append("\u200c");
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else if (primaryCode == -10002) {
            composingText.append("ẋ");
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else if (primaryCode == -10003) {
            composingText.append("Ẋ");
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else if (primaryCode == 1567) {
            composingText.append("؟");
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else {
            handleCharacter(primaryCode, keyCodes);
        }

        // Space gets a second pass here, after the switch above has already handled the key
        // itself. On the main keyboard with transliteration on, outside password fields, the typed
        // Latin word is swapped for its script form: the online path commits the remote
        // suggestion, and the offline path uses the local dictionary.
        if (primaryCode == 32) {
            // Worked case: the user types "namaste", so deleteCount is 8. Space commits "namaste "
            // through the separator branch, and commitSuggestion then deletes those 8 characters
            // and writes the suggestion plus a space. This assumes space is listed in
            // word_separators.
            if (settings.getTransliteration() && transliterationOn == true && currentKeyboard == qwertyKeyboard && !passwordField) {

                if (AppConstants.isOnline(getApplicationContext())) {

                    try {


                        // StickerStorage.firstSuggestion holds the first remote suggestion stored by the
                        // response listener. It is reset to "" after every commit and every
                        // backspace, so a stale suggestion is not committed for a new word.
                        if (StickerStorage.firstSuggestion == "") {
                            commitSuggestion(currentWord);

                        } else {
                            commitSuggestion(StickerStorage.firstSuggestion);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {

                    // With no pending word, deleteCount is 1, so the space just committed is
                    // deleted and written back; the text ends as it was.
                    if (currentWord.toLowerCase().equals("") || currentWord.toLowerCase().equals(null)) {

                        getCurrentInputConnection().deleteSurroundingText(deleteCount, 0);
                        getCurrentInputConnection().setComposingText(" ", 1);
                        getCurrentInputConnection().finishComposingText();
                        currentWord = "";
                        deleteCount = 1;
                        StickerStorage.firstSuggestion = "";
                    } else if (!currentWord.toLowerCase().equals("") && !currentWord.toLowerCase().equals(null)) {

                        // Offline, the lower-cased word goes to the local dictionary, and the same
                        // deleteCount arithmetic as in commitSuggestion replaces the Latin word
                        // and its space with the result and a space.
                        String finalString = dictionary.transliterate(currentWord.toLowerCase());

                        getCurrentInputConnection().deleteSurroundingText(deleteCount, 0);
                        getCurrentInputConnection().setComposingText(finalString + " ", 1);
                        getCurrentInputConnection().finishComposingText();
                        currentWord = "";
                        deleteCount = 1;
                        StickerStorage.firstSuggestion = "";

                        suggestionsScroll.setVisibility(View.GONE);
                        menuButton.setVisibility(View.VISIBLE);
                        if (settings.getSpeechToText()) {
                            micButton.setVisibility(View.VISIBLE);
                        } else {
                            micButton.setVisibility(View.GONE);
                        }

                        if (keyboardView.getKeyboard() != qwertyKeyboard) {
                            transliterationLayout.setVisibility(View.GONE);
                        } else if (keyboardView.getKeyboard() == qwertyKeyboard) {
                            transliterationLayout.setVisibility(View.VISIBLE);
                        }

                        emojiButton.setVisibility(View.VISIBLE);
                        artButton.setVisibility(View.VISIBLE);
                        stickerButton.setVisibility(View.VISIBLE);
                        gifButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Transliteration does not apply here, so only the word tracking is reset and the
                // strip cleared; the committed text is left as typed.
                currentWord = "";
                deleteCount = 1;
                suggestionsLayout.removeAllViews();
                suggestionsScroll.setVisibility(View.GONE);
                menuButton.setVisibility(View.VISIBLE);
                if (settings.getSpeechToText()) {
                    micButton.setVisibility(View.VISIBLE);
                } else {
                    micButton.setVisibility(View.GONE);
                }

                if (keyboardView.getKeyboard() != qwertyKeyboard) {
                    transliterationLayout.setVisibility(View.GONE);
                } else if (keyboardView.getKeyboard() == qwertyKeyboard) {
                    transliterationLayout.setVisibility(View.VISIBLE);
                }

                emojiButton.setVisibility(View.VISIBLE);
                artButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                gifButton.setVisibility(View.VISIBLE);

            }
            // With transliteration off on qwerty, space refreshes the local suggestions, matching
            // the other refresh points.
            if (settings.getSuggestion() && !settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {
                fetchSuggestions();
            }
        }

    }


    /**
     * Appends one character to the composing buffer, then updates currentWord and deleteCount. It
     * then chooses between a remote transliteration request, a local suggestion lookup, or
     * restoring the toolbar.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        if (isInputViewShown()) {
            // Case follows the key view's shift state only while the input view is shown; hardware
            // keys arriving while it is hidden keep their own case.
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        // Both branches append the character and show it. Only letters in suggestion-enabled
        // fields also re-check shift, so auto-capitalisation turns off after a word's first letter
        // unless caps lock is on.
        if (isLetterCode(primaryCode) && suggestionsEnabled) {

            composingText.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composingText, 1);
            updateShiftState(getCurrentInputEditorInfo());
        } else {
            composingText.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composingText, 1);
        }
        // After typing "ab", currentWord is "ab" and deleteCount is 3: the two letters plus the
        // space that a later separator commits.
        currentWord = composingText.toString();
        deleteCount = currentWord.length() + 1;

        // Remote request and visible strip only when both settings are on, qwerty is on screen and
        // the field is not a password. Local lookup only with transliteration off on qwerty.
        // Otherwise the toolbar is restored.
        if (settings.getTransliteration() && settings.getSuggestion() && keyboardView.getKeyboard() == qwertyKeyboard && !passwordField) {

            requestSuggestions(currentWord);
            suggestionsScroll.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
            micButton.setVisibility(View.GONE);
            transliterationLayout.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            artButton.setVisibility(View.GONE);
            stickerButton.setVisibility(View.GONE);
            gifButton.setVisibility(View.GONE);

        } else if (settings.getTransliteration() == false && settings.getSuggestion() && keyboardView.getKeyboard() == qwertyKeyboard) {

            fetchSuggestions();
        } else {


            // With transliteration on, the remote request still goes out here so that space can
            // commit its answer, but the strip is hidden and the toolbar restored right after.
            if (transliterationOn && !passwordField) requestSuggestions(currentWord);

            suggestionsScroll.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            if (settings.getSpeechToText()) {
                micButton.setVisibility(View.VISIBLE);
            } else {
                micButton.setVisibility(View.GONE);
            }

            if (keyboardView.getKeyboard() != qwertyKeyboard) {
                transliterationLayout.setVisibility(View.GONE);
            } else if (keyboardView.getKeyboard() == qwertyKeyboard) {
                transliterationLayout.setVisibility(View.VISIBLE);
            }

            emojiButton.setVisibility(View.VISIBLE);
            artButton.setVisibility(View.VISIBLE);
            stickerButton.setVisibility(View.VISIBLE);
            gifButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Deletes one character, from the composing buffer when it holds text or from the editor
     * otherwise. It then re-derives currentWord and deleteCount from what is left, and shows the
     * toolbar in place of the strip.
     */
    private void handleBackspace() {

        InputConnection ic = getCurrentInputConnection();
        // Counts the repeats of a held backspace; onPress starts it again for each new press.
        backspaceCount++;
        // Any stored remote suggestion belongs to the longer word, so it is dropped before the
        // space handler could commit it.
        StickerStorage.firstSuggestion = "";
        if (ic != null) {
            ic.beginBatchEdit();
            int length = composingText.length();
            // Nothing is being composed, so the deletion goes to the editor as a DEL key event.
            if (length <= 0) {

                if (settings.getSuggestion() && !settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {

                    fetchSuggestions();
                }
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                // After 20 repeats of a held backspace, each call sends a second DEL, so deletion
                // speeds up to two characters per repeat.
                if (backspaceCount > 20) sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                currentWord = "";


            } else if (length > 1) {
                // Removes only the last character; composing "abc" becomes "ab", and the editor's
                // composing span is updated to match.
                currentWord = composingText.delete(length - 1, length).toString();
                ic.setComposingText(composingText, 1);

                if (settings.getSuggestion() && !settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {

                    fetchSuggestions();
                }
            } else {


                // With one character left, a long hold clears the buffer and the span outright; a
                // short press removes the character the same way.
                if (backspaceCount > 20) {
                    composingText.setLength(0);
                    ic.setComposingText("", 1);

                } else {
                    composingText.delete(length - 1, length);
                    ic.setComposingText(composingText, 1);

                    if (settings.getSuggestion() && !settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {

                        fetchSuggestions();
                    }
                }
            }
            ic.endBatchEdit();
            updateShiftState(getCurrentInputEditorInfo());

            if (deleteCount > 1) {
                deleteCount--;
            }

            // Suggestions are cleared on every backspace; they come back only when the next
            // character or lookup fills the strip again.
            suggestionsLayout.removeAllViews();
            // The next space replaces what is left of the word.
            currentWord = composingText.toString();
            deleteCount = currentWord.length() + 1;
            suggestionsScroll.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            if (settings.getSpeechToText()) {
                micButton.setVisibility(View.VISIBLE);
            } else {
                micButton.setVisibility(View.GONE);
            }

            if (keyboardView.getKeyboard() != qwertyKeyboard) {
                transliterationLayout.setVisibility(View.GONE);
            } else if (keyboardView.getKeyboard() == qwertyKeyboard) {
                transliterationLayout.setVisibility(View.VISIBLE);
            }
            emojiButton.setVisibility(View.VISIBLE);
            artButton.setVisibility(View.VISIBLE);
            stickerButton.setVisibility(View.VISIBLE);
            gifButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On qwerty and email, shift toggles the key view's shift state, and a double tap locks it.
     * Symbol and sub-language layouts instead swap to their separately drawn shifted partner and
     * back.
     */
    private void handleShiftKey() {
        if (keyboardView != null) {
            Keyboard currentKeyboard = keyboardView.getKeyboard();

            if (qwertyKeyboard == currentKeyboard
                    || emailKeyboard == currentKeyboard) {
                handleShiftTap();
                // When locked, the expression is true regardless of the current state, so the
                // layout stays shifted. When unlocked, each tap inverts it: shifted becomes
                // unshifted and the reverse.
                keyboardView.setShifted(shiftLocked || !keyboardView.isShifted());
            } else if (currentKeyboard == symbolsKeyboard) {
                // The source and target layouts are both given the same shifted flag, so each one
                // draws its shift key in the state that matches the page shown.
                symbolsKeyboard.setShifted(true);
                showKeyboard(symbolsShiftKeyboard);
                symbolsShiftKeyboard.setShifted(true);
            } else if (currentKeyboard == symbolsShiftKeyboard) {
                symbolsShiftKeyboard.setShifted(false);
                showKeyboard(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            } else if (currentKeyboard == subLangSymbols) {
                subLangSymbols.setShifted(true);
                showKeyboard(subLangSymbolsShift);
                subLangSymbolsShift.setShifted(true);
            } else if (currentKeyboard == subLangSymbolsShift) {
                subLangSymbolsShift.setShifted(false);
                showKeyboard(subLangSymbols);
                subLangSymbols.setShifted(false);
            } else if (currentKeyboard == otherKeyboard) {
                otherKeyboard.setShifted(true);
                showKeyboard(otherShiftKeyboard);
                otherShiftKeyboard.setShifted(true);
            } else if (currentKeyboard == otherShiftKeyboard) {
                otherShiftKeyboard.setShifted(false);
                showKeyboard(otherKeyboard);
                otherKeyboard.setShifted(false);
            }
        }
    }

    /**
     * Sends Enter and the digits 0 to 9 as key events, and commits any other code as its
     * character.
     */
    private void commitKey(int pCode) {

        InputConnection ic = getCurrentInputConnection();
        // Enter is sent as a key event rather than a newline, so editors that act on the Enter key
        // receive it.
        if (pCode == 10) {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
        } else if (pCode >= 48 && pCode <= 57) {
            // digits '0'..'9' map to KEYCODE_0..KEYCODE_9
            sendDownUpKeyEvents(pCode - 48 + KeyEvent.KEYCODE_0);
        } else {
            ic.commitText(String.valueOf((char) pCode), 1);
        }
    }

    /**
     * Stops speech, commits whatever is still being composed so it is not lost, then hides the
     * window and closes any key popups.
     */
    private void closeKeyboard() {


        stopSpeech();
        InputConnection ic = getCurrentInputConnection();
        commitComposing(ic);
        requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * Sets the shift state from the editor's caps mode at the cursor, and only while the qwerty
     * instance is on screen. Caps lock overrides it.
     */
    private void updateShiftState(EditorInfo currentEditorInfo) {


        if (currentEditorInfo == null || keyboardView == null) {
            return;
        }

        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (qwertyKeyboard == currentKeyboard) {
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            int shiftMode = 0;

            // A TYPE_NULL editor has no text to inspect, so the caps mode stays 0 and only caps
            // lock can shift.
            if (editorInfo != null && editorInfo.inputType != InputType.TYPE_NULL) {
                InputConnection ic = getCurrentInputConnection();
                shiftMode = ic.getCursorCapsMode(currentEditorInfo.inputType);
            }
            keyboardView.setShifted(shiftLocked || shiftMode != 0);

        }
    }

    /**
     * Converts a hardware key press into a character, tracking Shift and Alt across presses with
     * MetaKeyKeyListener. It merges a pending dead accent into the character and feeds the result
     * to onKey. It returns false when there is no character or no connection, leaving the event to
     * the framework.
     */
    private boolean handleHardwareKey(int keyCode, KeyEvent event) {
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int keyVal = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection ic = getCurrentInputConnection();
        if (keyVal != 0 && ic != null) {
            // A dead key marks its accent with the COMBINING_ACCENT bit; masking leaves the accent
            // character, which is appended and then combined by the next key.
            if ((keyVal & KeyCharacterMap.COMBINING_ACCENT) != 0) {
                keyVal = keyVal & KeyCharacterMap.COMBINING_ACCENT_MASK;
            }
            if (composingText.length() > 0) {
                char accent = composingText.charAt(composingText.length() - 1);
                int composed = KeyEvent.getDeadChar(accent, keyVal);

                // getDeadChar gives back the char itself for a repeated char or a space: no accent
                if (composed != 0 && composed != accent) {
                    keyVal = composed;
                    composingText.setLength(composingText.length() - 1);
                }
            }
            // The composed or plain character takes the same path through onKey as a soft key
            // press.
            onKey(keyVal, null);
            return true;
        }

        return false;
    }

    /**
     * Local suggestion lookup. It is skipped in fullscreen mode and in fields without suggestions.
     * An empty buffer hands null to showSuggestions; otherwise the lookup runs on a background
     * task.
     */
    private void fetchSuggestions() {
        if (fullscreenMode) return;
        if (!suggestionsEnabled) return;

        if (composingText.length() > 0) {
            CandidateLookupTask task = new CandidateLookupTask();
            // candidates starts with the typed word; the background task then replaces it.
            candidates = new ArrayList<String>();
            candidates.add(composingText.toString());

            task.setLanguageForKeyboard(currentKeyboard);
            task.execute(composingText.toString());
        } else {
            showSuggestions(null, false, false);
        }
    }

    /**
     * Starts a remote transliteration lookup for the word. The strip is shown only when
     * suggestions are enabled in the settings.
     */
    public void requestSuggestions(String currentWord) {

        if (settings.getSuggestion()) {
            suggestionsScroll.setVisibility(View.VISIBLE);
        } else {
            suggestionsScroll.setVisibility(View.GONE);
        }

        // Cancelling the earlier tagged requests means only the latest word's response reaches its
        // listener, because Volley delivers no response for a cancelled request.
        requestQueue.cancelAll("REQUEST_TAG");
        new TransliterationTask().execute(currentWord.toLowerCase());
    }

    /**
     * Called for each new editor before the view starts. It rebuilds the layouts, resets per-field
     * state, and picks currentKeyboard and the suggestion flags from the input type's class and
     * variation.
     */
    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {

        super.onStartInput(editorInfo, restarting);

        // Builds new layout objects. Because layouts are compared by identity throughout, checks
        // against these fields hold only after showKeyboard has set one of the new instances.
        updateKeyboards();

        composingText.setLength(0);
        if (settings.getSuggestion() && !settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {
            fetchSuggestions();
        }
        suggestionsEnabled = false;
        fullscreenMode = false;
        completions = null;
        if (!restarting) {
            metaState = 0;
        }
        suggestionsEnabled = false;
        passwordField = false;

        // Number, date/time and phone fields get the numeric layout. Text fields get qwerty, or
        // email for address and URI variations. Any other class falls to qwerty.
        switch (editorInfo.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = numericKeyboard;
                // onPress compares against this holder to turn key previews off while the numeric
                // layout is shown.
                KeyboardHolder.secondaryKeyboard = numericKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                currentKeyboard = qwertyKeyboard;
                suggestionsEnabled = true;
                int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
                // Password fields keep qwerty but never get suggestions, and what is typed in them
                // is neither sent to the transliteration service nor transliterated.
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    currentKeyboard = qwertyKeyboard;
                    suggestionsEnabled = false;
                    passwordField = true;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    currentKeyboard = emailKeyboard;
                    suggestionsEnabled = false;
                }
                // Auto-complete fields supply their own completions; fullscreenMode records
                // whether the editor is fullscreen, and only then does onDisplayCompletions show
                // them.
                if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    suggestionsEnabled = false;
                    fullscreenMode = isFullscreenMode();
                }
                updateShiftState(editorInfo);
                break;
            default:
                currentKeyboard = qwertyKeyboard;
                updateShiftState(editorInfo);
        }

        if (currentKeyboard == otherKeyboard) {
            suggestionsEnabled = false;
        }

        // The word database is created only for suggestion-enabled fields; CandidateLookupTask
        // reads it.
        if (suggestionsEnabled) {
            suggester = new WordDatabase(this);
        }
        KeyboardHolder.primaryKeyboard = currentKeyboard;
        // The holder records the chosen layout, and the enter key is adapted to the editor's
        // action before the view shows it.
        currentKeyboard.applyImeAction(getResources(), editorInfo.imeOptions);
    }

    /**
     * Installs a freshly built view and applies the theme from the settings and preferences. It
     * then shows the starting layout and sets the strip and transliteration flag for it.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        setInputView(createInputView());
        super.onStartInputView(attribute, restarting);

        Log.d("Viberationss", "" + settings.getVibration());
        Log.d("getPopuppp", "" + settings.getPopup());
        Log.d("getSounddd", "" + settings.getSound());
        Log.d("isAutoCapitalizeee", "" + settings.getAutoCapitalize());

        backspaceCount = 0;
        // The open count is incremented and saved on every view start.
        openCount++;
        settings.setOpenCount(openCount);
        hideMenuPanel();

        // Theme images are resource names stored in the settings and resolved to drawable ids at
        // run time.
        int topBackgroundId = getResources().getIdentifier(settings.getTopBackground(), "drawable", getPackageName());

        topKeyboardLayout.setBackgroundResource(topBackgroundId);
        String from = "theme";

        // The "from" preference picks the background source: a gallery image file, a path loaded
        // by Glide, a named drawable, or the background colour drawable when "from" is missing or
        // has any other value.
        if (prefs.getString("from", from).equals("gallery")) {
            // The gallery image is read from the app-named folder on external storage.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/custom_image.png");


            BitmapDrawable drawable = new BitmapDrawable(bitmap);

            backgroundImage.setImageDrawable(drawable);
        } else if (prefs.getString("from", from).equals("live")) {

            String pathForGif = settings.getIsBg();
            com.bumptech.glide.Glide.with(getApplicationContext()).load(pathForGif).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(backgroundImage);
        } else if (prefs.getString("from", from).equals("custombg")) {
            com.bumptech.glide.Glide.with(getApplicationContext()).load(getResources().getIdentifier(settings.getIsBg(), "drawable", getPackageName())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(backgroundImage);
        } else {
            com.bumptech.glide.Glide.with(getApplicationContext()).load(getResources().getIdentifier(settings.getBackgroundColor(), "drawable", getPackageName())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(backgroundImage);
        }

        menuButton.setImageResource(getResources().getIdentifier(settings.getIconMenu(), "drawable", getPackageName()));
        emojiButton.setImageResource(getResources().getIdentifier(settings.getIconEmoji(), "drawable", getPackageName()));
        artButton.setImageResource(getResources().getIdentifier(settings.getIconArt(), "drawable", getPackageName()));
        stickerButton.setImageResource(getResources().getIdentifier(settings.getIconStk(), "drawable", getPackageName()));
        gifButton.setImageResource(getResources().getIdentifier(settings.getIconGif(), "drawable", getPackageName()));
        micButton.setImageResource(getResources().getIdentifier(settings.getIconMic(), "drawable", getPackageName()));
        closeButton.setImageResource(getResources().getIdentifier(settings.getIconClose(), "drawable", getPackageName()));
        brandText.setTextColor(Color.parseColor(settings.getColorHint()));


        // The switch icon and the per-view flag follow the saved transliteration setting.
        if (settings.getTransliteration()) {
            switchButton.setImageResource(getResources().getIdentifier(settings.getIconEnable(), "drawable", getPackageName()));
            transliterationOn = true;
        } else {
            switchButton.setImageResource(getResources().getIdentifier(settings.getIconDisable(), "drawable", getPackageName()));
            transliterationOn = false;
        }

        transliterationLayout.setOnClickListener(new TransliterationToggleListener());

        keyboardView.setPreviewEnabled(settings.getPopup());

        // A saved "sub" value reopens the sub-language layout; otherwise the layout chosen in
        // onStartInput is kept.
        ResizableKeyboard startKeyboard;
        if (prefs.getString("curkb", "main").equals("sub")) {
            startKeyboard = otherKeyboard;
        } else {
            startKeyboard = currentKeyboard;
        }


        currentKeyboard = startKeyboard;
        // updateShiftState only shifts qwerty while it is on screen, so it has to come after this
        // call.
        showKeyboard(currentKeyboard);
        // After showKeyboard: updateShiftState only shifts qwerty while it is on screen.
        if (settings.getAutoCapitalize()) {
            updateShiftState(attribute);
        }

        // Dismisses popups left open from the previous view.
        keyboardView.closing();

        // Re-derives the strip and flag from the layout actually shown, which may differ from the
        // one chosen in onStartInput.
        if (keyboardView.getKeyboard() == qwertyKeyboard) {
            transliterationLayout.setVisibility(View.VISIBLE);
            if (settings.getTransliteration()) {
                transliterationOn = true;
            } else {
                transliterationOn = false;
            }

        } else if (keyboardView.getKeyboard() != qwertyKeyboard) {
            transliterationLayout.setVisibility(View.GONE);
            transliterationOn = false;
        }


    }

    /**
     * Makes the given layout visible and closes every panel and the mic area.
     */
    private void showKeyboard(ResizableKeyboard keyboard) {

        emojiPanel.setVisibility(View.GONE);
        artPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        gifPanel.setVisibility(View.GONE);
        micLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        emojiPanelOpen = false;

        // The enter key is adapted before the layout is attached, so it is drawn with the right
        // label; this needs a current EditorInfo.
        keyboard.applyImeAction(getResources(), getCurrentInputEditorInfo().imeOptions);
        keyboardView.setKeyboard(keyboard);

    }

    /**
     * Hardware key handling; anything not consumed here goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Only the first back event lets the key view consume it; repeats go on to the
                // framework.
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }

                break;
            case KeyEvent.KEYCODE_DEL:
                // While a word is being composed, DEL goes through onKey so the buffer and word
                // tracking stay in step; otherwise the editor deletes on its own.
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_SPACE:
                // Alt+Space types "android"
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_A);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_N);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_R);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_O);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_I);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // otherwise handled like any other key
            default:
                // Hardware typing is routed through this class only in fields with suggestions
                // enabled; in other fields the key goes to the framework.
                if (suggestionsEnabled) {
                    if (handleHardwareKey(keyCode, event)) {
                        return true;
                    }
                }

                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Meta state is released here only under the same condition that tracks it in onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (suggestionsEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Inserts a multi-character key's text, after first committing any pending word; both happen
     * in one batch edit.
     */
    @Override
    public void onText(CharSequence text) {


        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        ic.beginBatchEdit();
        if (composingText.length() > 0) {
            commitComposing(ic);
        }
        ic.commitText(text, 0);
        ic.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());

    }

    /**
     * If the cursor leaves the end of the composing span, the buffer is dropped and the editor
     * keeps the text as typed. For example, with a span ending at 8 and a tap at 2, newSelStart is
     * 2, not 8, so the buffer resets.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        if (composingText.length() <= 0) {
            return;
        }
        // the cursor left the composing region: drop the composing text
        if (newSelStart != candidatesEnd || newSelEnd != candidatesEnd) {
            composingText.setLength(0);
            if (settings.getSuggestion() && !settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {
                fetchSuggestions();
            }
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    /**
     * A left swipe deletes like the backspace key.
     */
    @Override
    public void swipeLeft() {
        handleBackspace();
    }

    /**
     * A key is a separator when its character appears anywhere in the word_separators string
     * loaded in onCreate.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char) code));
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    @Override
    public void swipeRight() {

    }

    /**
     * A downward swipe closes the keyboard like the cancel key.
     */
    @Override
    public void swipeDown() {
        closeKeyboard();
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Each new press zeroes backspaceCount, so the speed-up in handleBackspace counts only repeats
     * of one held key.
     */
    @Override
    public void onPress(int primaryCode) {
        backspaceCount = 0;

        Keyboard current = keyboardView.getKeyboard();
        for (Keyboard.Key key : current.getKeys()) {
            if (key.codes[0] == primaryCode) {
                // Previews are off for modifier keys and on the numeric layout, and otherwise
                // follow the popup setting. When several keys share the code, the last match sets
                // the pressed position.
                boolean hidePreview = key.modifier
                        || (KeyboardHolder.secondaryKeyboard == keyboardView
                        .getKeyboard());
                keyboardView.setPreviewEnabled(!hidePreview && settings.getPopup());
                keyboardView.setPressedKeyPosition(key.x, key.y);
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {

    }

    /**
     * Editor-supplied completions are kept so that a tap on strip entry i commits completions[i];
     * null entries are left out of the strip.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (fullscreenMode) {
            this.completions = completions;
            if (completions == null) {
                showSuggestions(null, false, false);
                return;
            }
            List<String> stringList = new ArrayList<String>();
            for (CompletionInfo ci : completions) {
                if (ci != null) stringList.add(ci.getText().toString());
            }
            showSuggestions(stringList, true, true);
        }
    }


    /**
     * Replaces the Latin word and its trailing space with the suggestion and a space. It restores
     * the toolbar, passes the word to the dictionary and clears the stored remote suggestion. Any
     * exception leaves the text as it was and only clears the stored suggestion.
     */
    public void commitSuggestion(String suggestion) {

        try {
            // "hello" becomes "Hello". An empty suggestion throws here and lands in the catch, so
            // nothing is deleted or written.
            if (settings.getAutoCapitalize())
                suggestion = suggestion.substring(0, 1).toUpperCase() + suggestion.substring(1); // Make first letter uppercase
            getCurrentInputConnection().deleteSurroundingText(deleteCount, 0);
            getCurrentInputConnection().setComposingText(suggestion + " ", 1);
            getCurrentInputConnection().finishComposingText();
            currentWord = "";
            deleteCount = 1;
            suggestionsLayout.removeAllViews();
            suggestionsScroll.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
            if (settings.getSpeechToText()) {
                micButton.setVisibility(View.VISIBLE);
            } else {
                micButton.setVisibility(View.GONE);
            }

            // The strip visibility follows the saved "curkb" value rather than the layout on
            // screen.
            if (prefs.getString("curkb", "main").equals("sub")) {
                transliterationLayout.setVisibility(View.GONE);
            } else {
                transliterationLayout.setVisibility(View.VISIBLE);
            }
            emojiButton.setVisibility(View.VISIBLE);
            artButton.setVisibility(View.VISIBLE);
            stickerButton.setVisibility(View.VISIBLE);
            gifButton.setVisibility(View.VISIBLE);

            // The dictionary receives the lower-cased form together with the form actually
            // committed.
            dictionary.learnWord(suggestion.toLowerCase(), suggestion);
            StickerStorage.firstSuggestion = "";
        } catch (Exception e) {

            StickerStorage.firstSuggestion = "";
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard, finds the most recently used app's package, and shares the stored image
     * to it. Any failure shows the permission toast.
     */
    @SuppressLint("ShowToast")
    public void shareViaRecentApp() {
        requestHideSelf(0);

        try {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            String foregroundTaskPackageName = "";
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
                List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
                if (appList != null) {
                    // Entries are keyed by last-used time, so lastKey is the most recent app; two
                    // apps with equal times keep the later one in the list.
                    SortedMap<Long, UsageStats> usageStatsMap = new TreeMap<Long, UsageStats>();
                    for (UsageStats usageStats : appList) {
                        usageStatsMap.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    // An empty list makes lastKey throw, which ends in the catch and its toast. A
                    // null list shows the toast and still shares with an empty package name.
                    foregroundTaskPackageName = usageStatsMap.get(usageStatsMap.lastKey()).getPackageName();
                } else {

                    Toast.makeText(getApplicationContext(), "Requied Some Permission Open App and allow permission!", Toast.LENGTH_LONG).show();
                }
            } else {
                // Before API 21, the foreground app is read from the top running task.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                foregroundTaskPackageName = taskInfo.get(0).topActivity
                        .getPackageName();
            }
            shareImageToPackage(foregroundTaskPackageName);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Requied Some Permission Open App and allow permission!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the image at StickerStorage.shareImagePath with ACTION_SEND. The intent is tied to the
     * package only when it is in the share target list or is the default SMS app; otherwise the
     * intent stays implicit.
     */
    public void shareImageToPackage(String packageName) {
        try {

            Uri imageUri;
            String image_subject = getResources().getString(R.string.app_name);
            Intent shareInt = new Intent(Intent.ACTION_SEND);
            shareInt.putExtra(Intent.EXTRA_SUBJECT, image_subject);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", new File(StickerStorage.shareImagePath.replace("file://", "")));

                shareInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                imageUri = Uri.fromFile(new File(StickerStorage.shareImagePath.replace("file://", "")));
            }

            shareInt.setType("image/png");
            shareInt.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Packages in the share target list and the default SMS app get an explicit target;
            // any other package leaves the intent for the system to resolve.
            if (StickerStorage.shareTargetList.contains(packageName)) {
                shareInt.setPackage(packageName);
            } else {
                if (packageName.equals(getSmsPackage(getApplicationContext()))) {
                    packageName = getSmsPackage(getApplicationContext());
                    shareInt.setPackage(packageName);
                }
            }
            startActivity(shareInt);
        } catch (Exception e) {
            Log.v("Exception :", e.getMessage());
        }
    }


    /**
     * Looks up local suggestions for the typed word off the main thread and shows them in the
     * strip in place of the toolbar.
     */
    private class CandidateLookupTask extends AsyncTask<String, Void, ArrayList<String>> {
        private String language;


        @Override
        protected ArrayList<String> doInBackground(String... params) {

            // Runs on a background thread and also replaces the shared candidates field. An empty
            // result is replaced by the typed word alone.
            candidates = suggester.getSuggestions(params[0], language);
            if (candidates.size() == 0) {
                candidates.add(params[0]);
            }
            return candidates;
        }

        /**
         * Only qwerty maps to a language; for any other layout, language stays null.
         */
        void setLanguageForKeyboard(ResizableKeyboard currentKeyboard) {
            if (currentKeyboard == qwertyKeyboard) {
                language = "english";

            }

        }

        /**
         * Runs on the main thread, so it can change views: the toolbar buttons hide and the strip
         * shows the results.
         */
        @Override
        protected void onPostExecute(ArrayList<String> result) {

            candidates = result;
            suggestionsScroll.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
            micButton.setVisibility(View.GONE);
            transliterationLayout.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            artButton.setVisibility(View.GONE);
            stickerButton.setVisibility(View.GONE);
            gifButton.setVisibility(View.GONE);

            showSuggestions(result, true, true);
        }
    }

    /**
     * Fills the strip with one tappable entry per suggestion. With a null or empty list, the strip
     * is left as it is, and the candidates view is only marked shown when the extract view is up.
     */
    public void showSuggestions(List<String> suggestions, boolean typedWordValid, boolean haveMinimalSuggestion) {


        if (suggestions != null && suggestions.size() > 0) {

            setCandidatesViewShown(true);
            suggestionsLayout.removeAllViews();
            suggestionsScroll.setVisibility(View.VISIBLE);

            for (int i = 0; i < suggestions.size(); i++) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(40, 0, 40, 0);
                params.gravity = Gravity.CENTER;
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);

                // Converts the sp16 dimension back to a number for setTextSize, which reads it as
                // sp. For example, 32 px at density 2 gives 16.
                int pixelSize = (int) (getResources().getDimension(R.dimen.sp16) / getResources().getDisplayMetrics().density);
                tv.setTextColor(Color.parseColor(settings.getColorHint()));
                tv.setTextSize(pixelSize);
                tv.setText(suggestions.get(i));

                suggestionsLayout.addView(tv);

                final int index = i;

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // In fullscreen, a tap commits the editor's own completion at the same
                        // index. Otherwise the composing word is replaced by the chosen entry plus
                        // a space, and committed through commitComposing.
                        if (fullscreenMode && completions != null && index >= 0 && index < completions.length) {
                            CompletionInfo ci = completions[index];
                            getCurrentInputConnection().commitCompletion(ci);
                            updateShiftState(getCurrentInputEditorInfo());
                        } else if (composingText.length() > 0) {

                            composingText.setLength(index);
                            // The tap index reads from the list that was shown.
                            composingText = new StringBuilder(suggestions.get(index) + " ");
                            commitComposing(getCurrentInputConnection());
                        }

                        currentWord = "";
                        deleteCount = 1;
                        suggestionsLayout.removeAllViews();
                        suggestionsScroll.setVisibility(View.GONE);
                        menuButton.setVisibility(View.VISIBLE);
                        if (settings.getSpeechToText()) {
                            micButton.setVisibility(View.VISIBLE);
                        } else {
                            micButton.setVisibility(View.GONE);
                        }

                        transliterationLayout.setVisibility(View.VISIBLE);
                        emojiButton.setVisibility(View.VISIBLE);
                        artButton.setVisibility(View.VISIBLE);
                        stickerButton.setVisibility(View.VISIBLE);
                        gifButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (isExtractViewShown()) {

            setCandidatesViewShown(true);
        }
    }

    /**
     * Expects a JSON array whose element 0 is "SUCCESS" and reads the suggestion list at index
     * path 1, 0, 1. The error listener passes null, so a failed request leaves the strip
     * unchanged.
     */
    public void handleSuggestionResponse(String query, JSONArray requestSuggestions) {
        if (requestSuggestions != null) {
            try {

                if (requestSuggestions.get(0).equals("SUCCESS")) {

                    JSONArray suggestions = (JSONArray) ((JSONArray) ((JSONArray) requestSuggestions.get(1)).get(0)).get(1);
                    for (int i = 0; i < suggestions.length(); i++) {

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the configured key sound, looked up by raw resource name, and vibrates for 50 ms when
     * each option is enabled.
     */
    public void playFeedback() {

        if (settings.getSound()) {
            int soundRes = getResources().getIdentifier(settings.getSoundName(), "raw", getPackageName());

            // A new player is created for every key press; SoundCompletionListener releases it
            // when playback ends.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, soundRes);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new SoundCompletionListener());
        }
        Vibrator hepticFeedback = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (settings.getVibration()) {
            hepticFeedback.vibrate(50);
        }
    }

    /**
     * Stops the recognizer if one is running. Any exception, such as when no recognizer has been
     * created yet, is ignored.
     */
    public void stopSpeech() {

        try {
            speechView.speechRecognizer.stopListening();
        } catch (Exception e) {
        }
    }

    void hideMenuPanel() {
        if (menuPanel.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the menu when it is hidden and closes it when it is shown; the menu button calls this
     * after resizing the panel.
     */
    void toggleMenuPanel() {
        if (menuPanel.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
        } else {
            menuPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works out the key height for the current orientation, rebuilds every layout at that height,
     * and reloads the local dictionary.
     */
    public void updateKeyboards() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A saved height of -1 means unset. Portrait then uses a third of the screen height,
            // so 2400 px gives 800, and landscape uses half.
            if (settings.getKbHeight() == -1) {

                keyboardHeight = metrics.heightPixels / 3;
            } else {

                keyboardHeight = settings.getKbHeight();
            }
        } else {
            if (settings.getKbHeightLand() == -1) {

                keyboardHeight = metrics.heightPixels / 2;
            } else {

                keyboardHeight = settings.getKbHeightLand();
            }
        }
        if (otherKeyboard != null) {
            if (getMaxWidth() != maxWidth) {
                maxWidth = getMaxWidth();
            }
        }

        // Every layout is rebuilt on each input start, so fields that held an older instance now
        // point to the new ones.
        numericKeyboard = new ResizableKeyboard(this, R.xml.numeric, keyboardHeight, 0, 0);
        qwertyKeyboard = new ResizableKeyboard(this, R.xml.qwerty, keyboardHeight, R.integer.keyboard_normal, 0);
        // Email reuses the qwerty layout file with a different mode resource from the normal
        // qwerty layout.
        emailKeyboard = new ResizableKeyboard(this, R.xml.qwerty, keyboardHeight, R.integer.keyboard_email, 0);
        symbolsKeyboard = new ResizableKeyboard(this, R.xml.symbols, keyboardHeight, 0, 0);
        subLangSymbols = new ResizableKeyboard(this, R.xml.sub_lang_symbols, keyboardHeight, 0, 0);
        symbolsShiftKeyboard = new ResizableKeyboard(this, R.xml.symbols_shift, keyboardHeight, 0, 0);
        subLangSymbolsShift = new ResizableKeyboard(this, R.xml.sub_lang_symbols_shift, keyboardHeight, 0, 0);
        otherKeyboard = new ResizableKeyboard(this, R.xml.other, keyboardHeight, 0, 0);
        otherShiftKeyboard = new ResizableKeyboard(this, R.xml.other_shift, keyboardHeight, 0, 0);

        // The dictionary used by the offline space path and commitSuggestion is rebuilt and loaded
        // here.
        dictionary = new WordDictionary(getApplicationContext());
        dictionary.load();
    }

    /**
     * Frees each key-sound player once its sound has finished playing.
     */
    class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();

        }
    }


    /**
     * Sends the typed word to the remote service. The background step only records the query; the
     * request is built and queued on the main thread in onPostExecute.
     */
    private class TransliterationTask extends AsyncTask<String, Integer, ArrayList<String>> {


        private String query;

        public ArrayList<String> buildSuggestions(String currentWord) {
            return new ArrayList<>();
        }

        @Override
        protected ArrayList<String> doInBackground(String... queries) {
            httpRequest.abort();
            query = queries[0];
            return buildSuggestions(queries[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Builds the request and its listener on the main thread, so the response callback can
         * change the strip directly.
         */
        @Override
        protected void onPostExecute(ArrayList<String> candidates) {


            class SuggestionResponseListener implements Response.Listener<String> {
                @Override
                public void onResponse(String response) {
                    // An empty response adds a "No Internet Connection Found" entry without
                    // clearing the strip first.
                    if (response.equals("") || response.equals(null)) {
                        TextView tv = new TextView(SoftKeyboard.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(40, 0, 40, 0);
                        params.gravity = Gravity.CENTER;
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.CENTER);

                        int pixelSize = (int) (getResources().getDimension(R.dimen.sp16) / getResources().getDisplayMetrics().density);
                        tv.setTextColor(Color.parseColor(settings.getColorHint()));
                        tv.setTextSize(pixelSize);
                        tv.setText("No Internet Connection Found");

                        suggestionsLayout.addView(tv);
                    } else {
                        Log.d("RRRRRRRRR", response);
                        try {
                            // The suggestion list sits at index path 1, 0, 1 of the response
                            // array.
                            JSONArray requestSuggestions = new JSONArray(response);
                            JSONArray suggestions = requestSuggestions.getJSONArray(1).getJSONArray(0).getJSONArray(1);


                            // The first suggestion is stored for the space handler in onKey. An
                            // empty list throws here, which ends in the catch and leaves the strip
                            // unchanged.
                            StickerStorage.firstSuggestion = suggestions.getString(0);

                            Log.d("bbbbbbbbbbbb", "" + suggestions.toString());

                            suggestionsLayout.removeAllViews();

                            for (int i = 0; i < suggestions.length(); i++) {

                                TextView tv = new TextView(SoftKeyboard.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                params.setMargins(40, 0, 40, 0);
                                params.gravity = Gravity.CENTER;
                                tv.setLayoutParams(params);
                                tv.setGravity(Gravity.CENTER);

                                int pixelSize = (int) (getResources().getDimension(R.dimen.sp16) / getResources().getDisplayMetrics().density);
                                tv.setTextColor(Color.parseColor(settings.getColorHint()));
                                tv.setTextSize(pixelSize);
                                tv.setText(suggestions.getString(i));

                                suggestionsLayout.addView(tv);

                                final int index = i;
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same tap rules as in showSuggestions, but it reads from
                                        // the JSON list and also clears the stored first
                                        // suggestion.
                                        if (fullscreenMode && completions != null && index >= 0 && index < completions.length) {
                                            CompletionInfo ci = completions[index];

                                            getCurrentInputConnection().commitCompletion(ci);
                                            updateShiftState(getCurrentInputEditorInfo());
                                        } else if (composingText.length() > 0) {

                                            composingText.setLength(index);
                                            try {
                                                composingText = new StringBuilder(suggestions.getString(index) + " ");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            commitComposing(getCurrentInputConnection());
                                        }
                                        currentWord = "";
                                        deleteCount = 1;
                                        suggestionsLayout.removeAllViews();
                                        suggestionsScroll.setVisibility(View.GONE);

                                        menuButton.setVisibility(View.VISIBLE);
                                        if (settings.getSpeechToText()) {
                                            micButton.setVisibility(View.VISIBLE);
                                        } else {
                                            micButton.setVisibility(View.GONE);
                                        }

                                        StickerStorage.firstSuggestion = "";
                                        transliterationLayout.setVisibility(View.VISIBLE);
                                        emojiButton.setVisibility(View.VISIBLE);
                                        artButton.setVisibility(View.VISIBLE);
                                        stickerButton.setVisibility(View.VISIBLE);
                                        gifButton.setVisibility(View.VISIBLE);
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            // Form fields: the lower-cased word, the language code resource, and a request for 5
            // suggestions.
            Request<String> request = new StringRequest(Request.Method.POST, requestUrl, new SuggestionResponseListener(), new ErrorListener()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("text", query);
                    params.put("itc", getResources().getString(R.string.api_language_code));
                    params.put("num", "5");
                    return params;
                }
            };
            // This tag lets requestSuggestions cancel an earlier request when the next character
            // arrives.
            request.setTag("REQUEST_TAG");


            requestQueue.add(request);
        }

        /**
         * On a network or server error, handleSuggestionResponse receives null, so it does
         * nothing.
         */
        class ErrorListener implements Response.ErrorListener {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleSuggestionResponse(query, null);
            }
        }
    }


    /**
     * Recognized speech is committed straight to the editor without touching the composing buffer.
     */
    class TextCommitListener implements SpeechToTextListener {

        @Override
        public void onTextRecognized(String text) {
            getCurrentInputConnection().commitText(text, 1);

        }
    }

    /**
     * Flips the saved transliteration setting and the per-view flag together, swaps the switch
     * icon, and sets the speech language: 1 when the switch is on, 0 when it is off.
     */
    class TransliterationToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            boolean isTransliteration = settings.getTransliteration();
            if (isTransliteration) {
                switchButton.setImageResource(getResources().getIdentifier(settings.getIconDisable(), "drawable", getPackageName()));
                settings.setTransliteration(false);
                transliterationOn = false;

            } else {
                switchButton.setImageResource(getResources().getIdentifier(settings.getIconEnable(), "drawable", getPackageName()));
                settings.setTransliteration(true);
                transliterationOn = true;

            }
            speechView.applyLanguage(transliterationOn ? 1 : 0);
        }
    }


    /**
     * Shows or hides the speech view in place of the keys, at the key area's current height, and
     * closes the other panels.
     */
    class MicButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideMenuPanel();
            int curHeight = keyboardView.getHeight();
            micLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, curHeight));

            // Speech uses language 0 only when transliteration is off and the main layout is
            // saved; otherwise it uses language 1.
            boolean isOtherKeyboard = prefs.getString("curkb", "main").equals("sub");

            if (settings.getTransliteration() != true && isOtherKeyboard == false) {
                speechView.applyLanguage(0);


            } else {
                speechView.applyLanguage(1);
            }

            if (micLayout.getVisibility() == View.VISIBLE) {

                keyboardView.setVisibility(View.VISIBLE);
                micLayout.setVisibility(View.GONE);
                stopSpeech();
            } else {
                speechView.setSpeechToTextListner(speechListener);
                micLayout.removeAllViews();
                micLayout.addView(speechView);
                micLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);

            }

            emojiPanel.setVisibility(View.GONE);
            artPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            gifPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles the GIF panel in place of the keys. Speech and the menu are closed first, and every
     * other panel is hidden.
     */
    class GifButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stopSpeech();
            hideMenuPanel();
            if (gifPanel.getVisibility() == View.VISIBLE) {

                keyboardView.setVisibility(View.VISIBLE);
                gifPanel.setVisibility(View.GONE);

            } else {
                // The panel takes the key view's current height, so the keyboard does not change
                // size; this reads the height before the keys are hidden.
                int curHeight = keyboardView.getHeight();
                gifPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, curHeight));
                gifPanel.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);

                // The first opening loads the static GIF map and its items; later openings only
                // refresh. The current connection is passed on each opening, so GIFs go to the
                // field in use now.
                if (StickerStorage.gifMap == null || StickerStorage.gifMap.size() == 0) {
                    StickerStorage.loadGifs();
                    gifController.loadItems();
                } else {
                    gifController.refresh();
                }
                gifController.setInputConnection(getCurrentInputConnection());


                gifPanel.removeAllViews();
                gifPanel.addView(gifController.getView());
            }
            micLayout.setVisibility(View.GONE);
            emojiPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            artPanel.setVisibility(View.GONE);

        }
    }


    /**
     * Same flow as the GIF panel, using the sticker map and controller.
     */
    class StickerButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stopSpeech();
            hideMenuPanel();
            if (stickerPanel.getVisibility() == View.VISIBLE) {

                keyboardView.setVisibility(View.VISIBLE);
                stickerPanel.setVisibility(View.GONE);

            } else {
                int curHeight = keyboardView.getHeight();
                stickerPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, curHeight));
                stickerPanel.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);

                if (StickerStorage.stickerMap == null || StickerStorage.stickerMap.size() == 0) {
                    StickerStorage.loadStickers();
                    stickerController.loadItems();
                } else {
                    stickerController.refresh();
                }
                stickerController.setInputConnection(getCurrentInputConnection());


                stickerPanel.removeAllViews();
                stickerPanel.addView(stickerController.getView());
            }
            micLayout.setVisibility(View.GONE);
            emojiPanel.setVisibility(View.GONE);
            artPanel.setVisibility(View.GONE);
            gifPanel.setVisibility(View.GONE);

        }
    }


    /**
     * Toggles the emoji-art panel. The controller is created in setupArtPanel for each new input
     * view.
     */
    class ArtButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stopSpeech();
            hideMenuPanel();
            if (artPanel.getVisibility() == View.VISIBLE) {

                keyboardView.setVisibility(View.VISIBLE);
                artPanel.setVisibility(View.GONE);

            } else {
                int curHeight = keyboardView.getHeight();
                artPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, curHeight));
                artPanel.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);


                // The art panel gets the current field's connection on each opening, while its
                // controller is built once per input view.
                artController.setInputConnection(getCurrentInputConnection());


                artPanel.removeAllViews();
                artPanel.addView(artController.getView());
            }
            micLayout.setVisibility(View.GONE);
            emojiPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            gifPanel.setVisibility(View.GONE);

        }
    }


    /**
     * Loads the static emoji-art map once while it is empty, and builds the controller for this
     * view's panel.
     */
    private void setupArtPanel() {

        if (StickerStorage.emojiArtMap == null || StickerStorage.emojiArtMap.size() == 0) {
            StickerStorage.loadEmojiArt(getApplicationContext());
        }
        artController = new ArtController(getApplicationContext(), artPanel);
        artController.init();
        artController.setEmojiMode(false);

        // The art panel's backspace also goes through handleBackspace, keeping the word tracking
        // consistent with the editor.
        ImageButton backspace = (ImageButton) artController.getView().findViewById(R.id.emojiarts_backspace);
        backspace.setOnTouchListener(new hani.momanii.supernova_emoji_library.Helper.h.c_2(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handleBackspace();
            }
        }));

    }

    /**
     * Toggles the emoji panel using emojiPanelOpen rather than the panel's visibility;
     * showKeyboard resets the flag whenever the keys come back.
     */
    class EmojiButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            stopSpeech();
            // clickCount is only written to the log.
            clickCount++;
            hideMenuPanel();
            Log.d(TAG, "onClick: " + clickCount);


            if (emojiPanelOpen) {
                emojiPanel.setVisibility(View.GONE);
                artPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                gifPanel.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
                emojiPanelOpen = false;

            } else {
                int curHeight = keyboardView.getHeight();
                emojiPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, curHeight));
                emojiPanel.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
                artPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                gifPanel.setVisibility(View.GONE);
                emojiPanelOpen = true;
            }

        }
    }

}
