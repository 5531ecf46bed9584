/*
 * Makes and destroys the window surface that EglHelper draws into; EglHelper replaces the surface
 * on each createSurface and unbinds it before it is destroyed.
 */
package com.bramemex.live_wallpaper.service;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates and destroys the EGL window surface for the wallpaper's surface holder.
 */
interface EGLWindowSurfaceFactory {
	EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);

	class Default implements EGLWindowSurfaceFactory {
		@Override
		public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
			// The native window is the SurfaceHolder that EglHelper passes in; no attribute list
			// is given, so EGL defaults apply.
			return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		}

		@Override
		public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
			egl.eglDestroySurface(display, surface);
		}
	}
}
