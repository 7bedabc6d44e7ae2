/*
 * Each getter reads one key from the keyboard_settings file with a fixed default, and each setter
 * writes it straight away through a private helper. No instance caches anything, because every
 * getter reads the SharedPreferences again; this is how LatinKeyboardView sees theme changes on
 * its next draw. Each key string is repeated in its getter and setter, so renaming only one side
 * splits the setting in two.
 */
package easy.keyboard.traslatekeyboard.kannadakeyboard.kannada_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The keyboard's settings and theme, kept in one SharedPreferences file. Colours are strings that
 * Color.parseColor accepts; backgrounds and icons are drawable names. The defaults are the first
 * simple theme.
 */
public class KeyboardPreferences {
    /**
     * Every instance opens the same file by name, so a change made through one is read by the
     * others.
     */
    private final SharedPreferences prefs;

    public KeyboardPreferences(Context context) {
        prefs = context.getSharedPreferences("keyboard_settings", Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private void putString(String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getter called right after sees it.
        prefs.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * These switches default to on; sound, vibration and effect below default to off.
     */
    public boolean getAutoCapitalize() { return getBoolean("auto_capitalize", true); }
    public void setAutoCapitalize(boolean value) { putBoolean("auto_capitalize", value); }

    public boolean getSuggestion() { return getBoolean("suggestion", true); }
    public void setSuggestion(boolean value) { putBoolean("suggestion", value); }

    public boolean getTransliteration() { return getBoolean("transliteration", true); }
    public void setTransliteration(boolean value) { putBoolean("transliteration", value); }

    public boolean getSpeechToText() { return getBoolean("speech_to_text", true); }
    public void setSpeechToText(boolean value) { putBoolean("speech_to_text", value); }

    public boolean getPopup() { return getBoolean("popup", true); }
    public void setPopup(boolean value) { putBoolean("popup", value); }

    public boolean getSound() { return getBoolean("sound", false); }
    public void setSound(boolean value) { putBoolean("sound", value); }

    public boolean getVibration() { return getBoolean("vibration", false); }
    public void setVibration(boolean value) { putBoolean("vibration", value); }

    public boolean getEffect() { return getBoolean("effect", false); }
    public void setEffect(boolean value) { putBoolean("effect", value); }

    /** Index into StickerStorage.particleIcons. */
    public int getEffectPos() { return getInt("effect_pos", 0); }
    /**
     * LatinKeyboardView indexes particleIcons with this value, so it must lie between 0 and that
     * array's length minus one.
     */
    public void setEffectPos(int value) { putInt("effect_pos", value); }

    /** Set by the setup screens; true while the keyboard still has to be set up. */
    public void setEnable(boolean value) { putBoolean("enable", value); }

    /** Heights in pixels; -1 means the default height. */
    public int getKbHeight() { return getInt("kb_height", -1); }
    public void setKbHeight(int value) { putInt("kb_height", value); }

    public int getKbHeightLand() { return getInt("kb_height_land", -1); }
    /**
     * Kept apart from the portrait value, so each orientation has its own height.
     */
    public void setKbHeightLand(int value) { putInt("kb_height_land", value); }

    /**
     * The seek bar positions are stored beside the heights and default to 25 in portrait and 50 in
     * landscape; nothing here ties them to the pixel values.
     */
    public int getSeekProgress() { return getInt("seek_progress", 25); }
    public void setSeekProgress(int value) { putInt("seek_progress", value); }

    public int getSeekProgressLand() { return getInt("seek_progress_land", 50); }
    public void setSeekProgressLand(int value) { putInt("seek_progress_land", value); }

    /** How many times the keyboard has been opened. */
    public int getOpenCount() { return getInt("open_count", 0); }
    /**
     * Only stores the value it is given; counting up is left to the caller.
     */
    public void setOpenCount(int value) { putInt("open_count", value); }

    public String getSoundName() { return getString("sound_name", "default_sound"); }
    public void setSoundName(String value) { putString("sound_name", value); }

    /** Asset path of the key font. */
    public String getKeyFont() { return getString("key_font", "fonts/default.ttf"); }
    /**
     * LatinKeyboardView reloads the typeface when this path changes and falls back to the default
     * typeface if the asset can't be loaded.
     */
    public void setKeyFont(String value) { putString("key_font", value); }

    /** Drawable name of a custom background, or the path of a live GIF. */
    public String getIsBg() { return getString("is_bg", ""); }
    public void setIsBg(String value) { putString("is_bg", value); }

    /**
     * Despite the name, the stored value and its default are drawable names, not colour strings.
     */
    public String getBackgroundColor() { return getString("background", "simple_bg0"); }
    public void setBackgroundColor(String value) { putString("background", value); }

    public String getTopBackground() { return getString("top_background", "simple_top0"); }
    public void setTopBackground(String value) { putString("top_background", value); }

    /**
     * Label colours for normal and special keys, both white by default.
     */
    public String getForegroundColor() { return getString("foreground", "#FFFFFF"); }
    public void setForegroundColor(String value) { putString("foreground", value); }

    public String getSpecialForegroundColor() { return getString("special_foreground", "#FFFFFF"); }
    public void setSpecialForegroundColor(String value) { putString("special_foreground", value); }

    /**
     * Key fill colours in #AARRGGBB form. LatinKeyboardView passes them to Color.parseColor on
     * every draw, so a value it can't parse throws there.
     */
    public String getNormalKeyColor() { return getString("key_normal", "#FF3C3F41"); }
    public void setNormalKeyColor(String value) { putString("key_normal", value); }

    public String getPressedKeyColor() { return getString("key_pressed", "#FF5C5F61"); }
    public void setPressedKeyColor(String value) { putString("key_pressed", value); }

    /**
     * Fill colours for LatinKeyboardView's special keys, darker than the normal pair by default.
     */
    public String getSpecialNormalKeyColor() { return getString("special_key_normal", "#FF2B2D2F"); }
    public void setSpecialNormalKeyColor(String value) { putString("special_key_normal", value); }

    public String getSpecialPressedKeyColor() { return getString("special_key_pressed", "#FF4B4D4F"); }
    public void setSpecialPressedKeyColor(String value) { putString("special_key_pressed", value); }

    public String getColorHint() { return getString("color_hint", "#FFFFFF"); }
    public void setColorHint(String value) { putString("color_hint", value); }

    /**
     * Toolbar icons are stored as drawable names, each defaulting to its _light variant.
     */
    public String getIconMenu() { return getString("icon_menu", "ic_menu_light"); }
    public void setIconMenu(String value) { putString("icon_menu", value); }

    public String getIconEmoji() { return getString("icon_emoji", "ic_emoji_light"); }
    public void setIconEmoji(String value) { putString("icon_emoji", value); }

    public String getIconArt() { return getString("icon_art", "ic_art_light"); }
    public void setIconArt(String value) { putString("icon_art", value); }

    public String getIconStk() { return getString("icon_stk", "ic_stk_light"); }
    public void setIconStk(String value) { putString("icon_stk", value); }

    public String getIconGif() { return getString("icon_gif", "ic_gif_light"); }
    public void setIconGif(String value) { putString("icon_gif", value); }

    public String getIconMic() { return getString("icon_mic", "ic_mic_light"); }
    public void setIconMic(String value) { putString("icon_mic", value); }

    public String getIconClose() { return getString("icon_close", "ic_close_light"); }
    public void setIconClose(String value) { putString("icon_close", value); }

    /** Icons of the transliteration switch while it is on and off. */
    public String getIconEnable() { return getString("icon_enable", "ic_enable_light"); }
    public void setIconEnable(String value) { putString("icon_enable", value); }

    public String getIconDisable() { return getString("icon_disable", "ic_disable_light"); }
    public void setIconDisable(String value) { putString("icon_disable", value); }
}
