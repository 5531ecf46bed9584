// Stand-in for Google's AdRequest (renamed com.google.android.gms.ads.f in the shrunk build): carries nothing.
package com.google.android.gms.ads;

public class f {
    public static class a {
        /** build */
        public f c() {
            return new f();
        }
    }
}
