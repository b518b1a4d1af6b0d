// Stand-in for Sceneform's com.google.ar.sceneform.rendering.MaterialFactory, written for this
// project (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

/**
 * Makes materials whose futures complete on the main thread. The colour is kept under "color",
 * the texture under "texture".
 */
public final class MaterialFactory {
    private MaterialFactory() {
    }

    public static CompletableFuture<Material> makeOpaqueWithColor(Context context, Color color) {
        return make(true, "color", color);
    }

    public static CompletableFuture<Material> makeTransparentWithColor(Context context, Color color) {
        return make(false, "color", color);
    }

    public static CompletableFuture<Material> makeOpaqueWithTexture(Context context, Texture texture) {
        return make(true, "texture", texture);
    }

    public static CompletableFuture<Material> makeTransparentWithTexture(Context context, Texture texture) {
        return make(false, "texture", texture);
    }

    /**
     * Context is ignored here; Sceneform uses it to load the material.
     */
    private static CompletableFuture<Material> make(boolean opaque, String name, Object value) {
        Material material = new Material(opaque);
        material.parameters.put(name, value);
        return MainThreadFutures.completeLater(material);
    }
}
