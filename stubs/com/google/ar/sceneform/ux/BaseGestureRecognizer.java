// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.BaseGestureRecognizer, written for this
// project (Sceneform is not served by any reachable registry). Not generic here: the project
// subclasses it directly.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;

/**
 * Receives every touch on the AR view once added to the TransformationSystem.
 */
public abstract class BaseGestureRecognizer {
    protected final GesturePointersUtility gesturePointersUtility;

    public BaseGestureRecognizer(GesturePointersUtility gesturePointersUtility) {
        this.gesturePointersUtility = gesturePointersUtility;
    }

    protected abstract void tryCreateGestures(HitTestResult hitTestResult, MotionEvent motionEvent);

    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        tryCreateGestures(hitTestResult, motionEvent);
    }
}
