/*
 * Owns the EGL objects of one GL thread, and its methods must be called in order: start once per
 * context, createSurface for each new window surface, swap after each frame, destroySurface when
 * the surface goes, and finish last. The EGL instance and display are reused across starts, the
 * context is recreated on each start, and the surface is replaced on each createSurface.
 */
package com.bramemex.live_wallpaper.service;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Sets up EGL for the GL thread: display, config and context, and the window surface drawn to.
 */
class EglHelper {

	private final EGLConfigChooser configChooser;
	private final EGLContextFactory contextFactory;
	private final EGLWindowSurfaceFactory surfaceFactory;
	private final GLWrapper glWrapper;

	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLSurface eglSurface;
	private EGLContext eglContext;
	/**
	 * Set by start and used by createSurface; it is null before the first start.
	 */
	EGLConfig eglConfig;

	EglHelper(EGLConfigChooser configChooser, EGLContextFactory contextFactory,
			  EGLWindowSurfaceFactory surfaceFactory, GLWrapper glWrapper) {
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
		this.glWrapper = glWrapper;
	}

	/**
	 * Initialises the display, chooses the config and creates a new context; a context made earlier
	 * is destroyed first, with the textures it holds.
	 */
	public void start() {
		if (egl == null) {
			egl = (EGL10) EGLContext.getEGL();
		}
		if (eglDisplay == null) {
			eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		}
		// Runs on every start, including a restart after finish nulled the display; the version
		// output is discarded.
		egl.eglInitialize(eglDisplay, new int[2]);
		eglConfig = configChooser.chooseConfig(egl, eglDisplay);
		if (eglContext != null) {
			contextFactory.destroyContext(egl, eglDisplay, eglContext);
		}
		eglContext = contextFactory.createContext(egl, eglDisplay, eglConfig);
		// Both null and EGL_NO_CONTEXT count as failure, and the EGL error code goes into the
		// message.
		if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
			throw new RuntimeException("createContext failed: " + egl.eglGetError());
		}
	}

	/**
	 * Replaces any window surface with one for the holder and makes it current.
	 * @return the context's GL, wrapped when a GLWrapper is given
	 */
	public GL createSurface(SurfaceHolder holder) {
		destroySurface();
		eglSurface = surfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, holder);
		if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
			throw new RuntimeException("createWindowSurface failed: " + egl.eglGetError());
		}
		if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
			throw new RuntimeException("eglMakeCurrent failed: " + egl.eglGetError());
		}
		GL gl = eglContext.getGL();
		return glWrapper != null ? glWrapper.wrap(gl) : gl;
	}

	public boolean swap() {
		// Returns false when the swap fails, for example when the surface is no longer valid.
		return egl.eglSwapBuffers(eglDisplay, eglSurface);
	}

	/**
	 * Releases the window surface from the context and destroys it.
	 */
	public void destroySurface() {
		if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
			// The surface is unbound from the thread before it is destroyed; a null or
			// EGL_NO_SURFACE field is skipped but still reset to null.
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			surfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
		}
		eglSurface = null;
	}

	/**
	 * Destroys the context and terminates the display but leaves the surface, so destroySurface
	 * must come first; after finish, start builds everything again.
	 */
	public void finish() {
		if (eglContext != null) {
			contextFactory.destroyContext(egl, eglDisplay, eglContext);
			eglContext = null;
		}
		if (eglDisplay != null) {
			egl.eglTerminate(eglDisplay);
			eglDisplay = null;
		}
	}
}
