/*
 * Builds a soft keyboard from an XML layout, then spaces it out to a total height the caller
 * gives, split into equal rows chosen by sizeMode. While the superclass constructor parses the
 * layout, it calls createKeyFromXml, which wraps each key in EdgeAwareKey and remembers the enter
 * key. The constructor then sets keyHeight, and setKeyHeight restacks the rows from the top.
 * applyImeAction later relabels the remembered enter key, and getNearestKeys reports touches
 * through EdgeAwareKey's edge-tolerant hit test.
 */
package easy.keyboard.traslatekeyboard.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;

import easy.keyboard.traslatekeyboard.kannadakeyboard.R;

import java.util.List;

public class ResizableKeyboard
        extends Keyboard {
    int rowGap;
    int keyHeight;
    /**
     * Set while the superclass constructor runs; the value survives the subclass field setup
     * because the field has no initializer.
     */
    private Key enterKey;
    private Context context;
    int yOffset;
    int keyboardHeight;

    /**
     * sizeMode 0 to 3 means 4 to 7 rows, so height 800 with sizeMode 1 makes keys 160 pixels tall.
     * Any other sizeMode leaves keyHeight at 0.
     */
    public ResizableKeyboard(Context context, int xmlLayoutResId, int height, int modeId, int sizeMode) {
        super(context, xmlLayoutResId, modeId);
        this.context = context;
        this.keyboardHeight = height;
        if (sizeMode == 0) {
            this.keyHeight = height / 4;
        } else if (sizeMode == 1) {
            this.keyHeight = height / 5;
        } else if (sizeMode == 2) {
            this.keyHeight = height / 6;
        } else if (sizeMode == 3) {
            this.keyHeight = height / 7;
        }
        this.rowGap = 0;
        this.setKeyHeight(this.keyHeight);
        this.getNearestKeys(0, 0);
    }

    /**
     * Relabels the enter key from the EditorInfo imeOptions action: go, search, send, next, done.
     * The mask keeps the no-enter-action flag, so any value carrying it falls to default and shows
     * the return icon. The label is cleared whenever an icon is set, and the icon whenever a label
     * is set.
     */
    void applyImeAction(Resources res, int action) {
        // Does nothing if the layout had no key with code 10.
        if (this.enterKey != null) {
            // Action bits together with the no-enter-action flag
            switch (action & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                case EditorInfo.IME_ACTION_SEARCH: {
                    this.enterKey.icon = ContextCompat.getDrawable(context, R.drawable.ic_search);
                    this.enterKey.label = null;
                    break;
                }
                case EditorInfo.IME_ACTION_GO: {
                    this.enterKey.iconPreview = null;
                    this.enterKey.icon = null;
                    this.enterKey.label = res.getText(R.string.label_go_key);
                    break;
                }
                case EditorInfo.IME_ACTION_DONE: {
                    this.enterKey.iconPreview = null;
                    this.enterKey.icon = null;
                    this.enterKey.label = res.getText(R.string.label_done_key);
                    break;
                }
                case EditorInfo.IME_ACTION_NEXT: {
                    this.enterKey.iconPreview = null;
                    this.enterKey.icon = null;
                    this.enterKey.label = res.getText(R.string.label_next_key);
                    break;
                }
                case EditorInfo.IME_ACTION_SEND: {
                    this.enterKey.iconPreview = null;
                    this.enterKey.icon = null;
                    this.enterKey.label = res.getText(R.string.label_send_key);
                    break;
                }
                default: {
                    this.enterKey.icon = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_return);
                    this.enterKey.label = null;
                }
            }
        }
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        ResizableKeyboard.EdgeAwareKey key = new ResizableKeyboard.EdgeAwareKey(res, parent, x, y, parser);
        // Code 10 is the newline character; if several keys carry it, the last one parsed is kept.
        if (key.codes[0] == 10) {
            this.enterKey = key;
        }
        return key;
    }

    /**
     * Reports the requested height, not the sum of the rows.
     */
    @Override
    public int getHeight() {
        return this.keyboardHeight;
    }

    @Override
    protected int getKeyHeight() {
        return this.keyHeight;
    }

    /**
     * Returns the index of the first key whose hit test accepts the point as a one-element array,
     * or an empty array when no key does. Edge keys can claim points outside the keyboard.
     */
    @Override
    public int[] getNearestKeys(int x, int y) {
        List<Key> keys = this.getKeys();
        Key[] keyArray = keys.toArray(new Key[keys.size()]);
        int index = 0;
        for (Key key : keyArray) {
            if (key.isInside(x, y)) {
                return new int[]{index};
            }
            ++index;
        }
        return new int[0];
    }

    /**
     * Keys in the first row (y 0) stay where they are. The first key with a larger original y
     * starts a new row, which moves yOffset on by keyHeight plus rowGap and puts every key of that
     * row there. With keyHeight 160, rows at original y 0, 50 and 100 end at 0, 160 and 320.
     * yOffset is a field, so its value carries over between calls.
     */
    @Override
    protected void setKeyHeight(int pixels) {
        int previousY = 0;
        List<Key> keys = this.getKeys();
        for (Key key : keys) {
            key.height = pixels;
            if (key.y == 0) continue;
            int deltaY = key.y - previousY;
            if (deltaY > 0) {
                this.yOffset += this.keyHeight + this.rowGap;
                // Recorded before key.y is overwritten, so the later keys of the same row compare
                // against their original y and stay in that row.
                previousY = key.y;
            }
            key.y = this.yOffset;
        }
        super.setKeyHeight(pixels);
    }

    private static class EdgeAwareKey
            extends Key {
        EdgeAwareKey(Resources res, Row row, int x, int y, XmlResourceParser parser) {
            super(res, row, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y) {
            // A key on an edge also accepts touches beyond that edge, so a left-edge key at x 0 with
            // width 100 takes a touch at x -5.
            boolean leftEdge = (this.edgeFlags & Keyboard.EDGE_LEFT) > 0;
            boolean rightEdge = (this.edgeFlags & Keyboard.EDGE_RIGHT) > 0;
            boolean topEdge = (this.edgeFlags & Keyboard.EDGE_TOP) > 0;
            boolean bottomEdge = (this.edgeFlags & Keyboard.EDGE_BOTTOM) > 0;
            if (x >= this.x || leftEdge && x <= this.x + this.width) {
                if (x < this.x + this.width || rightEdge && x >= this.x) {
                    if (y >= this.y || topEdge && y <= this.y + this.height) {
                        if (y < this.y + this.height) {
                            return true;
                        }
                        // Past the bottom, only a bottom-edge key still matches: one at y 480 with
                        // height 160 accepts y 700.
                        return bottomEdge && y >= this.y;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
    }

}
