package app.model;

public class Token {
    public String url;
    public String path;
    public boolean selected;

    /**
     * Arguments go url, path, selected; nothing here is checked for null.
     */
    public Token(String url,String path, boolean selected) {
        this.url = url;
        this.path=path;
        this.selected = selected;
    }
}
