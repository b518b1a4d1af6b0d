/*
 * Robolectric tests drive MainActivity through the ArDevice helper. Each test launches the
 * activity, places a floor marker, moves the camera and clicks or touches views. It then checks
 * the activity's static wall state, the scene graph, view visibility and toasts. The flow checked
 * is: marker, a first Add for the width stage, a second Add for height, and a third Add to confirm
 * and show the texturing controls. Tiling and box drawing are tested on a wall that has already
 * been measured. setUp starts a mock server from ArDevice.AD_CONFIG and tearDown shuts it, so each
 * test has its own server.
 */
package com.lanlenor.artiles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.ar.core.Session;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Texture;
import com.lanlenor.artiles.ArDevice;
import com.lanlenor.artiles.R;
import com.lukedeighton.wheelview.WheelView;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started in setUp by ArDevice.proxy and shut down in tearDown; no test reads from it
     * directly.
     */
    private MockWebServer server;
    /**
     * Each test sets this, either through launchWithMarker or its own launch, before any helper
     * that reads it runs.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ArDevice.proxy(ArDevice.AD_CONFIG);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Launches the activity and places the floor marker, which is the starting state of every
     * measuring and tiling test.
     */
    private void launchWithMarker() {
        activity = ArDevice.launch().get();
        ArDevice.placeMarker(activity);
    }

    /**
     * Puts the camera at (x, y, 0), with 45 as the helper's last argument, then advances two
     * frames so the activity sees the new pose before any assertion; wall sizes read afterwards
     * follow this x and y.
     */
    private void moveCamera(float x, float y) {
        ArDevice.camera(activity, new Vector3(x, y, 0), 45);
        ArDevice.frames(2);
    }

    /** Marker, Add, 2 m to the right: the width stage. */
    private void measureWidth() {
        launchWithMarker();
        // Camera y stays at 1.5 during this stage, and the height stage measures against it, so a
        // later y of 3 gives 1.5 and a y of 0.5 gives -1.
        ArDevice.click(activity, R.id.ivAdd, 1);
        moveCamera(2, 1.5f);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch
        // because MotionEvent.obtain draws from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Compares each axis within 0.001, since the expected values come from float arithmetic such
     * as square roots.
     */
    private static void assertVector(float x, float y, float z, Vector3 actual) {
        assertEquals(x, actual.x, 1e-3f);
        assertEquals(y, actual.y, 1e-3f);
        assertEquals(z, actual.z, 1e-3f);
    }

    @Test
    public void startShowsArScreenWithSixteenTiles() {
        activity = ArDevice.launch().get();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, visibility(R.id.ivAdd));
        // getTextureList starts with tiles_image16 and then runs 1 through 15, so wheel index 0 is
        // tiles_image16 and index n from 1 to 15 is tiles_image n; Add stays hidden until a marker
        // is placed.
        assertEquals(Arrays.asList(R.drawable.tiles_image16, R.drawable.tiles_image1, R.drawable.tiles_image2,
                R.drawable.tiles_image3, R.drawable.tiles_image4, R.drawable.tiles_image5, R.drawable.tiles_image6,
                R.drawable.tiles_image7, R.drawable.tiles_image8, R.drawable.tiles_image9, R.drawable.tiles_image10,
                R.drawable.tiles_image11, R.drawable.tiles_image12, R.drawable.tiles_image13, R.drawable.tiles_image14,
                R.drawable.tiles_image15), MainActivity.getTextureList(activity));
    }

    @Test
    public void openGlEs2DeviceToastsAndFinishes() {
        // The device value set before launch makes setup show the OpenGL ES 3.0 toast and finish
        // at once; this test uses a plain Robolectric build instead of ArDevice.launch.
        ArDevice.device(0x20000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("AR Tiles requires OpenGL ES 3.0 or later", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    // The anchors of frames without a marker, and those the marker leaves, are detached.
    @Test
    public void floorPlacesMarkerAndShowsAdd() {
        activity = ArDevice.launch().get();
        Session session = ArDevice.view(activity).getSession();
        // Frames without a marker must leave zero anchors in the session, and after placement the
        // count must stay at one across three more frames.
        ArDevice.frames(3);
        assertEquals(0, session.getAllAnchors().size());
        ArDevice.placeMarker(activity);
        ArDevice.frames(3);
        assertEquals(1, session.getAllAnchors().size());
        // The marker is the scene's first child: an AnchorNode carrying two cylinder renderables.
        Node marker = ArDevice.view(activity).getScene().getChildren().get(0);
        assertTrue(marker instanceof AnchorNode);
        assertEquals(2, marker.getChildren().size());
        for (Node node : marker.getChildren()) {
            assertEquals("cylinder", ((ModelRenderable) node.getRenderable()).getShape());
        }
        // sqrt(0.5) is about 0.707, so the marker is expected at about (0, 0.793, -0.707).
        assertVector(0, 1.5f - (float) Math.sqrt(0.5), -(float) Math.sqrt(0.5), marker.getWorldPosition());
        assertEquals(View.VISIBLE, visibility(R.id.ivAdd));
        assertEquals("Place the marker in bottom left corner of the wall",
                ((TextView) activity.findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void addAddConfirmMeasuresWallAndShowsTexturing() {
        measureWidth();
        // With the camera at x = 2 the width reads 2; during the width stage the renderable is 2 ×
        // 0.8 × 0.01, and the 0.01 depth appears in every wall and box size.
        assertEquals(2f, MainActivity.getWallWidth(), 1e-3f);
        assertVector(2f, 0.8f, 0.01f, MainActivity.getWallRenderable().getSize());
        ArDevice.click(activity, R.id.ivAdd, 1);
        // Camera y 3 minus the 1.5 held from the width stage gives a height of 1.5, and the centre
        // then sits at half the width and half the height, (1, 0.75, 0).
        moveCamera(2, 3f);
        assertEquals(1.5f, MainActivity.getWallHeight(), 1e-3f);
        assertVector(2f, 1.5f, 0.01f, MainActivity.getWallRenderable().getSize());
        assertVector(1f, 0.75f, 0f, MainActivity.getWallRenderable().getCenter());
        // The third Add confirms the wall: the wheel, camera, gallery, recording and header views
        // appear, and Add and the guide text are hidden.
        ArDevice.click(activity, R.id.ivAdd, 1);
        for (int id : new int[]{R.id.wheelview, R.id.ivCamera, R.id.ivGallery, R.id.rlRecording, R.id.rlHeader}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        assertEquals(View.GONE, visibility(R.id.ivAdd));
        assertEquals(View.GONE, visibility(R.id.tvText));
    }

    // distanceHeight is signed: the marker below the wall start leaves the wall as it was
    @Test
    public void markerBelowWallStartLeavesWallUnchanged() {
        measureWidth();
        ArDevice.click(activity, R.id.ivAdd, 1);
        ModelRenderable wall = MainActivity.getWallRenderable();
        // Camera y 0.5 gives 0.5 - 1.5 = -1; the negative height is stored, but the renderable
        // fetched before the move must still be the one in use.
        moveCamera(2, 0.5f);
        assertEquals(-1f, MainActivity.getWallHeight(), 1e-3f);
        assertSame(wall, MainActivity.getWallRenderable());
    }

    @Test
    public void wheelTapPutsRepeatingTileOnWall() {
        launchWithMarker();
        ArDevice.measureWall(activity, 2, 1.5f);
        WheelView wheel = activity.findViewById(R.id.wheelview);
        // Tapping the centre of wheel item 0 selects tiles_image16, the first texture in the list,
        // and one frame lets the material update.
        Rect bounds = wheel.getItemBounds(0);
        touch(wheel, MotionEvent.ACTION_DOWN, bounds.exactCenterX(), bounds.exactCenterY());
        touch(wheel, MotionEvent.ACTION_UP, bounds.exactCenterX(), bounds.exactCenterY());
        ArDevice.frames(1);
        Material material = MainActivity.getWallRenderable().getMaterial();
        // A 2 × 1.5 m wall gets repeat_x 20 and repeat_y 15, which is ten repeats per metre on
        // each axis.
        assertEquals(20f, (Float) material.getParameter("repeat_x"), 1e-3f);
        assertEquals(15f, (Float) material.getParameter("repeat_y"), 1e-3f);
        assertEquals(R.drawable.tiles_image16, ((Texture) material.getParameter("texture")).getSourceResourceId());
        // The wall node must hold this same renderable instance.
        assertSame(MainActivity.getWallRenderable(), MainActivity.getWallNode().getRenderable());
    }

    @Test
    public void dragOnArViewPutsBoxOnWall() {
        launchWithMarker();
        ArDevice.measureWall(activity, 2, 1.5f);
        ArSceneView view = ArDevice.view(activity);
        // The expected box corners are the camera's points one metre ahead of the touch start and
        // end pixels, so the check follows whatever pose the helper set.
        float[] begin = view.getArFrame().getCamera().pointOneMetreAhead(100, 100);
        float[] end = view.getArFrame().getCamera().pointOneMetreAhead(250, 300);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 250, 300);
        touch(view, MotionEvent.ACTION_UP, 250, 300);
        ArDevice.frames(1);
        ModelRenderable box = (ModelRenderable) MainActivity.getWallNode().getChildren().get(0).getRenderable();
        // Size is end minus begin in x and y, with depth 0.01; the centre is the x, y midpoint at
        // the start point's depth, and the render priority must be 7.
        assertVector(end[0] - begin[0], end[1] - begin[1], 0.01f, box.getSize());
        assertVector((begin[0] + end[0]) / 2, (begin[1] + end[1]) / 2, begin[2], box.getCenter());
        assertEquals(7, box.getRenderPriority());
    }

    @Test
    public void resetRestartsWithoutWall() {
        launchWithMarker();
        ArDevice.click(activity, R.id.ivAdd, 1);
        // Reset finishes the activity and starts a new MainActivity; the static wall node must be
        // cleared so the new instance starts without a wall.
        ArDevice.click(activity, R.id.btnReset, 1);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(MainActivity.getWallNode());
    }

    @Test
    public void backExitsOnSecondPressWithinTwoSeconds() {
        activity = ArDevice.launch().get();
        String text = activity.getString(R.string.please_click_back_again_to_exit);
        // The first press only shows the back-again toast.
        activity.onBackPressed();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // After 120 frames the second press shows a toast again instead of finishing, so it
        // counted as a first press; the third press, made right after, finishes the activity.
        ArDevice.frames(120);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds options that hold only the bitmap's dimensions and asks for a sample size against a
     * 512 × 512 target.
     */
    private static int sample(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return MainActivity.calculateInSampleSize(options, 512, 512);
    }

    // calculateInSampleSize: none within bounds, else the shorter side's rounded ratio
    @Test
    public void inSampleSizeRoundsShorterSide() {
        // 512 × 300 fits the bounds, so the result is 1. For 4000 × 3000, 3000 / 512 ≈ 5.86 rounds
        // to 6. For 1000 × 4000, 1000 / 512 ≈ 1.95 rounds to 2. For 1000 × 200 only the width
        // exceeds 512, and 200 / 512 ≈ 0.39 rounds to 0.
        assertEquals(1, sample(512, 300));
        assertEquals(6, sample(4000, 3000));
        assertEquals(2, sample(1000, 4000));
        assertEquals(0, sample(1000, 200));
    }
}
