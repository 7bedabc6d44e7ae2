/*
 * Turns Latin-letter words into Kannada script in two layers: an exact-match map of learnt words,
 * and the table-driven rules of toKannada for every other word. learnWord fills the map and
 * persists each pair, and load rebuilds the map from shared preferences. The constructor only
 * opens the preferences, so transliterate sees saved words only after load has run, though words
 * learnt by this instance are seen at once. toKannada scans left to right, trying the vowel table
 * before the consonant table at each index. It also tracks whether the last output was a bare
 * consonant, to choose vowel signs and place viramas.
 */
package extras.keyboard.input.tools.dictionary;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Offline Latin-to-Kannada conversion. Words the user picked are learnt and kept in shared
 * preferences, so they survive restarts; any other word goes through the rules of toKannada.
 */
public class WordDictionary {

    /**
     * load reads every String entry in this file as a learnt word, so any other String stored here
     * would be treated as one.
     */
    private static final String PREFS_NAME = "word_dictionary";
    /**
     * Appended after a consonant that no vowel follows, either joining it to the next consonant or
     * closing it off: "kta" gives ಕ್ತ and a lone "k" gives ಕ್.
     */
    private static final String VIRAMA = "್";

    /*
     * Scheme (lowercase): a aa i ii/ee u uu/oo rru e ae ai o oa au are the vowels
     * (ಅ ಆ ಇ ಈ ಉ ಊ ಋ ಎ ಏ ಐ ಒ ಓ ಔ); capital E and O also give ಏ and ಓ, every other capital
     * counts as its lowercase letter. "rru" is used for ಋ because "ru" must stay ರು (ooru -> ಊರು).
     * Consonants are matched longest first; f q x z are spelt ಫ ಕ ಕ್ಸ ಜ, and "ng" is the
     * anusvara before ಗ (bengaluru -> ಬೆಂಗಲುರು).
     * Each row: spelling, independent vowel, vowel sign after a consonant.
     */
    private static final String[][] VOWELS = {
            {"rru", "ಋ", "ೃ"},
            {"aa", "ಆ", "ಾ"},
            {"ai", "ಐ", "ೈ"},
            {"au", "ಔ", "ೌ"},
            {"ae", "ಏ", "ೇ"},
            {"ii", "ಈ", "ೀ"},
            {"ee", "ಈ", "ೀ"},
            {"uu", "ಊ", "ೂ"},
            {"oo", "ಊ", "ೂ"},
            {"oa", "ಓ", "ೋ"},
            {"a", "ಅ", ""},
            {"i", "ಇ", "ಿ"},
            {"u", "ಉ", "ು"},
            {"e", "ಎ", "ೆ"},
            {"E", "ಏ", "ೇ"},
            {"o", "ಒ", "ೊ"},
            {"O", "ಓ", "ೋ"}
    };

    /**
     * Row order is priority, because match returns the first row that fits: "chh" must come before
     * "ch", and "ch" before "c", or the longer spelling would be split up.
     */
    private static final String[][] CONSONANTS = {
            {"chh", "ಛ"},
            {"kh", "ಖ"},
            {"gh", "ಘ"},
            {"ng", "ಂಗ"},
            {"ch", "ಚ"},
            {"jh", "ಝ"},
            {"ny", "ಞ"},
            {"th", "ಥ"},
            {"dh", "ಧ"},
            {"ph", "ಫ"},
            {"bh", "ಭ"},
            {"sh", "ಶ"},
            {"k", "ಕ"},
            {"g", "ಗ"},
            {"c", "ಚ"},
            {"j", "ಜ"},
            {"t", "ತ"},
            {"d", "ದ"},
            {"n", "ನ"},
            {"p", "ಪ"},
            {"b", "ಬ"},
            {"m", "ಮ"},
            {"y", "ಯ"},
            {"r", "ರ"},
            {"l", "ಲ"},
            {"v", "ವ"},
            {"w", "ವ"},
            {"s", "ಸ"},
            {"h", "ಹ"},
            {"f", "ಫ"},
            {"q", "ಕ"},
            {"x", "ಕ್ಸ"},
            {"z", "ಜ"}
    };

    private final SharedPreferences prefs;
    /**
     * Keyed by the exact typed word, so lookups are case-sensitive; filled by load and learnWord.
     */
    private final HashMap<String, String> learntWords = new HashMap<>();

    public WordDictionary(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Restores the learnt words saved by earlier instances.
     */
    public void load() {
        // Clearing first makes load a full replacement, so entries no longer in the preferences
        // don't linger from an earlier call.
        learntWords.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Values of any other type in the file are skipped.
            if (entry.getValue() instanceof String) {
                learntWords.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    public void learnWord(String key, String value) {
        // A null key or value is ignored and nothing is stored.
        if (key == null || value == null) {
            return;
        }
        learntWords.put(key, value);
        // The in-memory map is updated before the asynchronous apply, so transliterate returns the
        // new word at once, even before the write reaches disk.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * A learnt word for this key wins over the rules.
     */
    public String transliterate(String word) {
        if (word == null) {
            return "";
        }
        // "Kannada" and "kannada" are separate keys; a miss falls through to the rules.
        String learnt = learntWords.get(word);
        if (learnt != null) {
            return learnt;
        }
        return toKannada(word);
    }

    public static String toKannada(String latin) {
        if (latin == null) {
            return "";
        }
        // Capitals other than E and O count as lowercase letters.
        StringBuilder text = new StringBuilder(latin.length());
        for (int k = 0; k < latin.length(); k++) {
            char c = latin.charAt(k);
            // E and O stay capital because VOWELS has their own rows, giving ಏ and ಓ; lowercasing
            // them would give ಎ and ಒ instead.
            if (c >= 'A' && c <= 'Z' && c != 'E' && c != 'O') {
                c = Character.toLowerCase(c);
            }
            text.append(c);
        }
        String s = text.toString();

        StringBuilder out = new StringBuilder();
        boolean afterConsonant = false;
        int i = 0;
        // Each pass consumes one vowel spelling, one consonant spelling or one other character.
        // Vowels are tried first, so in "krru" the "rru" after k is read as a vowel, giving ಕೃ.
        while (i < s.length()) {
            String[] vowel = match(VOWELS, s, i);
            if (vowel != null) {
                // After a consonant the vowel becomes its sign; "a" is the inherent vowel.
                out.append(afterConsonant ? vowel[2] : vowel[1]);
                afterConsonant = false;
                // Advances by the length of the matched spelling, for example 2 for "aa".
                i += vowel[0].length();
                continue;
            }
            String[] consonant = match(CONSONANTS, s, i);
            if (consonant != null) {
                // For two consonants in a row, the first gets a virama so they join.
                if (afterConsonant) {
                    out.append(VIRAMA);
                }
                out.append(consonant[1]);
                afterConsonant = true;
                i += consonant[0].length();
                continue;
            }
            // Any other character, such as a space, digit or punctuation mark, closes a pending
            // consonant with a virama and is copied unchanged: "k 1" gives ಕ್ 1.
            if (afterConsonant) {
                out.append(VIRAMA);
                afterConsonant = false;
            }
            out.append(s.charAt(i));
            i++;
        }
        // Trace of "kannad": ಕ, then "a" adds nothing, then ನ, then a virama and ನ, then "a", then
        // ದ, and this final virama, giving ಕನ್ನದ್.
        if (afterConsonant) {
            out.append(VIRAMA);
        }
        return out.toString();
    }

    /**
     * Returns the first row whose spelling starts at index, or null. Because table order decides,
     * longer spellings such as "aa" are listed before their prefixes. The comparison is
     * case-sensitive, so capitals match only the "E" and "O" rows.
     */
    private static String[] match(String[][] table, String s, int index) {
        for (String[] row : table) {
            if (s.startsWith(row[0], index)) {
                return row;
            }
        }
        return null;
    }
}
