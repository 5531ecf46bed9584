// Stand-in for the store's AppUpdateInfo.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int availability;
    private final int installStatus;

    /** availability: an UpdateAvailability value; installStatus: an InstallStatus value. */
    public AppUpdateInfo(int availability, int installStatus) {
        this.availability = availability;
        this.installStatus = installStatus;
    }

    public int updateAvailability() {
        return availability;
    }

    /** An available update may be taken in either flow. */
    public boolean isUpdateTypeAllowed(int updateType) {
        return availability == UpdateAvailability.UPDATE_AVAILABLE;
    }

    public int installStatus() {
        return installStatus;
    }
}
