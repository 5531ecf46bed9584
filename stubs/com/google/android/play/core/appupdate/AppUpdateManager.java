// Stand-in for the store's in-app update service (AppUpdateManager). No store is reached: it answers
// "no update available" until a test sets an update, hands registered listeners the install states a
// test reports, and records the flows started and the updates completed.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private AppUpdateInfo updateInfo = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN);
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    /** Request codes of the update flows started, in order. */
    public final List<Integer> startedFlows = new ArrayList<>();
    public int completedUpdates;

    /** For a test: the update info that the next check answers. */
    public void setUpdate(AppUpdateInfo info) {
        updateInfo = info;
    }

    /** For a test: hands the state to every registered listener. */
    public void report(InstallState state) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(updateInfo);
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // Always true, and no result ever reaches the activity; the store's returns false for a
        // type not allowed and reports the flow's outcome to onActivityResult.
        startedFlows.add(requestCode);
        return true;
    }

    public void completeUpdate() {
        completedUpdates++;
    }
}
