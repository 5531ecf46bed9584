// Stand-in for AndroidX ActivityResultContracts, with the one contract the app uses.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public class ActivityResultContracts {
    public static class StartActivityForResult {
        /** The input is the intent to start. */
        public Intent createIntent(Context context, Intent input) {
            return input;
        }

        public ActivityResult parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
