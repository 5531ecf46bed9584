// Stand-in for the store library's InstallState.
package com.google.android.play.core.install;

public class InstallState {
    private final int status;

    public InstallState(int status) {
        this.status = status;
    }

    /** installStatus: 11 downloaded, 4 installed. */
    public int d() {
        return status;
    }
}
