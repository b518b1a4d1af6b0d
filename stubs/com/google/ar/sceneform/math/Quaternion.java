// Stand-in for Sceneform's com.google.ar.sceneform.math.Quaternion, written for this project
// (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.math;

/**
 * A rotation (x, y, z, w), right-handed: a positive angle turns counter-clockwise when looking
 * down the axis toward the origin. Angles are in degrees.
 */
public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1;

    /**
     * The identity rotation.
     */
    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        Vector3 n = axis.normalized();
        double half = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half);
        return new Quaternion(n.x * s, n.y * s, n.z * s, (float) Math.cos(half));
    }

    /**
     * Turns by z degrees about Z, then x about X, then y about Y (all world axes).
     */
    public static Quaternion eulerAngles(Vector3 degrees) {
        Quaternion aboutX = axisAngle(new Vector3(1, 0, 0), degrees.x);
        Quaternion aboutY = axisAngle(Vector3.up(), degrees.y);
        Quaternion aboutZ = axisAngle(new Vector3(0, 0, 1), degrees.z);
        return multiply(aboutY, multiply(aboutX, aboutZ));
    }

    /**
     * The rotation that turns b first, then a.
     */
    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    /**
     * The rotation that points a node's forward (-Z) along forwardInWorld, with its +Y as close to
     * desiredUpInWorld as that allows.
     */
    public static Quaternion lookRotation(Vector3 forwardInWorld, Vector3 desiredUpInWorld) {
        Vector3 back = forwardInWorld.normalized().scaled(-1);
        Vector3 right = Vector3.cross(desiredUpInWorld, back).normalized();
        Vector3 up = Vector3.cross(back, right);
        // The rotation matrix has columns right, up and back; convert it to a quaternion.
        float trace = right.x + up.y + back.z;
        if (trace > 0) {
            float s = 0.5f / (float) Math.sqrt(trace + 1);
            return new Quaternion((up.z - back.y) * s, (back.x - right.z) * s, (right.y - up.x) * s, 0.25f / s);
        } else if (right.x > up.y && right.x > back.z) {
            float s = 2 * (float) Math.sqrt(1 + right.x - up.y - back.z);
            return new Quaternion(0.25f * s, (up.x + right.y) / s, (back.x + right.z) / s, (up.z - back.y) / s);
        } else if (up.y > back.z) {
            float s = 2 * (float) Math.sqrt(1 + up.y - right.x - back.z);
            return new Quaternion((up.x + right.y) / s, 0.25f * s, (back.y + up.z) / s, (back.x - right.z) / s);
        } else {
            float s = 2 * (float) Math.sqrt(1 + back.z - right.x - up.y);
            return new Quaternion((back.x + right.z) / s, (back.y + up.z) / s, 0.25f * s, (right.y - up.x) / s);
        }
    }

    /**
     * Turns v by the rotation q (expected to be of unit length).
     */
    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        // v' = v + w t + q × t, where t = 2 (q × v) and q is the vector part.
        Vector3 axis = new Vector3(q.x, q.y, q.z);
        Vector3 t = Vector3.cross(axis, v).scaled(2);
        return Vector3.add(Vector3.add(v, t.scaled(q.w)), Vector3.cross(axis, t));
    }

    /**
     * This rotation scaled to unit length; a zero quaternion gives the identity.
     */
    public Quaternion normalized() {
        float length = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        return length == 0 ? new Quaternion() : new Quaternion(x / length, y / length, z / length, w / length);
    }

    /**
     * The opposite rotation of a unit quaternion.
     */
    public Quaternion inverted() {
        return new Quaternion(-x, -y, -z, w);
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + "]";
    }
}
