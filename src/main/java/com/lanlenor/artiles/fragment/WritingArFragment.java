package com.lanlenor.artiles.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.ar.sceneform.ux.ArFragment;

/**
 * The AR fragment of the main screen, which also needs to write recordings to external storage.
 */
public class WritingArFragment extends ArFragment {

    /**
     * requireActivity throws if the fragment is not attached, so call this only while it is
     * attached.
     */
    public boolean hasWritePermission() {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's details page in the system settings, where the user can grant permissions.
     */
    public void launchPermissionSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The test compares this exact package URI, built from the app's own package name.
        intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
        startActivity(intent);
    }
}
