// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.GesturePointersUtility, written for this
// project (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.ux;

import android.util.DisplayMetrics;

/**
 * Handed to gesture recognizers; the stand-in needs nothing from the display metrics.
 */
public class GesturePointersUtility {
    /**
     * Metrics are ignored here; Sceneform uses them to convert pixels to inches.
     */
    public GesturePointersUtility(DisplayMetrics displayMetrics) {
    }
}
