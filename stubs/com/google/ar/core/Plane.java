// Stand-in for ARCore's com.google.ar.core.Plane, written for this project (ARCore is not served
// by any reachable registry).
package com.google.ar.core;

/**
 * A horizontal plane that a test adds with Session.addPlane. Its polygon is the rectangle of
 * extentX by extentZ metres centred on the centre pose, along the world X and Z axes (the centre
 * pose's rotation is ignored). It is tracked from the moment it is added.
 */
public class Plane implements Trackable {
    final Pose centerPose;
    private final float extentX;
    private final float extentZ;

    Plane(Pose centerPose, float extentX, float extentZ) {
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
    }

    /**
     * Always TRACKING here; ARCore planes can become PAUSED or STOPPED.
     */
    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    /**
     * Whether the pose's x and z fall inside the plane's rectangle; its height is not checked.
     */
    public boolean isPoseInPolygon(Pose pose) {
        return Math.abs(pose.tx() - centerPose.tx()) <= extentX / 2
                && Math.abs(pose.tz() - centerPose.tz()) <= extentZ / 2;
    }
}
