/*
 * Replaces KeyboardView's key drawing with its own pass in onDraw. For each key it fills a rounded
 * rectangle in the theme colour for the key's kind and state, then draws the key's icon or label.
 * Colours and the effect switch are read from KeyboardPreferences on every draw, so theme changes
 * show on the next redraw. The font and the effect bitmap are cached and rebuilt only when their
 * setting changes.
 */
package easy.keyboard.traslatekeyboard.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.KeyboardPreferences;
import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils.StickerStorage;

/**
 * Draws the keys in the colours and font of the settings. Keys with a negative code, enter and
 * space are special keys. With effects on, the chosen effect icon is drawn at the pressed key.
 */
public class LatinKeyboardView extends KeyboardView {
    private final KeyboardPreferences prefs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String fontPath;
    private Typeface font;
    /**
     * No setting matches -1, so the first draw with effects on always decodes the bitmap.
     */
    private int effectPos = -1;
    private Bitmap effect;
    /**
     * -1 means no press has been reported, and no effect is drawn until one is.
     */
    private int pressedX = -1;
    private int pressedY = -1;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefs = new KeyboardPreferences(context);
    }

    /**
     * Where the effect icon is drawn: the top left corner of the pressed key.
     */
    public void setPressedKeyPosition(int x, int y) {
        pressedX = x;
        pressedY = y;
        invalidate();
    }

    static boolean isSpecialKey(Keyboard.Key key) {
        // Only the first code is checked, so a key with several codes is judged by its primary
        // one.
        int code = key.codes[0];
        return code < 0 || code == 10 || code == 32 || code == 30000;
    }

    private Typeface keyFont() {
        String path = prefs.getKeyFont();
        // Compared with the last path, so the asset is loaded once per font change, not on every
        // draw.
        if (!path.equals(fontPath)) {
            fontPath = path;
            try {
                font = Typeface.createFromAsset(getContext().getAssets(), path);
            } catch (RuntimeException e) {
                // A missing or unreadable asset falls back to the default typeface. The failed
                // path is kept, so the load is not retried until the setting changes.
                font = Typeface.DEFAULT;
            }
        }
        return font;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        // Each key is inset by 2dp on every side, which leaves visible gaps between keys, and its
        // corners are rounded with twice that radius.
        float gap = StickerStorage.dpToPx(getContext(), 2);
        paint.setTypeface(keyFont());
        paint.setTextAlign(Paint.Align.CENTER);
        for (Keyboard.Key key : keyboard.getKeys()) {
            boolean special = isSpecialKey(key);
            String colour;
            if (special) {
                colour = key.pressed ? prefs.getSpecialPressedKeyColor() : prefs.getSpecialNormalKeyColor();
            } else {
                colour = key.pressed ? prefs.getPressedKeyColor() : prefs.getNormalKeyColor();
            }
            paint.setColor(Color.parseColor(colour));
            rect.set(key.x + gap, key.y + gap, key.x + key.width - gap, key.y + key.height - gap);
            canvas.drawRoundRect(rect, gap * 2, gap * 2, paint);

            if (key.icon != null) {
                Drawable icon = key.icon;
                // The icon is centred and never drawn larger than its key; for example, a 60 px
                // wide icon on a 100 px key starts 20 px in.
                int w = Math.min(icon.getIntrinsicWidth(), key.width);
                int h = Math.min(icon.getIntrinsicHeight(), key.height);
                int left = key.x + (key.width - w) / 2;
                int top = key.y + (key.height - h) / 2;
                icon.setBounds(left, top, left + w, top + h);
                icon.draw(canvas);
            } else if (key.label != null) {
                String label = key.label.toString();
                // Only one-character labels follow shift; longer labels keep their case.
                if (keyboard.isShifted() && label.length() == 1) {
                    label = label.toUpperCase();
                }
                paint.setColor(Color.parseColor(special ? prefs.getSpecialForegroundColor() : prefs.getForegroundColor()));
                // Example: on a 60 px tall key, a single character starts at 30 px text and a
                // longer label at 20 px.
                paint.setTextSize(label.length() > 1 ? key.height / 3f : key.height / 2f);
                // Narrow keys (the Kannada rows) shrink the label so that it stays inside its key.
                float room = rect.width() - gap * 2;
                float width = paint.measureText(label);
                if (width > room) {
                    // Scales the size by the ratio; for example, 40 px of room for a 50 px label
                    // turns size 30 into 24.
                    paint.setTextSize(paint.getTextSize() * room / width);
                }
                // Ascent is negative, so subtracting the mean of descent and ascent puts the
                // text's vertical middle at the key's centre.
                float baseline = key.y + key.height / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(label, key.x + key.width / 2f, baseline, paint);
            }
        }
        if (prefs.getEffect() && pressedX >= 0) {
            // Decoded again only when another effect is chosen, not on every draw.
            if (effectPos != prefs.getEffectPos()) {
                effectPos = prefs.getEffectPos();
                effect = BitmapFactory.decodeResource(getResources(), StickerStorage.particleIcons[effectPos]);
            }
            if (effect != null) {
                canvas.drawBitmap(effect, pressedX, pressedY, null);
            }
        }
    }
}
