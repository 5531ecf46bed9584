// Stand-in for the store library's AppUpdateType values that the app uses.
package com.google.android.play.core.install.model;

public @interface AppUpdateType {
    int FLEXIBLE = 0;
}
