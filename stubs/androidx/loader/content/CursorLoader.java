// Stand-in for AndroidX CursorLoader: runs its query on the caller's thread.
package androidx.loader.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoader {
    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /** Runs the query and returns its cursor. */
    public Cursor loadInBackground() {
        // Unlike AndroidX's, this registers no content observer and honours no cancellation.
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
