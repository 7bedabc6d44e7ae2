// Stand-in for the supernova emoji library: holds the callback for a picked emoji. Not the real
// library.
package hani.momanii.supernova_emoji_library.Helper;

import emoji.data.Emoji;

public class b_2 {

    /** Called with the emoji the user tapped. */
    public interface b_3 {
        void a(Emoji emoji);
    }
}
