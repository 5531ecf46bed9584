// Stand-in for AndroidX MultiDex (renamed c.n.a in the shrunk build).
package c.n;

import android.content.Context;

public class a {
    /** MultiDex.install: from Android 5 on the runtime loads every dex itself, so nothing is left to install. */
    public static void l(Context context) {
    }
}
