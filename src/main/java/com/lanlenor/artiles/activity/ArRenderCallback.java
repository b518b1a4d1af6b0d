package com.lanlenor.artiles.activity;

import java.util.function.Consumer;

/**
 * Callback wrapper for deferred AR rendering callbacks.
 * Handles two captures via selector:
 *   0 = applyTexture (on TextureWheelClickListener)
 *   other = applyTextureMaterial
 */
public final class ArRenderCallback implements Consumer<Object> {
    /** 0 = applyTexture, other = applyTextureMaterial */
    public final int selector;
    public final Object target;

    /**
     * Target must be a TextureWheelClickListener when the selector is 0 and a Texture otherwise,
     * or accept throws ClassCastException.
     */
    public ArRenderCallback(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (selector) {
            case 0:
                TextureWheelClickListener.applyTexture((TextureWheelClickListener) target, (com.google.ar.sceneform.rendering.Texture) value);
                break;
            default:
                MainActivity.applyTextureMaterial((com.google.ar.sceneform.rendering.Texture) target, (com.google.ar.sceneform.rendering.Material) value);
                break;
        }
    }
}
