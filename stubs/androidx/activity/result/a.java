// Stand-in for AndroidX ActivityResult (renamed androidx.activity.result.a in the shrunk build).
package androidx.activity.result;

import android.content.Intent;

public class a {
    private final int resultCode;
    private final Intent data;

    public a(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    /** getResultCode */
    public int d() {
        return resultCode;
    }

    /** getData */
    public Intent a() {
        return data;
    }
}
