// Stand-in for Sceneform's com.google.ar.sceneform.AnchorNode, written for this project (Sceneform
// is not served by any reachable registry).
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

/**
 * A node whose world pose is its anchor's pose, whatever its parent; its children follow the
 * anchor.
 */
public class AnchorNode extends Node {
    private Anchor anchor;

    public AnchorNode(Anchor anchor) {
        this.anchor = anchor;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    @Override
    public Vector3 getWorldPosition() {
        Pose pose = anchor.getPose();
        return new Vector3(pose.tx(), pose.ty(), pose.tz());
    }

    @Override
    public Quaternion getWorldRotation() {
        Pose pose = anchor.getPose();
        return new Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw());
    }
}
