// Stand-in for Sceneform's com.google.ar.sceneform.Camera, written for this project (Sceneform is
// not served by any reachable registry).
package com.google.ar.sceneform;

/**
 * The scene's camera node. Here it leads: a test moves it with the Node calls, and each AR frame
 * takes the device camera's pose from its world pose. It starts at the world origin looking down
 * -Z, and it is not one of the scene's children.
 */
public class Camera extends Node {
    Camera() {
    }
}
