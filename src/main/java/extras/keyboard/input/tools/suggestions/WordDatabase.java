/*
 * Looks up words in a bundled SQLite database, which DatabaseHelper opens lazily on the first
 * getSuggestions call. Each call runs one parameterised query and copies the rows into a fresh
 * list.
 */
package extras.keyboard.input.tools.suggestions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Word suggestions from the prebuilt words.db asset: table words(language, word, rank), where a
 * lower rank is a more common word.
 */
public class WordDatabase {

    private static final String DATABASE_NAME = "words.db";

    private final Context context;
    private DatabaseHelper helper;

    /**
     * The database is opened on the first lookup, so building this on the main thread does no
     * disk I/O.
     */
    public WordDatabase(Context context) {
        this.context = context;
    }

    /**
     * Words of the language that start with prefix (case-insensitive), most common first, at
     * most 10. A null language gives an empty list.
     */
    public ArrayList<String> getSuggestions(String prefix, String language) {
        ArrayList<String> words = new ArrayList<>();
        // A null prefix also gives an empty list. An empty prefix matches every word of the
        // language, and the 10 lowest ranks are returned.
        if (prefix == null || language == null) {
            return words;
        }
        // The prefix is escaped and then followed by %, so its own % and _ match literally: "a_b"
        // becomes the pattern a\_b%.
        Cursor cursor = getDatabase().rawQuery(
                "SELECT word FROM words WHERE language = ? AND word LIKE ? ESCAPE '\\' ORDER BY rank LIMIT 10",
                new String[]{language, escapeLike(prefix) + "%"});
        try {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        } finally {
            // Runs even if reading throws, so the cursor is never left open.
            cursor.close();
        }
        return words;
    }

    /**
     * Synchronized so that two first lookups from different threads create only one helper.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new DatabaseHelper(context, DATABASE_NAME);
        }
        return helper.getDatabase();
    }

    private static String escapeLike(String text) {
        // Backslashes are doubled first; doing it later would also double the escapes just added
        // before % and _.
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
