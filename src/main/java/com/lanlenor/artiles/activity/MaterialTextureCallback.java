package com.lanlenor.artiles.activity;

import java.util.function.Consumer;

/**
 * Callback wrapper capturing the wall centre's x for downstream material
 * or texture callbacks. Select behavior with the selector field:
 *   0 = applyWallTextureByWidth(activity, x, texture)
 *   other = positionWallRenderable(activity, x, material)
 */
public final class MaterialTextureCallback implements Consumer<Object> {
    public final int selector;
    public final MainActivity activity;
    public final float x;

    /**
     * Selector 0 expects a Texture and any other value a Material; x is passed through
     * unchanged to either target.
     */
    public MaterialTextureCallback(MainActivity activity, float x, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.x = x;
    }

    @Override
    public final void accept(Object value) {
        switch (selector) {
            case 0:
                MainActivity.applyWallTextureByWidth(activity, x, (com.google.ar.sceneform.rendering.Texture) value);
                break;
            default:
                MainActivity.positionWallRenderable(activity, x, (com.google.ar.sceneform.rendering.Material) value);
                break;
        }
    }
}
