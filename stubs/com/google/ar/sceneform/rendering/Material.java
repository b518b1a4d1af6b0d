// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Material, written for this project
// (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.rendering;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps its named parameters for tests to read. MaterialFactory stores the colour a material is
 * made with under "color" and the texture under "texture".
 */
public class Material {
    private final boolean opaque;
    final Map<String, Object> parameters = new HashMap<>();

    Material(boolean opaque) {
        this.opaque = opaque;
    }

    public void setFloat(String name, float x) {
        parameters.put(name, x);
    }

    public void setBoolean(String name, boolean x) {
        parameters.put(name, x);
    }

    public void setTexture(String name, Texture texture) {
        parameters.put(name, texture);
    }

    /**
     * Stand-in call for tests: the value last stored under the name (a Float, Boolean, Color or
     * Texture), or null.
     */
    public Object getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * Stand-in call for tests: whether MaterialFactory made it opaque rather than transparent.
     */
    public boolean isOpaque() {
        return opaque;
    }
}
