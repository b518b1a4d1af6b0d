// Stand-in for ARCore's com.google.ar.core.Camera, written for this project (ARCore is not served
// by any reachable registry).
package com.google.ar.core;

/**
 * The device camera as of one frame: its world pose and a simple pinhole model over the AR view,
 * with a fixed vertical field of view and square pixels.
 */
public class Camera {
    /**
     * ARCore takes the field of view from the device's camera intrinsics; here it is fixed.
     */
    private static final double VERTICAL_FIELD_OF_VIEW_DEGREES = 60;

    final Pose pose;
    final int viewWidth;
    final int viewHeight;

    Camera(Pose pose, int viewWidth, int viewHeight) {
        this.pose = pose;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * Frames only exist while the AR view runs, and the stand-in camera always tracks then.
     */
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    /**
     * Stand-in call: the world point where the ray through view pixel (x, y) meets the plane 1 m
     * in front of the camera, square to its view direction. The view's centre gives the point
     * straight ahead.
     */
    public float[] pointOneMetreAhead(float x, float y) {
        float focal = (float) (viewHeight / 2.0 / Math.tan(Math.toRadians(VERTICAL_FIELD_OF_VIEW_DEGREES / 2)));
        // In camera space the view looks down -Z, +X is right and +Y is up; pixel y grows downward.
        float[] ray = pose.rotateVector(new float[]{
                (x - viewWidth / 2f) / focal, (viewHeight / 2f - y) / focal, -1});
        return new float[]{pose.tx() + ray[0], pose.ty() + ray[1], pose.tz() + ray[2]};
    }
}
