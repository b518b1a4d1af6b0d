// Stand-in for Sceneform's com.google.ar.sceneform.FrameTime, written for this project (Sceneform
// is not served by any reachable registry).
package com.google.ar.sceneform;

/**
 * Passed to the scene's update listeners each frame. The project reads no timing from it, so the
 * stand-in carries none.
 */
public class FrameTime {
    FrameTime() {
    }
}
