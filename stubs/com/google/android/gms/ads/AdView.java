// Stand-in for Google's banner AdView: no ad network is reached and no ad is shown; it keeps the
// requests it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View, unlike Google's, which is a ViewGroup.
 */
public class AdView extends View {
    public final List<AdRequest> requests = new ArrayList<>();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        requests.add(request);
    }
}
