// Stand-in for the store library's InstallStatus values that the app reads.
package com.google.android.play.core.install.model;

public @interface InstallStatus {
    int UNKNOWN = 0;
    int INSTALLED = 4;
    int DOWNLOADED = 11;
}
