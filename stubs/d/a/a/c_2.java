// Stand-in for Glide's entry point (renamed d.a.a.c_2 in the shrunk build).
package d.a.a;

import android.content.Context;

public class c_2 {
    /** with(Context): a request manager for the context. */
    public static j t(Context context) {
        return new j();
    }
}
