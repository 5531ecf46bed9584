/*
 * Prepares the background bitmap on the CPU in the constructor, uploads it with loadTexture once a
 * GL context is current, and draws it with draw as one full quad. It also holds helpers that the
 * cube code shares: file decoding with downsampling, direct float buffers, and texture upload.
 */
package com.bramemex.live_wallpaper.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.bramemex.live_wallpaper.FrameResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The background: the stored gallery image, else the stored background, as one textured quad
 * from -1 to 1 that WallpaperRenderer scales and places.
 */
public class WallpaperTexture {

	/**
	 * Four corners at z = 0 in the same order as CORNERS, so one triangle strip covers the square.
	 */
	private static final float[] QUAD = {-1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f};
	/**
	 * Texture coordinates of a strip's four corners, bottom left, bottom right, top left, top right;
	 * bitmap rows run top down.
	 */
	static final float[] CORNERS = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

	private final Bitmap bitmap;
	private final int[] texture = new int[1];
	private final FloatBuffer vertexBuffer = floatBuffer(QUAD);
	private final FloatBuffer textureBuffer = floatBuffer(CORNERS);

	public WallpaperTexture(Context context, int width, int height) {
		PrefsStore settings = new PrefsStore(context);
		// Rounded down to a power of two, so 1080 x 1920 gives 1024 x 1024; the max with 1 keeps a
		// zero size from giving 0.
		int textureWidth = Integer.highestOneBit(Math.max(width, 1));
		int textureHeight = Integer.highestOneBit(Math.max(height, 1));
		Bitmap source = null;
		String path = settings.getBgImagePath();
		if (!path.equals("")) {
			// A cache hit is used as it is; a freshly decoded background is not put into the
			// cache.
			Object cached = SharedCache.getInstance().getCache().get(path);
			source = cached instanceof Bitmap ? (Bitmap) cached : decodeFile(path, textureWidth, textureHeight);
		}
		// Without a gallery image, or when it can no longer be read, the stored background shows.
		if (source == null) {
			int number = settings.getBgNumber();
			// The number must index backgroundImages, 0 to 3, or the lookup throws.
			Object cached = SharedCache.getInstance().getCache().get("Default" + number);
			source = cached instanceof Bitmap ? (Bitmap) cached
					: BitmapFactory.decodeResource(context.getResources(), FrameResources.backgroundImages[number]);
		}
		// Stretched to the texture size whatever its aspect ratio.
		bitmap = Bitmap.createScaledBitmap(source, textureWidth, textureHeight, true);
	}

	/**
	 * Decodes the file sampled down no further than width x height; null when it cannot be read.
	 */
	static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Bounds-only decoding sets no positive size for an unreadable file, so that file is
		// reported as null.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Takes the largest power of two that keeps both sides at or above the target: 4000 x 3000
		// toward 1024 x 1024 stops at 2, because 4 would give 1000 x 750.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	static FloatBuffer floatBuffer(float[] values) {
		// Four bytes per float, in a direct buffer with native byte order, as the GL pointer calls
		// need.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// The position is reset to 0 so that GL reads from the first value.
		buffer.put(values).position(0);
		return buffer;
	}

	/**
	 * Uploads the bitmap as the texture with that id, filtered linearly.
	 */
	static void uploadTexture(GL10 gl, int textureId, Bitmap bitmap) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		// Linear filtering without mipmaps; a mipmap min filter would leave this single-level
		// texture incomplete.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	public void loadTexture(GL10 gl) {
		gl.glGenTextures(1, texture, 0);
		uploadTexture(gl, texture[0], bitmap);
	}

	public void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
