/*
 * A LinearLayout with one status line that drives a single SpeechRecognizer, created the first
 * time it is needed. Attaching the view to a window or tapping it calls startListening, which
 * sends a free-form recognition intent in the current language. ResultListener then updates the
 * status and passes the first result to the SpeechToTextListener. applyLanguage only affects the
 * next startListening call.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The voice panel: it listens once it is shown, or when tapped, and hands the best result to its
 * listener. Language 0 is English, 1 Kannada.
 */
public class SpeechInputView extends LinearLayout {
    /**
     * Created on the first startListening call and reused for later ones.
     */
    public SpeechRecognizer speechRecognizer;
    private SpeechToTextListener listener;
    /**
     * Sent as EXTRA_LANGUAGE; it stays en-IN until applyLanguage picks another.
     */
    private String language = "en-IN";
    private final TextView status;

    public SpeechInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setTextSize(18);
        status.setGravity(Gravity.CENTER);
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startListening();
            }
        });
    }

    public void applyLanguage(int lang) {
        // Only 1 selects Kannada; any other value, such as 0 or 2, falls back to English.
        language = lang == 1 ? "kn-IN" : "en-IN";
    }

    public void setSpeechToTextListner(SpeechToTextListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Showing the panel starts recognition without a tap.
        startListening();
    }

    void startListening() {
        // The listener is set once, when the recognizer is made, so every later session reports to
        // the same ResultListener.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            speechRecognizer.setRecognitionListener(new ResultListener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        // The status shows the language tag, for example Listening... (kn-IN) after
        // applyLanguage(1).
        status.setText("Listening... (" + language + ")");
        speechRecognizer.startListening(intent);
    }

    class ResultListener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            // The recognizer orders results best first, so index 0 is the top match.
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            status.setText("Tap to speak");
            // An empty result or a missing listener only resets the status.
            if (texts != null && !texts.isEmpty() && listener != null) {
                listener.onTextRecognized(texts.get(0));
            }
        }

        @Override
        public void onError(int error) {
            // Every error code gets the same message; a tap starts a new attempt.
            status.setText("Not recognised, tap to speak");
        }

        /**
         * RecognitionListener requires the remaining callbacks; they are left empty.
         */
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
