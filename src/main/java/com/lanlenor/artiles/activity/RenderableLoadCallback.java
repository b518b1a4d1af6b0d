/*
 * Turns a loaded asset into a call on MainActivity: the selector fixed at construction picks which
 * static method receives the value, cast to the type that method takes.
 */
package com.lanlenor.artiles.activity;

import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Texture;

import java.util.function.Consumer;

/**
 * Forwards a loaded Texture or ModelRenderable to MainActivity.
 */
public final class RenderableLoadCallback implements Consumer<Object> {
    /** 0 = buildDefaultWall (Texture), any other = setRepeatingMaterialFrom (ModelRenderable). */
    public final int selector;

    public final MainActivity activity;

    public RenderableLoadCallback(MainActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        // Selector 0 casts the value to Texture, and every other selector casts it to
        // ModelRenderable, so passing the other kind throws ClassCastException.
        switch (selector) {
            case 0:
                MainActivity.buildDefaultWall(activity, (Texture) value);
                break;
            default:
                MainActivity.setRepeatingMaterialFrom(activity, (ModelRenderable) value);
                break;
        }
    }
}
