// Stand-in for AndroidX CursorLoader (renamed c.m.b.b_2 in the shrunk build): runs its query on the caller's thread.
package c.m.b;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class b_2 {
    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public b_2(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /** loadInBackground: runs the query and returns its cursor. */
    public Cursor E() {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
