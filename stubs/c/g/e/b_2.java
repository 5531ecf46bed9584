// Stand-in for AndroidX ContextCompat (renamed c.g.e.b_2 in the shrunk build).
package c.g.e;

import android.content.Context;
import android.os.Process;

public class b_2 {
    /** checkSelfPermission: the context's own permission check for this process. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
