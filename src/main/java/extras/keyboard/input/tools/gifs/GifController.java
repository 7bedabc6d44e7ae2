/*
 * The only difference from a plain StickerController is the true passed as its third constructor
 * argument.
 */
package extras.keyboard.input.tools.gifs;

import android.content.Context;
import android.widget.RelativeLayout;

import easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_stickers.StickerController;

/**
 * GIF panel: the sticker panel over StickerStorage.gifMap and the GIF thumbs.
 */
public class GifController extends StickerController {

    public GifController(Context context, RelativeLayout panel) {
        super(context, panel, true);
    }
}
