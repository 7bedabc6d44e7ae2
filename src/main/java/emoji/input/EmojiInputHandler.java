/*
 * Routes Emoji objects into the editor's active InputConnection. The constructor creates an h over
 * the given root view with the current emojiMode. bindCommitListener registers, through
 * emojiPopup.i, a callback that commits the text of each Emoji it receives. setEmojiMode stores
 * the flag and passes it to emojiPopup.m. The callback reads inputConnection when each emoji
 * arrives, so setInputConnection may be called before or after binding.
 */
package emoji.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputConnection;

import emoji.data.Emoji;

import hani.momanii.supernova_emoji_library.Helper.b_2;
import hani.momanii.supernova_emoji_library.Helper.h;

public class EmojiInputHandler {

    InputConnection inputConnection;

    boolean emojiMode = false;

    h emojiPopup;

    View rootView;

    public EmojiInputHandler(Context context, View view){
        this.rootView = view;
        // emojiMode is still false here, because field initializers run before the constructor
        // body.
        emojiPopup = new h(rootView, context, emojiMode);
    }



    private void refreshPopup(){
        emojiPopup.m(emojiMode);
    }

    public View getEmojiView(){
        return emojiPopup.g();
    }

    public void bindCommitListener(){
        emojiPopup.i(new b_2.b_3() {
            @Override
            @SuppressLint("NewApi")
            public void a(Emoji emoji) {
                // The emoji is dropped when no connection has been set or a null arrives.
                // newCursorPosition 1 places the cursor after the inserted text.
                if (inputConnection != null && emoji != null) {
                    inputConnection.commitText(emoji.getEmoji(), 1);
                }
            }
        });
    }

    public void setInputConnection(InputConnection ic){
        inputConnection = ic;
    }

    public void setEmojiMode(boolean v){
        this.emojiMode = v;
        refreshPopup();
    }
}
