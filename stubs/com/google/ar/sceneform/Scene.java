// Stand-in for Sceneform's com.google.ar.sceneform.Scene, written for this project (Sceneform is
// not served by any reachable registry).
package com.google.ar.sceneform;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the node tree, with the camera and the listeners the AR view calls each frame and
 * on each touch.
 */
public class Scene extends NodeParent {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    public interface OnPeekTouchListener {
        void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    private final Camera camera = new Camera();
    /**
     * Sceneform's Scene also lets listeners be removed; here they stay for the scene's life.
     */
    private final List<OnUpdateListener> updateListeners = new ArrayList<>();
    private final List<OnPeekTouchListener> peekTouchListeners = new ArrayList<>();

    Scene() {
    }

    public Camera getCamera() {
        return camera;
    }

    public void addOnUpdateListener(OnUpdateListener onUpdateListener) {
        updateListeners.add(onUpdateListener);
    }

    public void addOnPeekTouchListener(OnPeekTouchListener onPeekTouchListener) {
        peekTouchListeners.add(onPeekTouchListener);
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onUpdate(frameTime);
        }
    }

    void dispatchTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        for (OnPeekTouchListener listener : new ArrayList<>(peekTouchListeners)) {
            listener.onPeekTouch(hitTestResult, motionEvent);
        }
    }
}
