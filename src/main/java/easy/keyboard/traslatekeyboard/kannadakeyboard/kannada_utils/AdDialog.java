/*
 * Builds its content in code: a single padded line of text in a dialog with no title.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * The dialog shown while an interstitial ad is loading.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView message = new TextView(context);
        int padding = StickerStorage.dpToPx(context, 24);
        message.setPadding(padding, padding, padding, padding);
        message.setText("Loading Ad...");
        setContentView(message);
        // Back presses and outside taps can't close it, so whatever shows it has to call dismiss.
        setCancelable(false);
    }
}
