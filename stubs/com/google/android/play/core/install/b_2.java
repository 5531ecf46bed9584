// Stand-in for the store library's InstallStateUpdatedListener (renamed b_2 in the shrunk build).
package com.google.android.play.core.install;

public interface b_2 {
    /** onStateUpdate */
    void a(InstallState state);
}
