// Stand-in for Glide's RequestOptions.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public int placeholder;
    public int error;

    public RequestOptions placeholder(int resourceId) {
        placeholder = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        error = resourceId;
        return this;
    }

    /**
     * Glide applies the strategy; this stub drops it.
     */
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }
}
