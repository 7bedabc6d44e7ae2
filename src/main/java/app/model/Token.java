package app.model;

public class Token {
    public String text;
    public String title;
    public boolean selected;

    /**
     * Arguments go text, title, selected; nothing here is checked for null.
     */
    public Token(String text,String title, boolean selected) {
        this.text = text;
        this.title=title;
        this.selected = selected;
    }
}
