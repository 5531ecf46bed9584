// Stand-in for AndroidX ContextCompat.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    /** The context's own permission check for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
