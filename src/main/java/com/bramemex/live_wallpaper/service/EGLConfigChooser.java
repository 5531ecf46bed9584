/*
 * The default asks EGL for at most one config that matches its attribute list, and returns the
 * first match or throws.
 */
package com.bramemex.live_wallpaper.service;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL frame buffer configuration for a display.
 */
interface EGLConfigChooser {
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);

	/**
	 * An RGB 565 configuration with a 16 bit depth buffer, for OpenGL ES 1.x.
	 */
	class Default implements EGLConfigChooser {
		/**
		 * Key-value pairs ended by EGL_NONE; the sizes are minimums, so EGL may return a config
		 * with more bits.
		 */
		private static final int[] ATTRIBUTES = {
				EGL10.EGL_RED_SIZE, 5,
				EGL10.EGL_GREEN_SIZE, 6,
				EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_NONE};

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			EGLConfig[] configs = new EGLConfig[1];
			int[] count = new int[1];
			// Fails both when the call itself returns false and when it succeeds but matches no
			// config.
			if (!egl.eglChooseConfig(display, ATTRIBUTES, configs, 1, count) || count[0] == 0) {
				throw new IllegalArgumentException("No EGL config with a depth buffer");
			}
			return configs[0];
		}
	}
}
