// Stand-in for Glide's entry point.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /** A request manager for the context. */
    public static RequestManager with(Context context) {
        // A new manager each call; Glide reuses one.
        return new RequestManager();
    }
}
