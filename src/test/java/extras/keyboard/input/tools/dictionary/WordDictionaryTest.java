package extras.keyboard.input.tools.dictionary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordDictionaryTest {

    @Test
    public void rulesSpellLatinWordsInKannada() {
        String[][] cases = {
                {"namaste", "ನಮಸ್ತೆ"},      // inherent a, virama joins s and t, vowel sign
                {"ooru", "ಊರು"},           // independent long vowel, "ru" stays ರು
                {"krrushi", "ಕೃಶಿ"},         // rru is ಋ, sh before s
                {"bhaarata", "ಭಾರತ"},       // bh and aa matched longest first
                {"chhatri", "ಛತ್ರಿ"},        // chh before ch and c
                {"bengaluru", "ಬೆಂಗಲುರು"},   // ng is the anusvara before ಗ
                {"neenu", "ನೀನು"},
                {"aitu", "ಐತು"},
                {"kai", "ಕೈ"},
                {"bEku", "ಬೇಕು"},           // capital E and O are the long vowels
                {"hOgu", "ಹೋಗು"},
                {"Rama", "ರಮ"},            // other capitals count as lowercase
                {"man", "ಮನ್"},            // a final consonant keeps its virama
                {"xerox", "ಕ್ಸೆರೊಕ್ಸ್"},
                {"k1 go", "ಕ್1 ಗೊ"},        // other characters pass through and end a cluster
                {"", ""},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], WordDictionary.toKannada(c[0]));
        }
        assertEquals("", WordDictionary.toKannada(null));
    }

    @Test
    public void learntWordsWinOverTheRulesAndPersist() {
        WordDictionary first = new WordDictionary(RuntimeEnvironment.getApplication());
        first.learnWord("nanu", "ನಾನು");
        first.learnWord("nanu", "ನನ್ನ");
        assertEquals("ನನ್ನ", first.transliterate("nanu"));

        WordDictionary next = new WordDictionary(RuntimeEnvironment.getApplication());
        assertEquals("ನನು", next.transliterate("nanu"));
        next.load();
        assertEquals("ನನ್ನ", next.transliterate("nanu"));
        assertEquals("ಮನೆ", next.transliterate("mane"));
    }
}
