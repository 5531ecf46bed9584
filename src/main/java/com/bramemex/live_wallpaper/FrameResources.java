/*
 * Fixed option tables that stored settings point into by index: CubeRenderer parses
 * spaceValues[space number] as the cube speed and maps frame number n to frameImages[n - 1], and
 * WallpaperTexture picks backgroundImages[background number].
 */
package com.bramemex.live_wallpaper;

/**
 * The choices the settings screen offers: cube speeds, frames to draw over the cube faces, and
 * backgrounds. frameNumbers and frameImages are the same length.
 */
public class FrameResources {
    /** Starting speeds of the cubes, in points per frame. */
    public static final String[] spaceValues = {"2", "4", "6", "8", "10"};

    /**
     * One-based labels: "3" selects frameImages[2].
     */
    public static final String[] frameNumbers = {"1", "2", "3", "4"};

    public static final int[] frameImages = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4};

    /** Index 0 is the default background. */
    public static final int[] backgroundImages = {R.drawable.background_1, R.drawable.background_2,
            R.drawable.background_3, R.drawable.background_4};
}
