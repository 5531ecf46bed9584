/*
 * Typed getters and setters over one private SharedPreferences file, each under a fixed key with
 * its own default. Every setter writes with apply, which updates the in-memory values at once and
 * saves to disk in the background, so a read right after a write in this process sees the new
 * value.
 */
package com.bramemex.live_wallpaper.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file, so that every screen and the wallpaper
 * read what another wrote. Lists are comma-separated strings. The defaults are what the reset
 * dialog writes.
 */
public class PrefsStore {
	private static final String FILE_NAME = "cube_settings";
	private final SharedPreferences prefs;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getImagesList() {
		return prefs.getString("images_list", "");
	}

	public void setImagesList(String paths) {
		prefs.edit().putString("images_list", paths).apply();
	}

	public String getFrameNumbers() {
		return prefs.getString("frame_numbers", "");
	}

	public void setFrameNumbers(String frames) {
		prefs.edit().putString("frame_numbers", frames).apply();
	}

	public String getBgImagePath() {
		return prefs.getString("bg_image_path", "");
	}

	public void setBgImagePath(String path) {
		prefs.edit().putString("bg_image_path", path).apply();
	}

	/**
	 * Index into FrameResources.backgroundImages; the default is 0.
	 */
	public int getBgNumber() {
		return prefs.getInt("bg_number", 0);
	}

	public void setBgNumber(int number) {
		prefs.edit().putInt("bg_number", number).apply();
	}

	/**
	 * Defaults to one cube.
	 */
	public int getCubeNumber() {
		return prefs.getInt("cube_number", 1);
	}

	public void setCubeNumber(int number) {
		prefs.edit().putInt("cube_number", number).apply();
	}

	/**
	 * Index into FrameResources.spaceValues; the default 0 gives speed "2".
	 */
	public int getSpaceNumber() {
		return prefs.getInt("space_number", 0);
	}

	public void setSpaceNumber(int number) {
		prefs.edit().putInt("space_number", number).apply();
	}

	public int getColorThemes() {
		return prefs.getInt("color_themes", 1);
	}

	public void setColorThemes(int theme) {
		prefs.edit().putInt("color_themes", theme).apply();
	}

	public boolean isColorEffect() {
		return prefs.getBoolean("color_effect", false);
	}

	public void setColorEffect(boolean enabled) {
		prefs.edit().putBoolean("color_effect", enabled).apply();
	}

	/**
	 * A time in milliseconds, kept under the key "days_sec_count"; it reads 0 until something sets
	 * it.
	 */
	public long getPeriodStart() {
		return prefs.getLong("days_sec_count", 0);
	}

	public void setPeriodStart(long millis) {
		prefs.edit().putLong("days_sec_count", millis).apply();
	}

	public int getTotalSettingsCount() {
		return prefs.getInt("total_settings_count", 0);
	}

	public void setTotalSettingsCount(int count) {
		prefs.edit().putInt("total_settings_count", count).apply();
	}

	/**
	 * Only a setter exists for this key and the next one; nothing here reads them.
	 */
	public void setTotalHomeScreenCount(int count) {
		prefs.edit().putInt("total_home_screen_count", count).apply();
	}

	public void setTotalTimesCount(int count) {
		prefs.edit().putInt("total_times_count", count).apply();
	}
}
