// Stand-in for Sceneform's com.google.ar.sceneform.rendering.PlaneRenderer, written for this
// project (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.rendering;

import java.util.concurrent.CompletableFuture;

/**
 * The overlay over detected planes: visible at first, with one transparent material of its own.
 */
public class PlaneRenderer {
    private final Material material = new Material(false);
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Completes on the main thread, always with the same material.
     */
    public CompletableFuture<Material> getMaterial() {
        return MainThreadFutures.completeLater(material);
    }
}
