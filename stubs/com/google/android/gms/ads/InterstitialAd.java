// Stand-in for Google's interstitial ad: no ad network is reached and no ad is shown; it keeps the ad
// unit ids it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {
    public static final List<String> loadedUnits = new ArrayList<>();

    public static void load(Context context, String adUnitId, AdRequest request) {
        loadedUnits.add(adUnitId);
    }
}
