package com.bramemex.live_wallpaper.service;

import c.e.e_2;

/**
 * One cache of decoded bitmaps for the whole process, shared by the settings screens and the
 * wallpaper. Keys are image paths, or "Default" plus a background number.
 */
public class SharedCache {
	/** Most bitmaps kept: the images of five cubes, and the backgrounds. */
	private static final int MAX_ENTRIES = 48;
	private static final SharedCache INSTANCE = new SharedCache();
	private final e_2<Object, Object> cache = new e_2<Object, Object>(MAX_ENTRIES);

	public static SharedCache getInstance() {
		return INSTANCE;
	}

	public e_2<Object, Object> getCache() {
		return cache;
	}
}
