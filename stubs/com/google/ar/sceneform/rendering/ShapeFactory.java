// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ShapeFactory, written for this project
// (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

/**
 * Makes shapes at once; ModelRenderable keeps their size and centre.
 */
public final class ShapeFactory {
    private ShapeFactory() {
    }

    public static ModelRenderable makeCube(Vector3 size, Vector3 center, Material material) {
        return new ModelRenderable("cube", new Vector3(size), new Vector3(center), material);
    }

    /**
     * The cylinder stands along the Y axis.
     */
    public static ModelRenderable makeCylinder(float radius, float height, Vector3 center, Material material) {
        return new ModelRenderable("cylinder", new Vector3(2 * radius, height, 2 * radius), new Vector3(center), material);
    }
}
