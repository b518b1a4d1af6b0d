/*
 * Wraps the camera and external-storage runtime permissions around one activity. Each check
 * compares the current grant from ContextCompat with PERMISSION_GRANTED. Each request only asks
 * the system, and the user's answer arrives later in the activity's onRequestPermissionsResult
 * under the matching code, so callers act on the outcome there rather than right after the
 * request.
 */
package com.lanlenor.artiles.others;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the camera and storage permissions. The request codes are the ones that
 * MainActivity.onRequestPermissionsResult handles: 3 for the camera, 2 for storage.
 */
public class BMACPermissions {
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;

    /**
     * Both checks and the camera request use this activity, while the storage request uses its own
     * parameter instead.
     */
    private final Activity activity;

    public BMACPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    public boolean checkPermissionForWriteExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForWriteExternalStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
    }
}
