// Stand-in for the store's AppUpdateManagerFactory (renamed d.b.b.d.a.a.c_2 in the shrunk build).
package d.b.b.d.a.a;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class c_2 {
    private static final Map<Context, b_2> MANAGERS = new WeakHashMap<>();

    /** create: one manager for each application. */
    public static synchronized b_2 a(Context context) {
        Context application = context.getApplicationContext();
        b_2 manager = MANAGERS.get(application);
        if (manager == null) {
            manager = new b_2();
            MANAGERS.put(application, manager);
        }
        return manager;
    }
}
