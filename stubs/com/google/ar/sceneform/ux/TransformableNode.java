// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.TransformableNode, written for this project
// (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

/**
 * A node the user could move with gestures; the stand-in only tracks selection.
 */
public class TransformableNode extends Node {
    private final TransformationSystem transformationSystem;

    public TransformableNode(TransformationSystem transformationSystem) {
        this.transformationSystem = transformationSystem;
    }

    public void select() {
        transformationSystem.selectNode(this);
    }
}
