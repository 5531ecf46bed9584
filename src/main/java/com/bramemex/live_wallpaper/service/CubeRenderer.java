/*
 * Builds one unit cube's six face bitmaps on the CPU from the stored settings, then draws them as
 * GL textures. The constructor reads speed, frames and images through PrefsStore, reuses decoded
 * images through SharedCache and composes each face with makeFace, all without a GL context.
 * loadTextures must then run where the GL context is current and before draw, because draw binds
 * the ids it fills. Transform and the position fields only hold motion state that callers update.
 */
package com.bramemex.live_wallpaper.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bramemex.live_wallpaper.FrameResources;
import com.bramemex.live_wallpaper.R;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One textured cube. Cube i shows stored images 6i to 6i+5, wrapping around the stored list, each
 * with the cube's frame drawn over it. The face bitmaps are made on the CPU when the cube is built,
 * and uploaded by loadTextures once a GL context exists.
 */
public class CubeRenderer {

	/**
	 * Side of a face bitmap in pixels: a power of two, as OpenGL ES 1.0 textures need.
	 */
	private static final int FACE_SIZE = 256;
	/**
	 * Half the side length: every vertex sits at ±0.5, so the cube is 1 unit wide around the
	 * origin.
	 */
	private static final float H = 0.5f;
	/**
	 * Four corners a face, in strip order (bottom left, bottom right, top left, top right), seen from
	 * outside: front, back, left, right, top, bottom.
	 */
	private static final float[] VERTICES = {
			-H, -H, H, H, -H, H, -H, H, H, H, H, H,
			H, -H, -H, -H, -H, -H, H, H, -H, -H, H, -H,
			-H, -H, -H, -H, -H, H, -H, H, -H, -H, H, H,
			H, -H, H, H, -H, -H, H, H, H, H, H, -H,
			-H, H, H, H, H, H, -H, H, -H, H, H, -H,
			-H, -H, -H, H, -H, -H, -H, -H, H, H, -H, H};
	/**
	 * One normal per face, in the face order of VERTICES; the constructor copies each one to all
	 * four of that face's vertices.
	 */
	private static final float[] FACE_NORMALS = {0, 0, 1, 0, 0, -1, -1, 0, 0, 1, 0, 0, 0, 1, 0, 0, -1, 0};

	public final int bitmapWidth = FACE_SIZE;
	public final int bitmapHeight = FACE_SIZE;

	private final Bitmap[] faces = new Bitmap[6];
	/**
	 * GL texture ids, one per face in VERTICES order; all zero until loadTextures fills them.
	 */
	private final int[] textures = new int[6];
	private final boolean colorEffect;
	private final Transform transform;
	private float positionX, positionY;
	private boolean mirrored;
	private final FloatBuffer vertexBuffer = WallpaperTexture.floatBuffer(VERTICES);
	private final FloatBuffer textureBuffer;
	private final FloatBuffer normalBuffer;

	public CubeRenderer(Context context, int cubeIndex, int frameIndex) {
		PrefsStore settings = new PrefsStore(context);
		colorEffect = settings.isColorEffect();
		// The stored space number indexes spaceValues: 2 gives "6", so the cube starts at speed 6
		// on both axes.
		transform = new Transform(Float.parseFloat(FrameResources.spaceValues[settings.getSpaceNumber()]));

		Bitmap frame = null;
		// An empty frame list means no overlay, and makeFace then draws the image alone. Example:
		// the list "2,4" with frameIndex 3 picks 3 % 2 = 1, which is frame number 4 and so
		// frameImages[3].
		if (!settings.getFrameNumbers().equals("")) {
			String[] frames = settings.getFrameNumbers().split(",");
			int frameNumber = Integer.parseInt(frames[frameIndex % frames.length]);
			frame = BitmapFactory.decodeResource(context.getResources(), FrameResources.frameImages[frameNumber - 1]);
		}
		Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_img);
		// Splitting an empty string gives one empty path, so an empty list is mapped to no images
		// instead.
		String[] images = settings.getImagesList().equals("") ? new String[0] : settings.getImagesList().split(",");
		// Without stored images every face is the same placeholder face, made once.
		Bitmap placeholderFace = images.length == 0 ? makeFace(placeholder, frame) : null;
		for (int i = 0; i < 6; i++) {
			if (images.length == 0) {
				faces[i] = placeholderFace;
				continue;
			}
			// Consecutive cubes take consecutive runs of six paths, wrapping around: with 3
			// images, cube 1 face 2 uses (6 + 2) % 3 = 2.
			String path = images[(6 * cubeIndex + i) % images.length];
			// The decoded image is shared under its path; each cube draws its own frame over it.
			Object cached = SharedCache.getInstance().getCache().get(path);
			Bitmap image = cached instanceof Bitmap ? (Bitmap) cached : WallpaperTexture.decodeFile(path, FACE_SIZE, FACE_SIZE);
			// Only a freshly decoded bitmap is stored, because a cache hit is already there; a
			// failed decode stays uncached, so a later cube tries the file again.
			if (image != null && cached != image) {
				SharedCache.getInstance().getCache().put(path, image);
			}
			faces[i] = makeFace(image != null ? image : placeholder, frame);
		}

		float[] textureCoords = new float[48];
		float[] normals = new float[72];
		// 24 vertices, four per face: i % 4 gives the corner, so each face maps the whole bitmap,
		// and i / 4 gives the face whose normal the vertex gets.
		for (int i = 0; i < 24; i++) {
			System.arraycopy(WallpaperTexture.CORNERS, (i % 4) * 2, textureCoords, i * 2, 2);
			System.arraycopy(FACE_NORMALS, (i / 4) * 3, normals, i * 3, 3);
		}
		textureBuffer = WallpaperTexture.floatBuffer(textureCoords);
		normalBuffer = WallpaperTexture.floatBuffer(normals);
	}

	/**
	 * The image stretched over a square face, with the frame, if any, drawn over it.
	 */
	private static Bitmap makeFace(Bitmap image, Bitmap frame) {
		// A null source rect stretches the whole image over the square, so its aspect ratio is not
		// kept; the frame is stretched the same way and drawn second, so it lies on top.
		Bitmap face = Bitmap.createBitmap(FACE_SIZE, FACE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(face);
		Rect bounds = new Rect(0, 0, FACE_SIZE, FACE_SIZE);
		canvas.drawBitmap(image, null, bounds, null);
		if (frame != null) {
			canvas.drawBitmap(frame, null, bounds, null);
		}
		return face;
	}

	public void loadTextures(GL10 gl) {
		// Each call makes six new ids; face i gets textures[i], which matches the strip drawn from
		// vertex offset i * 4.
		gl.glGenTextures(6, textures, 0);
		for (int i = 0; i < 6; i++) {
			WallpaperTexture.uploadTexture(gl, textures[i], faces[i]);
		}
	}

	/**
	 * Draws the lit cube in the current colour; with the colour effect it blends over what is drawn.
	 */
	public void draw(GL10 gl) {
		// Every state turned on here is turned off at the end, blending included even when
		// colorEffect left it off, so later draws start without them; the blend function is
		// whatever the caller set.
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		if (colorEffect) {
			gl.glEnable(GL10.GL_BLEND);
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		for (int i = 0; i < 6; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * 4, 4);
		}
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_COLOR_MATERIAL);
		gl.glDisable(GL10.GL_LIGHTING);
	}

	public Transform getTransform() {
		return transform;
	}

	/**
	 * Horizontal position in pixels.
	 */
	public float getPositionX() {
		return positionX;
	}

	public void setPositionX(float positionX) {
		this.positionX = positionX;
	}

	/**
	 * Vertical position in pixels.
	 */
	public float getPositionY() {
		return positionY;
	}

	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}

	/**
	 * Whether the cube is held still; a new cube moves.
	 */
	public boolean isMirrored() {
		return mirrored;
	}

	/**
	 * The cube's motion: a direction (1 or -1) and a speed in points per frame on each axis.
	 */
	public static class Transform {
		/**
		 * Both signs start at 1; inverting a sign reverses motion on that axis and leaves its
		 * speed unchanged.
		 */
		private int signX = 1, signY = 1;
		private float speedX, speedY;

		Transform(float speed) {
			speedX = speed;
			speedY = speed;
		}

		public int getSignX() {
			return signX;
		}

		public int getSignY() {
			return signY;
		}

		public void invertSignX() {
			signX = -signX;
		}

		public void invertSignY() {
			signY = -signY;
		}

		public float getSpeedX() {
			return speedX;
		}

		public void setSpeedX(float speedX) {
			this.speedX = speedX;
		}

		public float getSpeedY() {
			return speedY;
		}

		public void setSpeedY(float speedY) {
			this.speedY = speedY;
		}
	}
}
