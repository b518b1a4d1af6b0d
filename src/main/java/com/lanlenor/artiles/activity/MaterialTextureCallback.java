package com.lanlenor.artiles.activity;

import java.util.function.Consumer;

/**
 * Callback wrapper capturing a float parameter for downstream material
 * or texture callbacks. Select behavior with the selector field:
 *   0 = applyWallTextureByWidth(activity, scale, texture)
 *   other = positionWallRenderable(activity, scale, material)
 */
public final class MaterialTextureCallback implements Consumer<Object> {
    public final int selector;
    public final MainActivity activity;
    public final float scale;

    /**
     * Selector 0 expects a Texture and any other value a Material; the scale is passed through
     * unchanged to either target.
     */
    public MaterialTextureCallback(MainActivity activity, float scale, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.scale = scale;
    }

    @Override
    public final void accept(Object value) {
        switch (selector) {
            case 0:
                MainActivity.applyWallTextureByWidth(activity, scale, (com.google.ar.sceneform.rendering.Texture) value);
                break;
            default:
                MainActivity.positionWallRenderable(activity, scale, (com.google.ar.sceneform.rendering.Material) value);
                break;
        }
    }
}
