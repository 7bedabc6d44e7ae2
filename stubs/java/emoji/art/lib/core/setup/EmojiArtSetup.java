// Stand-in for the emoji art library's setup step: the app builds one after loading its emoji
// art, and there is nothing left to set up here. Not the real library.
package emoji.art.lib.core.setup;

public class EmojiArtSetup {
    public EmojiArtSetup() {
    }
}
