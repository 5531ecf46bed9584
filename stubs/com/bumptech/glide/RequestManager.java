// Stand-in for Glide's RequestManager: loads local files with BitmapFactory, on the caller's thread.
package com.bumptech.glide;

import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    private RequestOptions options = new RequestOptions();

    public RequestManager setDefaultRequestOptions(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** Takes a "file://" path. */
    public RequestBuilder load(String model) {
        // Unlike Glide, other strings load only as plain file paths.
        return new RequestBuilder(model.startsWith("file://") ? model.substring("file://".length()) : model, options);
    }
}
