package com.lanlenor.artiles.activity;

import com.lanlenor.artiles.model.SavedWallModel;

import java.util.function.Consumer;

/**
 * Callback wrapper for restoring saved AR walls.
 * Handles three callback contexts via the selector field:
 *   0 = applyWallTexture (Texture loaded)
 *   1 = createWallRenderable (Material loaded)
 *   other = createWallWithTexture (Material loaded)
 */
public final class SavedWallCallback implements Consumer<Object> {
    /** 0 = applyWallTexture, 1 = createWallRenderable, other = createWallWithTexture */
    public final int selector;
    public final MainActivity activity;
    public final Object target;

    /**
     * The target's expected type depends on the selector: a SavedWallModel for 0 and 1, a Texture
     * otherwise. The accepted value is a Texture for 0 and a Material for all others.
     */
    public SavedWallCallback(MainActivity activity, Object target, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (selector) {
            case 0:
                MainActivity.applyWallTexture(activity, (SavedWallModel) target, (com.google.ar.sceneform.rendering.Texture) value);
                break;
            case 1:
                MainActivity.createWallRenderable(activity, (SavedWallModel) target, (com.google.ar.sceneform.rendering.Material) value);
                break;
            default:
                MainActivity.createWallWithTexture(activity, (com.google.ar.sceneform.rendering.Texture) target, (com.google.ar.sceneform.rendering.Material) value);
                break;
        }
    }
}
