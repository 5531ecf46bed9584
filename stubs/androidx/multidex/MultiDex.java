// Stand-in for AndroidX MultiDex.
package androidx.multidex;

import android.content.Context;

public class MultiDex {
    /** From Android 5 on the runtime loads every dex itself, so nothing is left to install. */
    public static void install(Context context) {
    }
}
