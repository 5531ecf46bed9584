// Stand-in for the store's AppUpdateManagerFactory.
package com.google.android.play.core.appupdate;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class AppUpdateManagerFactory {
    private static final Map<Context, AppUpdateManager> MANAGERS = new WeakHashMap<>();

    /** One manager for each application. */
    public static synchronized AppUpdateManager create(Context context) {
        Context application = context.getApplicationContext();
        AppUpdateManager manager = MANAGERS.get(application);
        if (manager == null) {
            manager = new AppUpdateManager();
            MANAGERS.put(application, manager);
        }
        return manager;
    }
}
