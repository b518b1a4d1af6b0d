// Stand-in for ARCore's com.google.ar.core.Pose, written for this project (ARCore is not served by
// any reachable registry).
package com.google.ar.core;

/**
 * A rigid transform in world space: a translation and a unit rotation quaternion (x, y, z, w).
 */
public class Pose {
    private final float[] translation;
    private final float[] rotation;

    public Pose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        this.rotation = rotation.clone();
    }

    public static Pose makeTranslation(float tx, float ty, float tz) {
        return new Pose(new float[]{tx, ty, tz}, new float[]{0, 0, 0, 1});
    }

    public float tx() {
        return translation[0];
    }

    public float ty() {
        return translation[1];
    }

    public float tz() {
        return translation[2];
    }

    public float qx() {
        return rotation[0];
    }

    public float qy() {
        return rotation[1];
    }

    public float qz() {
        return rotation[2];
    }

    public float qw() {
        return rotation[3];
    }

    /**
     * Turns a direction (x, y, z) by this pose's rotation; the translation is not applied.
     */
    public float[] rotateVector(float[] v) {
        float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
        // v' = v + w t + q × t, where t = 2 (q × v) and q is the vector part of the rotation.
        float tx = 2 * (y * v[2] - z * v[1]);
        float ty = 2 * (z * v[0] - x * v[2]);
        float tz = 2 * (x * v[1] - y * v[0]);
        return new float[]{
                v[0] + w * tx + (y * tz - z * ty),
                v[1] + w * ty + (z * tx - x * tz),
                v[2] + w * tz + (x * ty - y * tx)};
    }
}
