/*
 * Two static keyboard slots, null until assigned and shared by everything in the process.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

import android.inputmethodservice.Keyboard;

/**
 * The keyboards chosen for the current field: the one its input type asks for, and the numeric
 * one, on which keys show no preview.
 */
public class KeyboardHolder {
    public static Keyboard primaryKeyboard;
    public static Keyboard secondaryKeyboard;
}
