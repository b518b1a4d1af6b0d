// Stand-in for Sceneform's com.google.ar.sceneform.rendering.Texture, written for this project
// (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.CompletableFuture;

/**
 * Keeps its source (a drawable resource id or a Bitmap) and sampler; nothing is decoded.
 */
public class Texture {
    private final int sourceResourceId;
    private final Bitmap sourceBitmap;
    private final Sampler sampler;

    private Texture(Builder builder) {
        this.sourceResourceId = builder.sourceResourceId;
        this.sourceBitmap = builder.sourceBitmap;
        this.sampler = builder.sampler;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stand-in call for tests: the drawable id it was built from, or 0.
     */
    public int getSourceResourceId() {
        return sourceResourceId;
    }

    /**
     * Stand-in call for tests: the Bitmap it was built from, or null.
     */
    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Sampler getSampler() {
        return sampler;
    }

    /**
     * build completes on the main thread.
     */
    public static class Builder {
        private int sourceResourceId;
        private Bitmap sourceBitmap;
        private Sampler sampler = Sampler.builder().build();

        public Builder setSource(Context context, int resourceId) {
            sourceResourceId = resourceId;
            return this;
        }

        public Builder setSource(Bitmap bitmap) {
            sourceBitmap = bitmap;
            return this;
        }

        public Builder setSampler(Sampler sampler) {
            this.sampler = sampler;
            return this;
        }

        /**
         * Nothing is decoded, unlike Sceneform, which reads the source into an image, so build
         * here cannot fail.
         */
        public CompletableFuture<Texture> build() {
            return MainThreadFutures.completeLater(new Texture(this));
        }
    }

    /**
     * How the texture is read; the stand-in keeps only the wrap mode (CLAMP_TO_EDGE by default).
     */
    public static class Sampler {
        public enum WrapMode {
            CLAMP_TO_EDGE,
            REPEAT
        }

        private final WrapMode wrapMode;

        private Sampler(WrapMode wrapMode) {
            this.wrapMode = wrapMode;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Stand-in call for tests.
         */
        public WrapMode getWrapMode() {
            return wrapMode;
        }

        public static class Builder {
            private WrapMode wrapMode = WrapMode.CLAMP_TO_EDGE;

            public Builder setWrapMode(WrapMode wrapMode) {
                this.wrapMode = wrapMode;
                return this;
            }

            public Sampler build() {
                return new Sampler(wrapMode);
            }
        }
    }
}
