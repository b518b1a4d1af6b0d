// Stand-in for ARCore's com.google.ar.core.HitResult, written for this project (ARCore is not
// served by any reachable registry).
package com.google.ar.core;

/**
 * Where a ray from Frame.hitTest met a trackable.
 */
public class HitResult {
    /**
     * ARCore also offers getDistance and createAnchor.
     */
    private final Trackable trackable;
    private final Pose hitPose;
    /** Metres from the camera; Frame.hitTest sorts its results by it, nearest first. */
    final float distance;

    HitResult(Trackable trackable, Pose hitPose, float distance) {
        this.trackable = trackable;
        this.hitPose = hitPose;
        this.distance = distance;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    public Pose getHitPose() {
        return hitPose;
    }
}
