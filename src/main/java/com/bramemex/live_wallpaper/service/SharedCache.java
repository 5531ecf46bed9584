/*
 * Holds one process-wide LruCache from which CubeRenderer and WallpaperTexture read decoded
 * bitmaps.
 */
package com.bramemex.live_wallpaper.service;

import androidx.collection.LruCache;

/**
 * One cache of decoded bitmaps for the whole process, shared by the settings screens and the
 * wallpaper. Keys are image paths, or "Default" plus a background number.
 */
public class SharedCache {
	/** Most bitmaps kept: the images of five cubes, and the backgrounds. */
	private static final int MAX_ENTRIES = 48;
	private static final SharedCache INSTANCE = new SharedCache();
	/**
	 * Sized by entry count, not by bytes, because sizeOf is not overridden: the 49th entry evicts
	 * the least recently used one.
	 */
	private final LruCache<Object, Object> cache = new LruCache<Object, Object>(MAX_ENTRIES);

	public static SharedCache getInstance() {
		return INSTANCE;
	}

	public LruCache<Object, Object> getCache() {
		return cache;
	}
}
