// Stand-in for AndroidX MultiDexApplication (renamed c.n.b_2 in the shrunk build): a plain Application.
package c.n;

import android.app.Application;

public class b_2 extends Application {
}
