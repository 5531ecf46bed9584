/*
 * Adapts WallpaperService to OpenGL: each GLEngine hands its surface, size, visibility and destroy
 * events to a GLThread that setRenderer starts. setRenderer has to run before any of those events,
 * because every handler calls glThread without a null check.
 */
package com.bramemex.live_wallpaper.service;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with OpenGL ES on a GLThread of their own.
 */
public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * The scene a GLThread draws.
	 */
	public interface GLRenderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	/**
	 * Passes the surface and visibility events of the engine on to its GL thread.
	 */
	public class GLEngine extends Engine {
		private GLThread glThread;

		/**
		 * Starts the GL thread that draws with the renderer.
		 */
		public void setRenderer(GLRenderer renderer) {
			// Default EGL chooser, context factory and surface factory, with no GL wrapper, so
			// EglHelper returns the unwrapped GL.
			glThread = new GLThread(renderer, new EGLConfigChooser.Default(), new EGLContextFactory.Default(),
					new EGLWindowSurfaceFactory.Default(), null);
			glThread.start();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				glThread.onResume();
			} else {
				glThread.onPause();
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			glThread.surfaceCreated(holder);
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			glThread.setSize(width, height);
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			glThread.surfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Called after super.onDestroy, so the GL thread is asked to stop last.
			glThread.requestExitAndWait();
		}
	}
}
