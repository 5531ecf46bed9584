package com.bramemex.live_wallpaper.service;

import javax.microedition.khronos.opengles.GL;

/**
 * Hook passed to EglHelper for substituting the GL interface handed to the renderer.
 */
interface GLWrapper {
	/**
	 * Wrap a gl interface in another gl interface.
	 * @param gl a GL interface that is to be wrapped.
	 * @return either the input argument or another GL object that wraps the input argument.
	 */
	GL wrap(GL gl);
}
