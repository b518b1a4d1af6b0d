// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Renderable, written for this project
// (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.rendering;

/**
 * Something a node shows: one material and a render priority (0 to 7, drawn in that order; 4 by
 * default).
 */
public abstract class Renderable {
    private Material material;
    private int renderPriority = 4;

    Renderable(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public int getRenderPriority() {
        return renderPriority;
    }

    /**
     * Unclamped here; Sceneform clamps to 0 to 7.
     */
    public void setRenderPriority(int renderPriority) {
        this.renderPriority = renderPriority;
    }
}
