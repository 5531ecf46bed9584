// Stand-in for the store's in-app update service (AppUpdateManager, renamed d.b.b.d.a.a.b_2 in the
// shrunk build). No store is reached: it answers "no update available" until a test sets an update,
// hands registered listeners the install states a test reports, and records the flows started and
// the updates completed.
package d.b.b.d.a.a;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallState;

import d.b.b.d.a.f.Task;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private a updateInfo = new a(1, 0);
    private final List<com.google.android.play.core.install.b_2> listeners = new ArrayList<>();
    /** Request codes of the update flows started, in order. */
    public final List<Integer> startedFlows = new ArrayList<>();
    public int completedUpdates;

    /** For a test: the update info that the next check answers. */
    public void setUpdate(a info) {
        updateInfo = info;
    }

    /** For a test: hands the state to every registered listener. */
    public void report(InstallState state) {
        for (com.google.android.play.core.install.b_2 listener : new ArrayList<>(listeners)) {
            listener.a(state);
        }
    }

    /** getAppUpdateInfo */
    public Task<a> b() {
        return new Task<>(updateInfo);
    }

    /** registerListener */
    public void c(com.google.android.play.core.install.b_2 listener) {
        listeners.add(listener);
    }

    /** unregisterListener */
    public void e(com.google.android.play.core.install.b_2 listener) {
        listeners.remove(listener);
    }

    /** startUpdateFlowForResult */
    public boolean d(a info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        startedFlows.add(requestCode);
        return true;
    }

    /** completeUpdate */
    public void a() {
        completedUpdates++;
    }
}
