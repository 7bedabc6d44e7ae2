/*
 * A plain holder for a key and a value; the constructor takes the key first.
 */
package app.model;

public class TextPair {
    public String value;
    public String key;

    public TextPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
