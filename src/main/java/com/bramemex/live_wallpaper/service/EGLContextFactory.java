/*
 * Makes and later destroys the EGL context; EglHelper calls createContext on every start and
 * destroyContext before a context is replaced or finished.
 */
package com.bramemex.live_wallpaper.service;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates and destroys the EGL rendering context.
 */
interface EGLContextFactory {
	EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

	void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);

	/**
	 * An OpenGL ES 1.x context, which needs no client version attribute.
	 */
	class Default implements EGLContextFactory {
		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
			// EGL_NO_CONTEXT shares nothing, textures included, with another context, so each new
			// context needs its textures uploaded again.
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}
}
