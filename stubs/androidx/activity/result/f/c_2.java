// Stand-in for AndroidX's StartActivityForResult contract (renamed androidx.activity.result.f.c_2 in the shrunk build).
package androidx.activity.result.f;

import android.content.Intent;

import androidx.activity.result.a;

public class c_2 {
    /** createIntent: the input is the intent to start. */
    public Intent b(Intent input) {
        return input;
    }

    /** parseResult */
    public static a c(int resultCode, Intent data) {
        return new a(resultCode, data);
    }
}
