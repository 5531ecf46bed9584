// Stand-in for Glide's RequestBuilder: decodes a local file with BitmapFactory, sampled down for a grid
// cell, on the caller's thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class RequestBuilder {
    /** Decoded images are sampled down until both sides fit this many pixels. */
    private static final int CELL_SIZE = 256;
    private final String path;
    private final RequestOptions options;

    RequestBuilder(String path, RequestOptions options) {
        this.path = path;
        this.options = options;
    }

    /** The placeholder, then the decoded file or the error drawable. */
    public void into(ImageView imageView) {
        if (options.placeholder != 0) {
            imageView.setImageResource(options.placeholder);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        // Sizes to the fixed cell, unlike Glide, which sizes to the ImageView; a 1024x768 image
        // stops at inSampleSize 2, since 768/4 is under 256.
        while (bounds.outWidth / (decode.inSampleSize * 2) >= CELL_SIZE
                && bounds.outHeight / (decode.inSampleSize * 2) >= CELL_SIZE) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = bounds.outWidth > 0 ? BitmapFactory.decodeFile(path, decode) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (options.error != 0) {
            imageView.setImageResource(options.error);
        }
    }
}
