// Stand-in for ARCore's com.google.ar.core.Frame, written for this project (ARCore is not served
// by any reachable registry).
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One camera frame, made by Session.update.
 */
public class Frame {
    private final Camera camera;
    private final List<Plane> updatedPlanes;
    private final List<Plane> planes;

    Frame(Camera camera, List<Plane> updatedPlanes, List<Plane> planes) {
        this.camera = camera;
        this.updatedPlanes = updatedPlanes;
        this.planes = planes;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The trackables of the given type added or changed since the previous frame.
     */
    public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> filterType) {
        List<T> result = new ArrayList<>();
        for (Plane plane : updatedPlanes) {
            if (filterType.isInstance(plane)) {
                result.add(filterType.cast(plane));
            }
        }
        return result;
    }

    /**
     * Casts the ray from the camera through view pixel (x, y) and returns where it meets each
     * plane (at the plane centre's height) inside that plane's rectangle, nearest first. Empty
     * while the view has no size.
     */
    public List<HitResult> hitTest(float x, float y) {
        // Only planes are hit here; ARCore's hitTest can also return feature points.
        List<HitResult> hits = new ArrayList<>();
        if (camera.viewWidth == 0 || camera.viewHeight == 0) {
            return hits;
        }
        Pose eye = camera.pose;
        float[] ahead = camera.pointOneMetreAhead(x, y);
        float dx = ahead[0] - eye.tx();
        float dy = ahead[1] - eye.ty();
        float dz = ahead[2] - eye.tz();
        for (Plane plane : planes) {
            float t = (plane.centerPose.ty() - eye.ty()) / dy;
            if (dy == 0 || t <= 0) {
                continue;
            }
            Pose hitPose = Pose.makeTranslation(eye.tx() + t * dx, eye.ty() + t * dy, eye.tz() + t * dz);
            if (plane.isPoseInPolygon(hitPose)) {
                hits.add(new HitResult(plane, hitPose, t * (float) Math.sqrt(dx * dx + dy * dy + dz * dz)));
            }
        }
        hits.sort((a, b) -> Float.compare(a.distance, b.distance));
        return hits;
    }
}
