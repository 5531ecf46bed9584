// Stand-in for AndroidX Fragment, on the framework's android.app.Fragment, whose lifecycle methods and
// getActivity it keeps.
package androidx.fragment.app;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class Fragment extends android.app.Fragment {
    private final List<BiConsumer<Integer, Intent>> resultHandlers = new ArrayList<>();

    /**
     * May run from a field initializer. The launcher starts its intent for a result from this fragment,
     * and the result reaches the callback.
     */
    public final ActivityResultLauncher<Intent> registerForActivityResult(
            ActivityResultContracts.StartActivityForResult contract, ActivityResultCallback<ActivityResult> callback) {
        // No lifecycle check here, unlike AndroidX, which throws IllegalStateException when this
        // runs after the fragment is created.
        resultHandlers.add((resultCode, data) -> callback.onActivityResult(contract.parseResult(resultCode, data)));
        int requestCode = resultHandlers.size();
        return input -> startActivityForResult(contract.createIntent(getActivity(), input), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 1 && requestCode <= resultHandlers.size()) {
            resultHandlers.get(requestCode - 1).accept(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
