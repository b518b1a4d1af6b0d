// Stand-in for Sceneform's com.google.ar.sceneform.ArSceneView, written for this project
// (Sceneform and ARCore are not served by any reachable registry). It draws nothing; it runs the
// session and the scene.
package com.google.ar.sceneform;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.PlaneRenderer;

/**
 * The AR view with its own session. While resumed it runs a frame every 16 ms of main looper time
 * (so a test advances one with ShadowLooper.idleMainLooper(16, MILLISECONDS)): the session makes a
 * new Frame from the scene camera's world pose and this view's size, then the scene's update
 * listeners run. A delayed post is used rather than Choreographer, whose vsync under Robolectric
 * advances the clock by itself, so an endless chain of frames would never let the looper idle.
 * Touches go to the scene's peek-touch listeners.
 */
public class ArSceneView extends SurfaceView {
    private static final long FRAME_MILLIS = 16;

    private final Scene scene = new Scene();
    private final Session session = new Session();
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private final Runnable frameTask = this::doFrame;
    private Frame arFrame;
    private boolean resumed;
    private Surface mirroringSurface;

    public ArSceneView(Context context) {
        super(context);
    }

    /**
     * Throws nothing; Sceneform's resume can throw CameraNotAvailableException.
     */
    public void resume() {
        if (!resumed) {
            resumed = true;
            postDelayed(frameTask, FRAME_MILLIS);
        }
    }

    public void pause() {
        resumed = false;
        removeCallbacks(frameTask);
    }

    private void doFrame() {
        // Asked for first, so a listener that pauses the view also cancels the next frame.
        postDelayed(frameTask, FRAME_MILLIS);
        Vector3 position = scene.getCamera().getWorldPosition();
        Quaternion rotation = scene.getCamera().getWorldRotation();
        Pose cameraPose = new Pose(new float[]{position.x, position.y, position.z},
                new float[]{rotation.x, rotation.y, rotation.z, rotation.w});
        arFrame = session.update(cameraPose, getWidth(), getHeight());
        scene.dispatchUpdate(new FrameTime());
    }

    /**
     * Null until the first frame has run.
     */
    public Frame getArFrame() {
        return arFrame;
    }

    /**
     * Never null; in Sceneform it stays null until setupSession is called.
     */
    public Session getSession() {
        return session;
    }

    public Scene getScene() {
        return scene;
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    /**
     * Uses the camera of the latest frame; touches before the first frame are not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (arFrame == null) {
            return false;
        }
        float[] point = arFrame.getCamera().pointOneMetreAhead(motionEvent.getX(), motionEvent.getY());
        scene.dispatchTouch(new HitTestResult(new Vector3(point[0], point[1], point[2])), motionEvent);
        return true;
    }

    /**
     * The stand-in only keeps the surface, readable through getMirroringSurface.
     */
    public void startMirroringToSurface(Surface surface, int left, int bottom, int width, int height) {
        mirroringSurface = surface;
    }

    public void stopMirroringToSurface(Surface surface) {
        if (mirroringSurface == surface) {
            mirroringSurface = null;
        }
    }

    /**
     * Stand-in call for tests: the surface being mirrored to, or null.
     */
    public Surface getMirroringSurface() {
        return mirroringSurface;
    }
}
