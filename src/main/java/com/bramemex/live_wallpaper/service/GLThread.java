package com.bramemex.live_wallpaper.service;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL thread class to draw our GL views.
 */
class GLThread extends Thread {
	
	/**
	 * Set by requestExitAndWait and by the manager when run ends; read under threadManager's lock.
	 */
	public boolean exited;
	
	public SurfaceHolder surfaceHolder;

	/**
	 * Starts true so the first frame forces creation of the EGL window surface.
	 */
	private boolean sizeChanged = true;
	// User interface events that need to be handled
	private ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();
	private boolean eventsPending;
	// Most window related data.
	private int width = 0;
	private int height = 0;
	private boolean paused;
	private boolean surfaceReleased;
	/**
	 * Starts true so one frame is drawn even in RENDERMODE_WHEN_DIRTY.
	 */
	private boolean renderPending = true;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	// For reusing OpenGL resources upon pause/resume.
	private boolean eglReady;
	private boolean hasSurface;
	// Data used for sharing EGL context
	private GLThread eglOwner;
	// Our renderer
	private GLWallpaperService.GLRenderer renderer;
	// EGL setup and surface handling
	private EglHelper eglHelper;
	// EGL factories
	private EGLConfigChooser configChooser;
	private EGLContextFactory contextFactory;
	private EGLWindowSurfaceFactory surfaceFactory;
	// Wraps the GL interface
	private GLWrapper glWrapper;
	// Coordinates ownership of the EGL context.
	private final GLThreadManager threadManager = new GLThreadManager();

	GLThread(GLWallpaperService.GLRenderer renderer, EGLConfigChooser configChooser,
			 EGLContextFactory contextFactory, EGLWindowSurfaceFactory surfaceFactory,
			 GLWrapper glWrapper) {
		this.renderer = renderer;

		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
		this.glWrapper=glWrapper;
	}

	/**
	 * Locks on this, not threadManager; returns null when the queue is empty, which ends an event
	 * batch.
	 */
	private Runnable dequeueEvent() {
		synchronized (this) {
			return eventQueue.size() > 0 ? eventQueue.remove(0) : null;
		}
	}

	/**
	 * Waits until the surface and the EGL context are usable, then draws frames until exit is requested.
	 */
	private void renderLoop() throws InterruptedException {

		eglHelper = new EglHelper(configChooser, contextFactory, surfaceFactory, glWrapper);

		GL10 gl = null;
		// Renderer callbacks still owed after init or context loss
		boolean tellRendererSurfaceCreated = true;
		boolean sizeChanged = true;

		try {
			mainLoop:
			while (!shouldExit()) {
				boolean eglCreated;
				boolean forceRecreate;
				boolean hasEvent;
				int width;
				int height;

				// Synchronized block to detect various possible states.
				synchronized (threadManager) {
					eglCreated = false;
					// Repeats until events are pending or every condition for drawing holds; each
					// wake-up re-checks the whole state.
					while (true) {
						// Lost GL context.
						if (paused) {
							destroyEglSurface();
						}
						// Lost surface
						if (!hasSurface) {
							// surfaceReleased makes the release and its notify happen once per
							// loss; surfaceDestroyed waits on it.
							if (!surfaceReleased) {
								destroyEglSurface();
								// Surface released
								surfaceReleased = true;
								threadManager.notifyAll();
							}
						} else if (!eglReady && threadManager.tryAcquire(this)) {
							// Restore lost context.
							eglReady = true;
							// Only a thread that wins tryAcquire starts EGL; eglCreated then
							// forces a new surface and onSurfaceCreated below.
							eglHelper.start();
							renderPending = true;
							eglCreated = true;
						}
						
						if (exited) {
							// Exit requested.
							return;
						}
						
						// Dequeue UI events.
						if (eventsPending) {
							// Events take priority over drawing; these zeros only satisfy definite
							// assignment, since this path never draws.
							eventsPending = false;
							hasEvent = true;
							width = 0;
							height = 0;
							forceRecreate = false;
							break;
						}
						// Check the rest of the state.

						if (!paused && hasSurface && eglReady && this.width > 0 && this.height > 0 &&
								(renderPending || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {

							width = this.width;
							height = this.height;
							forceRecreate = this.sizeChanged;
							this.sizeChanged = false;
							renderPending = false;
							
							// Surface is back, so it has to be recreated.
							if (hasSurface && surfaceReleased) {
								// A surface that returned after release needs a new window
								// surface; the notify wakes surfaceDestroyed waiters.
								surfaceReleased = false;
								threadManager.notifyAll();
								forceRecreate = true;
							}
							hasEvent = false;
							// Render at this point.
							break;
						}
						// Wait for changes if something is missing.
						threadManager.wait();
					}
				}

				if (hasEvent) {
					// Run queued events until the queue is empty, then wait again.
					do {
						Runnable event = dequeueEvent();
						if (event == null) {
							// Empty queue: go back to the state check instead of drawing.
							continue mainLoop;
						}
						event.run();
					}
					while (!shouldExit());
					// Reached only when exit was requested while events were running.
					return;
				}

				// A new EGL context needs a new surface and a fresh onSurfaceCreated.
				if (eglCreated) {
					tellRendererSurfaceCreated = true;
					forceRecreate = true;
				}
				if (forceRecreate) {
					// gl changes only here, so the renderer keeps the interface from the latest
					// surface creation.
					gl = (GL10) eglHelper.createSurface(surfaceHolder);
					sizeChanged = true;
				}

				if (tellRendererSurfaceCreated) {
					renderer.onSurfaceCreated(gl, eglHelper.eglConfig);
					tellRendererSurfaceCreated = false;
				}
				
				if (sizeChanged) {
					renderer.onSurfaceChanged(gl, width, height);
					sizeChanged = false;
				}
				
				// Always true on the drawing path; the 10 ms sleep keeps continuous mode under 100
				// frames per second.
				if (width > 0 && height > 0) {
					renderer.onDrawFrame(gl);
					
					eglHelper.swap();
					
					Thread.sleep(10);
				}
			}
		} finally {
			// Release the EGL resources when the loop ends.
			synchronized (threadManager) {
				// Runs on return, exit or interruption, so EGL is released on every way out of the
				// loop.
				destroyEglSurface();
				eglHelper.finish();
			}
		}
	}

	private boolean shouldExit() {
		synchronized (threadManager) {			
			return exited;
		}
	}
	
	/**
	 * Guarded by eglReady, so repeated calls destroy the surface and release ownership only once.
	 */
	private void destroyEglSurface() {
		if (eglReady) {
			eglReady = false;
			eglHelper.destroySurface();
			threadManager.releaseThread(this);
		}
	}
	
	public void onPause() {
		synchronized (threadManager) {
			paused = true;
			threadManager.notifyAll();
		}
	}

	public void onResume() {
		synchronized (threadManager) {
			paused = false;
			renderPending = true;
			threadManager.notifyAll();
		}
	}

	/**
	 * Sets the size of the drawing surface.
	 */
	public void setSize(int w, int h) {
		synchronized (threadManager) {
			width = w;
			height = h;
			sizeChanged = true;
			threadManager.notifyAll();
		}
	}
	

	/**
	 * Must not be called from this thread itself, since join would then wait forever.
	 */
	public void requestExitAndWait() {
		// Exit this thread and wait for it to finish.
		synchronized (threadManager) {
			exited = true;
			threadManager.notifyAll();
		}
		try {
			join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
	
	public void setRenderMode(int	renderMode) {
		// Accepts only RENDERMODE_WHEN_DIRTY (0) through RENDERMODE_CONTINUOUSLY (1).
		if ( (renderMode < GLSurfaceView.RENDERMODE_WHEN_DIRTY) || (renderMode > GLSurfaceView.RENDERMODE_CONTINUOUSLY) ) {
			throw new IllegalArgumentException("renderMode");
		}
		synchronized (threadManager) {
			this.renderMode = renderMode;
			// Switching to WHEN_DIRTY needs no wake-up; drawing stops once renderPending is false.
			if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
				threadManager.notifyAll();
			}
		}
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Assigned before hasSurface is published, so the loop sees the holder when it creates a
		// surface.
		this.surfaceHolder = surfaceHolder;
		synchronized (threadManager) {
			hasSurface = true;
			threadManager.notifyAll();
		}
	}

	public void surfaceDestroyed() {
		// Wait for the surface to be released.
		synchronized (threadManager) {
			hasSurface = false;
			threadManager.notifyAll();
			// Blocks the caller until the surface is released or the thread ends; an interrupt is
			// re-asserted and waiting continues.
			while (!surfaceReleased && isAlive() && !exited ) {
				try {
					threadManager.wait();
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	

	@Override
	public void run() {
		setName("GLThread " + getId());

		try {
			renderLoop();
		} catch (InterruptedException ex) {
			// Fall through and exit normally
		} finally {
			// Marks exit and frees ownership so that waiters in surfaceDestroyed wake.
			threadManager.threadExiting(this);
		}
	}


	// The thread manager
	private class GLThreadManager {

		public synchronized void threadExiting(GLThread thread) {
			thread.exited = true;
			if (eglOwner == thread) {
				eglOwner = null;
			}
			notifyAll();
		}
		

		/**
		 * Succeeds when ownership is free or already held by the same thread.
		 */
		public synchronized boolean tryAcquire(GLThread thread) {
			if (eglOwner == thread || eglOwner == null) {
				eglOwner = thread;
				notifyAll();	
				return true;
			}	
			return false;
		}

		public synchronized void releaseThread(GLThread thread) {
			if (eglOwner == thread) {
				eglOwner = null;
			}
			notifyAll();
		}
	}

}
