// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ModelRenderable, written for this
// project (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.math.Vector3;

import java.util.concurrent.CompletableFuture;

/**
 * A shape from ShapeFactory, which keeps its kind, size and centre, or a model from the builder,
 * which keeps neither (its shape is "model" and its size and centre are null).
 */
public class ModelRenderable extends Renderable {
    private final String shape;
    private final Vector3 size;
    private final Vector3 center;

    ModelRenderable(String shape, Vector3 size, Vector3 center, Material material) {
        super(material);
        this.shape = shape;
        this.size = size;
        this.center = center;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stand-in call for tests: "cube", "cylinder" or "model".
     */
    public String getShape() {
        return shape;
    }

    /**
     * Stand-in call for tests: a cube's size; for a cylinder (2 radius, height, 2 radius).
     */
    public Vector3 getSize() {
        return size;
    }

    /**
     * Stand-in call for tests: the shape's centre in its node's space.
     */
    public Vector3 getCenter() {
        return center;
    }

    /**
     * Loads nothing: build completes on the main thread with a model holding a material of its
     * own, whatever the source.
     */
    public static class Builder {
        /**
         * Ignores the source, unlike Sceneform, which loads the model from it; build here never
         * fails.
         */
        public Builder setSource(Context context, Uri sourceUri) {
            return this;
        }

        public Builder setRegistryId(Object registryId) {
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            return MainThreadFutures.completeLater(new ModelRenderable("model", null, null, new Material(true)));
        }
    }
}
