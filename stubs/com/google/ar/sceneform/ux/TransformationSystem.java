// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.TransformationSystem, written for this
// project (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each touch on the AR view to its gesture recognizers, and keeps the selected node.
 */
public class TransformationSystem {
    private final List<BaseGestureRecognizer> gestureRecognizers = new ArrayList<>();
    private TransformableNode selectedNode;

    TransformationSystem() {
    }

    public void addGestureRecognizer(BaseGestureRecognizer gestureRecognizer) {
        gestureRecognizers.add(gestureRecognizer);
    }

    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        for (BaseGestureRecognizer gestureRecognizer : gestureRecognizers) {
            gestureRecognizer.onTouch(hitTestResult, motionEvent);
        }
    }

    public TransformableNode getSelectedNode() {
        return selectedNode;
    }

    void selectNode(TransformableNode node) {
        selectedNode = node;
    }
}
