// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Color, written for this project
// (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.rendering;

/**
 * A colour kept as given: from an ARGB int each channel becomes 0 to 1; the float constructor
 * keeps its values unchanged, with alpha 1.
 */
public class Color {
    public float r;
    public float g;
    public float b;
    public float a;

    public Color(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = 1;
    }

    public Color(int argb) {
        this.a = ((argb >>> 24) & 0xff) / 255f;
        this.r = ((argb >> 16) & 0xff) / 255f;
        this.g = ((argb >> 8) & 0xff) / 255f;
        this.b = (argb & 0xff) / 255f;
    }
}
