package com.lanlenor.artiles.activity;

import java.util.function.Consumer;

/**
 * Callback wrapper capturing two float parameters for downstream material/texture callbacks.
 * Select behavior with the selector field:
 *   0 = placeWallCube(activity, firstValue, secondValue, material)
 *   other = applyWallTextureAtCenter(activity, firstValue, secondValue, texture)
 */
public final class FloatPairCallback implements Consumer<Object> {
    public final int selector;
    public final MainActivity activity;
    public final float firstValue;
    public final float secondValue;

    /**
     * Both floats are passed in the same order to either target; selector 0 expects a Material and
     * any other value a Texture.
     */
    public FloatPairCallback(MainActivity activity, float firstValue, float secondValue, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void accept(Object value) {
        switch (selector) {
            case 0:
                MainActivity.placeWallCube(activity, firstValue, secondValue, (com.google.ar.sceneform.rendering.Material) value);
                break;
            default:
                MainActivity.applyWallTextureAtCenter(activity, firstValue, secondValue, (com.google.ar.sceneform.rendering.Texture) value);
                break;
        }
    }
}
