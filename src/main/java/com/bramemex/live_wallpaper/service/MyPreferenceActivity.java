/*
 * On first creation only, puts CubeSettingsFragment into the content view; the up arrow goes back
 * through the back stack, and loadInterstitial requests an ad for a given unit.
 */
package com.bramemex.live_wallpaper.service;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.bramemex.live_wallpaper.CubeSettingsFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The wallpaper's settings screen: hosts CubeSettingsFragment, and the image list above it on the
 * back stack.
 */
public class MyPreferenceActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the fragment manager restores the fragments itself.
		if (savedInstanceState == null) {
			// The tag "FragmentCubeSettings" lets the fragment be found again with
			// findFragmentByTag; replace clears whatever the content view held before.
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new CubeSettingsFragment(), "FragmentCubeSettings").commit();
		}
	}

	/**
	 * Loads an interstitial for the ad unit; it is not shown.
	 */
	public void loadInterstitial(String adUnitId) {
		InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow acts as back.
		if (item.getItemId() == android.R.id.home) {
			// Returning true marks the item as handled, so the superclass does not act on it as
			// well.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
