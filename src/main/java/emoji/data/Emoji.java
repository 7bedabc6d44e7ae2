/*
 * Wraps the text of one emoji in an immutable value that only the two factories create, either
 * from a single UTF-16 char or from a whole code point.
 */
package emoji.data;

/**
 * One emoji as the text it is committed with.
 */
public class Emoji {
    private final String emoji;

    private Emoji(String emoji) {
        this.emoji = emoji;
    }

    public static Emoji ofChar(char ch) {
        return new Emoji(String.valueOf(ch));
    }

    /**
     * Code points above U+FFFF become a surrogate pair.
     */
    public static Emoji ofCodePoint(int codePoint) {
        return new Emoji(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
