// Stand-in for Sceneform's com.google.ar.sceneform.HitTestResult, written for this project
// (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Vector3;

/**
 * A touch on the AR view: its point is where the touch's ray meets the plane 1 m in front of the
 * camera.
 */
public class HitTestResult {
    /**
     * Sceneform's also offers getNode.
     */
    private final Vector3 point;

    HitTestResult(Vector3 point) {
        this.point = point;
    }

    public Vector3 getPoint() {
        return new Vector3(point);
    }
}
