package com.bramemex.live_wallpaper;

import android.content.Context;

public class UILApplication extends c.n.b_2 {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs c.n.a.l with this application right after the base context is attached.
        c.n.a.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
