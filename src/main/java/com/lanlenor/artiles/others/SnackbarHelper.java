package com.lanlenor.artiles.others;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows short messages at the bottom of an activity.
 */
public class SnackbarHelper {

    /**
     * android.R.id.content is the root of any activity's content, so this works whatever the
     * layout is.
     */
    public void showMessage(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
