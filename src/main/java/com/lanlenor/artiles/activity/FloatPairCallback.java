package com.lanlenor.artiles.activity;

import java.util.function.Consumer;

/**
 * Callback wrapper capturing the wall centre (x, y) for downstream material/texture callbacks.
 * Select behavior with the selector field:
 *   0 = placeWallCube(activity, x, y, material)
 *   other = applyWallTextureAtCenter(activity, x, y, texture)
 */
public final class FloatPairCallback implements Consumer<Object> {
    public final int selector;
    public final MainActivity activity;
    public final float x;
    public final float y;

    /**
     * Both coordinates are passed in the same order to either target; selector 0 expects a
     * Material and any other value a Texture.
     */
    public FloatPairCallback(MainActivity activity, float x, float y, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void accept(Object value) {
        switch (selector) {
            case 0:
                MainActivity.placeWallCube(activity, x, y, (com.google.ar.sceneform.rendering.Material) value);
                break;
            default:
                MainActivity.applyWallTextureAtCenter(activity, x, y, (com.google.ar.sceneform.rendering.Texture) value);
                break;
        }
    }
}
