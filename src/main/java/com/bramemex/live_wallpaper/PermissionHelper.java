/*
 * Checks and requests the write and read external storage runtime permissions for one activity.
 * requestPermissionIfNeeded returns true when no prompt is needed, either below Android M or when
 * write storage is already granted; otherwise it sends a request for both permissions and returns
 * false without waiting for the answer.
 */
package com.bramemex.live_wallpaper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    private Activity activity;
    public final String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isWriteStoragePermissionGranted() {
        return isPermissionGranted(WRITE_EXTERNAL_STORAGE);
    }

    public boolean requestPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isWriteStoragePermissionGranted()) {
                activity.requestPermissions(permissions, 138);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
