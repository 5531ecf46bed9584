// Stand-in for Glide's RequestManager (renamed d.a.a.j in the shrunk build): loads local files with
// BitmapFactory, sampled down for a grid cell, on the caller's thread.
package d.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import d.a.a.q.f;

public class j {
    /** Decoded images are sampled down until both sides fit this many pixels. */
    private static final int CELL_SIZE = 256;
    private f options = new f();

    /** setDefaultRequestOptions */
    public j u(f options) {
        this.options = options;
        return this;
    }

    /** load(String): takes a "file://" path. */
    public Request r(String model) {
        return new Request(model.startsWith("file://") ? model.substring("file://".length()) : model);
    }

    public class Request {
        private final String path;

        Request(String path) {
            this.path = path;
        }

        /** into(ImageView): the placeholder, then the decoded file or the error drawable. */
        public void v0(ImageView imageView) {
            if (options.placeholder != 0) {
                imageView.setImageResource(options.placeholder);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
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
}
