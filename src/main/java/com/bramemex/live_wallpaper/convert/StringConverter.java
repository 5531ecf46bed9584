/*
 * Declares one callback that takes a key and a flag and returns a string.
 */
package com.bramemex.live_wallpaper.convert;

/**
 * Listener handed a key and a flag; the wallpaper's renderer uses it to hear that the settings changed.
 */
public interface StringConverter {
    String convert(String key, boolean value);
}
