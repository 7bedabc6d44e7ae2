/*
 * Callback through which SpeechInputView hands over the top recognized text.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

public interface SpeechToTextListener {
    void onTextRecognized(String text);
}
