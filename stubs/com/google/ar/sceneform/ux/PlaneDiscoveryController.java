// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.PlaneDiscoveryController, written for this
// project (Sceneform is not served by any reachable registry).
package com.google.ar.sceneform.ux;

import android.view.View;

/**
 * The "move your phone" hint. The stand-in fragment shows no hint view of its own; hide() hides the
 * view set with setInstructionView, if any, and is remembered.
 */
public class PlaneDiscoveryController {
    private View instructionView;
    private boolean hidden;

    PlaneDiscoveryController() {
    }

    public void hide() {
        hidden = true;
        if (instructionView != null) {
            instructionView.setVisibility(View.GONE);
        }
    }

    public void setInstructionView(View instructionView) {
        this.instructionView = instructionView;
    }

    /**
     * Stand-in call for tests: whether hide() has been called.
     */
    public boolean isHidden() {
        return hidden;
    }
}
