/*
 * Draws a set of textured cubes in front of a scaled background texture. The constructor reads
 * screen metrics and settings and builds the cubes through initSprites, and the settings listener
 * calls initSprites again later. initSprites clears texturesLoaded, so the next onDrawFrame runs
 * initGl and loads the new textures into the current GL context. onSurfaceChanged sets the
 * background scale and the projection, then shrinks screenWidth and screenHeight to the area that
 * updateSprite bounces cubes within. initSprites, initGl and onDrawFrame are synchronized on the
 * renderer, so the arrays are never rebuilt in the middle of a frame.
 */
package com.bramemex.live_wallpaper.service;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLU;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bramemex.live_wallpaper.convert.StringConverter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws cubes over a background texture; initSprites may also run from the settings listener, so it
 * holds the same lock as drawing, and the next frame loads the new textures.
 */
public class WallpaperRenderer implements GLWallpaperService.GLRenderer {
	
	private Context context;
	// Sprite
	private CubeRenderer[] sprites;
	// Wallpaper
	private WallpaperTexture scene; 
	private int screenWidth;
	private int screenHeight;
	private float angleX, angleY, angleZ;
	private DisplayMetrics metrics;
	private float scaleX, scaleY;
	private StringConverter settingsListener;
	private PrefsStore settings;
	/**
	 * These arrays run parallel to sprites, one slot per cube, and initSprites replaces all of
	 * them together.
	 */
	private float[] cubeX=null;
	private float[] cubeY=null;
	private float[] cubeZ=null;
	private boolean[] turning=null;
	private float spinSpeedX=0.1f;
	private float spinSpeedY=0.1f;
	private float spinSpeedZ=0.1f;
	private float[] ambientLight = {0.5f, 0.5f, 0.5f, 1.0f};
	private float[] diffuseLight = {1.0f, 1.0f, 1.0f, 1.0f};
	private float[] lightPosition= {0.0f, 0.0f, 2.0f, 1.0f};
	/**
	 * Chooses the field of view and the share of the screen used as the bounce area in
	 * onSurfaceChanged.
	 */
	private boolean largeScreen=false;
	/**
	 * False means the next onDrawFrame must call initGl before drawing.
	 */
	private boolean texturesLoaded=false;
	private WindowManager windowManager;
	private Display display;
	
	public WallpaperRenderer(Context context) {
		this.context=context;
		windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display=windowManager.getDefaultDisplay();
		updateMetrics();
		settings=new PrefsStore(this.context);
		
		largeScreen=isLargeScreen(this.context);
		
		initSprites();
		settingsListener = new StringConverter() {
			@Override
			public String convert(String key, boolean value) {
				initSprites();
				return key;
			}
		};
	}


	public static boolean isLargeScreen(Context context)
	{
		// Compares only the size bits of screenLayout, so the large size and every larger size
		// class count as large.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

	}

	/**
	 * Update pixel metrics.
	 */
	private void updateMetrics() {
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		screenWidth=metrics.widthPixels;
		screenHeight=metrics.heightPixels;
	}
	
	
	// ENGINE	
	public synchronized void initGl(GL10 gl) {
		
		// Set first so that a call from onSurfaceCreated also stops onDrawFrame from loading the
		// textures a second time.
		texturesLoaded=true;
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DITHER);
						
		// WALLPAPER
		gl.glDepthMask (false);
		scene.loadTexture(gl);
		gl.glDepthMask (true);
		
		// Sprites
		for (int i=0;i<sprites.length;i++) {
			if (sprites[i]!=null) {
				sprites[i].loadTextures(gl);
			}
		}
		
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, ambientLight,0);
		
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, diffuseLight,0);
	
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, lightPosition,0);
		
		gl.glEnable(GL10.GL_LIGHT1);
		
		gl.glEnable(GL10.GL_LIGHT0);
		
		// Themes 1 to 6 each set a global tint; any other value leaves the current GL color as it
		// is.
		if (settings.getColorThemes() == 1) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);					
		}
		else if (settings.getColorThemes() == 2) {
			gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
		}
		else if (settings.getColorThemes() == 3) {
			gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
		}
		else if (settings.getColorThemes() == 4) {
			gl.glColor4f(0.0f, 0.0f, 1.0f, 1.0f);
		}
		else if (settings.getColorThemes() == 5) {
			gl.glColor4f(0.5f, 0.5f, 0.0f, 1.0f);
		}
		else if (settings.getColorThemes() == 6) {
			gl.glColor4f(0.5f, 0.0f, 0.5f, 1.0f);
		}
		
		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		
	}
	
	/**
	 * Get the current display orientation.
	 * @return ORIENTATION_LANDSCAPE for landscape or undefined, otherwise ORIENTATION_PORTRAIT
	 */
	public int getOrientation() {
		// Get the current device orientation
		Configuration config = context.getResources().getConfiguration();
		int orientation = config.orientation;
		
		// An undefined orientation is handled as landscape, so onSurfaceChanged swaps its axes for
		// it.
		if (orientation == Configuration.ORIENTATION_UNDEFINED || orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
	
		return Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * Gets the listener that rebuilds the sprites when a setting changes.
	 */
	public StringConverter getSettingsListener() {
		return settingsListener;
	}
	
	// HELPERS

	public synchronized void initSprites(){
		// Get the number of cubes from settings.
		int numCubes=settings.getCubeNumber();

		scene = new WallpaperTexture(context, screenWidth, screenHeight);
		sprites=new CubeRenderer[numCubes];
		boolean[] takenPositions=new boolean[numCubes];
		// Cube coordinates
		cubeX=new float[numCubes];
		cubeY=new float[numCubes];
		cubeZ=new float[numCubes];
		turning=new boolean[numCubes];

		// taken flips on every pass, so even cubes get a quarter offset and odd cubes a half
		// offset. With a width of 1080, X for cubes 0 to 3 is 270, 540, -270 and -540, using
		// integer division. Y copies X, so the cubes start on a diagonal.
		boolean taken=false;
		for (int i=0;i<numCubes;) {
			synchronized (context) {
				if (taken) {
					if (i==1) {
						cubeX[i]=screenWidth/2;
					}
					else {
						cubeX[i]=-screenWidth/2;
					}
					
					cubeY[i]=cubeX[i];
					taken=false;
				}
				else {
					if (i==2) {
						cubeX[i]=-screenWidth/4;
					}
					else {
						cubeX[i]=screenWidth/4;
					}
					cubeY[i]=cubeX[i];
					taken=true;
				}

				// Each later cube starts deeper: cube 0 at -2 and cube 3 at -5.
				cubeZ[i]=-i-2.0f;
				turning[i]=false;
				// Load textures
				sprites[i]=new CubeRenderer(context, i, i);
				i++;
			}
		}		
		// Makes the next frame load textures for the new scene and cubes.
		texturesLoaded=false;
	}



	public void onDestroy() {
	}

	public void updateSprite(int i) {
		// The sign reverses once a cube passes the right or bottom edge minus its bitmap size, or
		// passes beyond minus its bitmap size on the left or top.
		if (sprites[i].getTransform().getSignX()==1 && sprites[i].getPositionX()>=screenWidth-sprites[i].bitmapWidth) {
			sprites[i].getTransform().invertSignX();
		}
		if (sprites[i].getTransform().getSignX()==-1 && sprites[i].getPositionX()<=-sprites[i].bitmapWidth) {
			sprites[i].getTransform().invertSignX();
		}

		if (sprites[i].getTransform().getSignY()==1 && sprites[i].getPositionY()>=screenHeight-sprites[i].bitmapHeight) {
			sprites[i].getTransform().invertSignY();
		}

		if (sprites[i].getTransform().getSignY()==-1 && sprites[i].getPositionY()<=-sprites[i].bitmapHeight) {
			sprites[i].getTransform().invertSignY();
		}
		float speedX=sprites[i].getTransform().getSpeedX();
		float speedY=sprites[i].getTransform().getSpeedY();

		// Slow down towards the minimum speed of 1.
		if (speedX>15.0f) {
			sprites[i].getTransform().setSpeedX((float) (15.0f-0.05));
		}
		else {
			if (Math.abs(speedX)>1.0f) {
				sprites[i].getTransform().setSpeedX((float) (Math.abs(speedX)-0.05));
			}
			else {
				sprites[i].getTransform().setSpeedX(1.0f);
			}
		}
		if (speedY>15.0f) {
			sprites[i].getTransform().setSpeedY((float) (15.0f-0.05));
		}
		else {
			if (Math.abs(speedY)>1.0f) {
				sprites[i].getTransform().setSpeedY((float) (Math.abs(speedY)-0.05));
			}
			else {
				sprites[i].getTransform().setSpeedY(1.0f);
			}
		}

		// Mirrored sprites keep their position and depth.
		if (!sprites[i].isMirrored()) {
			cubeX[i]+=sprites[i].getTransform().getSpeedX()*sprites[i].getTransform().getSignX();
			cubeY[i]+=sprites[i].getTransform().getSpeedY()*sprites[i].getTransform().getSignY();

					// Depth moves back by 0.005 per frame until it reaches -8, then forward while
					// turning until it reaches -2, then back again. One leg from -2 to -8 takes
					// about 1200 frames. Any depth at or above 0 resets to -5.
					if (cubeZ[i]<0.0f) {
						if (turning[i] || cubeZ[i]<=-8.0f) {
							if (cubeZ[i]<-2.0f) {
								cubeZ[i]+=0.005f;
								turning[i]=true;
							}
							else {
								turning[i]=false;
							}
						}
						else {
							cubeZ[i]-=0.005f;
						}
					}
					else {
						cubeZ[i]=-5.0f;
					}
					
			sprites[i].setPositionX(cubeX[i]);
			sprites[i].setPositionY(cubeY[i]);
		}
	}

	// DRAW
	
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		
		// No GL context, nothing to draw.
		if (gl==null) {
			return;
		}
		if (!texturesLoaded) {
			initGl(gl);
		}
		
		gl.glClear (GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
						
		// WALLPAPER
		gl.glDepthMask (true);
		
		for (int i=0;i<sprites.length;i++) {
			if (sprites[i]!=null) {
				synchronized (sprites[i]) {
					if(sprites[i]!=null) {
						this.updateSprite(i);
					}
				}
				gl.glPushMatrix();	
				// Dividing pixel coordinates by the bitmap size converts them to GL units.
				gl.glTranslatef(cubeX[i]/sprites[i].bitmapWidth, cubeY[i]/sprites[i].bitmapHeight, cubeZ[i]);
				// Even and odd cubes rotate about the axes in a different order, so they tumble
				// differently.
				if ((i % 2)==0) {
					gl.glRotatef(angleX, 0.0f, 1.0f, 0.0f);
					gl.glRotatef(angleY, 0.0f, 0.0f, 1.0f);
					gl.glRotatef(angleZ, 1.0f, 0.0f, 0.0f);
				}
				else {
					gl.glRotatef(angleX, 1.0f, 0.0f, 0.0f);
					gl.glRotatef(angleY, 0.0f, 1.0f, 0.0f);
					gl.glRotatef(angleZ, 0.0f, 0.0f, 1.0f);
				}
				sprites[i].draw(gl);
				gl.glPopMatrix();
				// The angles grow after each drawn cube, not once per frame. With 4 cubes each
				// angle gains 0.4 degrees per frame, and each cube sees a different angle.
				angleX+=spinSpeedX;
				angleY+=spinSpeedY;
				angleZ+=spinSpeedZ;	
			}
		}
		
		gl.glPushMatrix();
		gl.glDepthMask (true);		
		// The background sits at -9, behind every cube depth between -2 and -8, and the zero Z
		// scale flattens it.
		gl.glTranslatef(0.0f, 0.0f, -9.0f);
		
		gl.glScalef(scaleX, scaleY, 0.0f);
		scene.draw(gl);

		gl.glPopMatrix();				
	}
	
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Keeps the aspect ratio below finite.
		if (height == 0) { //Prevent a divide by zero
			height = 1;
		}
		
		// Refreshing the metrics first restores the full pixel size, so the shrinking below never
		// compounds over repeated calls.
		updateMetrics();
		int orientation=this.getOrientation();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Scale is the screen size in inches. For example, 1080 pixels at 480 dpi gives 2.25,
			// which grows by a 3.5th to about 2.89.
			scaleX=screenHeight/metrics.ydpi;
			scaleY=screenWidth/metrics.xdpi;
		}
		else {
			scaleX=screenWidth/metrics.xdpi;
			scaleY=screenHeight/metrics.ydpi;
		}
		scaleX=scaleX+(scaleX/3.5f);
		scaleY=scaleY+(scaleY/3.5f);
		// Set viewport as the whole surface view.
		gl.glViewport(0, 0, width, height);
		// Use projection matrix for the 3D.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Identity matrix for zoom reset.
		gl.glLoadIdentity();
				
		// The bounce area is 55% by 45% of the screen on large screens and 40% by 30% otherwise,
		// so 1080 becomes 432 on a smaller screen.
		if (largeScreen) { 
			this.screenWidth=55*this.screenWidth/100; 
			screenHeight=45*screenHeight/100;
			GLU.gluPerspective(gl, 45, (float)width / (float)height, 1.0f, 100.0f);
		}
		else{
			this.screenWidth=40*this.screenWidth/100; 
			screenHeight=30*screenHeight/100;	
			GLU.gluPerspective(gl, 30, (float)width / (float)height, 1.0f, 100.0f);
		}

		
		
		// Back to model.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Reset to identity.
		gl.glLoadIdentity();
	}
	
	/**
	 * A new context has lost every texture, so initGl loads them again.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Initialize bitmap and cube textures.
		this.initGl(gl);
	}
	
}
