// Stand-in for the store library's InstallState.
package com.google.android.play.core.install;

public class InstallState {
    private final int status;

    public InstallState(int status) {
        this.status = status;
    }

    /** An InstallStatus value. */
    public int installStatus() {
        return status;
    }
}
