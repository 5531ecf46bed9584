/*
 * Supplies CubeEngine, which draws one WallpaperRenderer made for this service and hands its
 * destroy to the renderer after the GL thread.
 */
package com.bramemex.live_wallpaper.service;

/**
 * The live wallpaper: cubes over a background, drawn continuously from the stored settings.
 */
public class LiveWallpaperService extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	class CubeEngine extends GLEngine {
		private final WallpaperRenderer renderer = new WallpaperRenderer(LiveWallpaperService.this);
		private boolean hidden;

		CubeEngine() {
			setRenderer(renderer);
		}

		/**
		 * Shown again after being hidden, the scene is rebuilt from the settings saved meanwhile,
		 * while the GL thread is still paused; it reloads the textures as it resumes.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			// hidden starts false, so the first show does not rebuild; only a show that follows a
			// hide calls initSprites.
			if (visible && hidden) {
				renderer.initSprites();
			}
			hidden = !visible;
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			renderer.onDestroy();
		}
	}
}
