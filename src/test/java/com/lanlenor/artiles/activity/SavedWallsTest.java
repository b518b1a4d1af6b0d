/*
 * Robolectric tests cover saving, listing, deleting and restoring walls through MainActivity, with
 * results checked in the list StorageManager keeps under the SavedWallList key. setUp launches a
 * fresh activity for each test. Dialogs are reached as ShadowDialog's latest dialog, and snackbars
 * and other posted work can only be read after the main looper is idled. A saved wall carries a
 * cloud anchor id, and restoring it resolves an id that was hosted in a separately created
 * Session.
 */
package com.lanlenor.artiles.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Texture;
import com.lanlenor.artiles.ArDevice;
import com.lanlenor.artiles.R;
import com.lanlenor.artiles.model.SavedWallModel;
import com.lanlenor.artiles.others.StorageManager;
import com.lanlenor.libs.Utils.Utils;
import com.lukedeighton.wheelview.WheelView;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedWallsTest {
    /**
     * The key under which the activity's saved wall list is read back; a null read means no list
     * was ever stored.
     */
    private static final String KEY = "SavedWallList";
    /**
     * Reads and writes the same storage as the activity, so tests can seed walls and check what a
     * save wrote.
     */
    private final StorageManager storageManager = new StorageManager();
    private MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ArDevice.proxy(ArDevice.AD_CONFIG);
        activity = ArDevice.launch().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Opens the save dialog, types the name and presses Save, then returns the dialog so callers
     * can still inspect it.
     */
    private Dialog save(String name) {
        activity.findViewById(R.id.ivSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etWallName)).setText(name);
        dialog.findViewById(R.id.tvSave).performClick();
        return dialog;
    }

    private String snackbar() {
        // The snackbar is posted to the main looper, so the looper is idled first; a null return
        // means no snackbar view exists.
        shadowOf(getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private RecyclerView openSavedWalls() {
        ArDevice.click(activity, R.id.ivSavedWalls, 0);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvSavedWalls);
        // A RecyclerView creates no rows until it is measured and laid out, so a fixed 1000 × 1000
        // pass is forced here to let getChildAt return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * The empty state shows the no-records text and hides the list.
     */
    private static void assertNoRecords(Dialog dialog) {
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvNoRecords).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rvSavedWalls).getVisibility());
    }

    // A measured, tiled wall is saved under a name (an empty name is refused).
    @Test
    public void measuredWallIsSavedUnderName() {
        ArDevice.placeMarker(activity);
        ArDevice.measureWall(activity, 1, 1);
        WheelView wheel = activity.findViewById(R.id.wheelview);
        // Wheel index 3 maps to tiles_image3 because the texture order puts tiles_image16 first;
        // only an UP event is dispatched here.
        Rect tile = wheel.getItemBounds(3);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tile.centerX(), tile.centerY(), 0));
        ArDevice.frames(3);
        // An empty name and a blank name each produce the toast, and the dialog is dismissed
        // before the next attempt.
        for (String name : new String[]{"", "   "}) {
            save(name);
            assertEquals("Please enter wall name", ShadowToast.getTextOfLatestToast());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Refused names store nothing, so the list is still null rather than empty.
        assertNull(storageManager.getSavedWallList(activity, KEY));
        // Surrounding spaces are trimmed, so the name is stored as Kitchen; three frames let the
        // save finish.
        save(" Kitchen ");
        ArDevice.frames(3);
        SavedWallModel wall = storageManager.getSavedWallList(activity, KEY).get(0);
        assertEquals("Kitchen", wall.getName());
        assertFalse(wall.getAnchorId().isEmpty());
        // The date is today's date in dd/MM/yyyy, and the time is a 12-hour hh:mm followed by AM
        // or PM.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), wall.getDate());
        assertTrue(wall.getTime(), wall.getTime().matches("\\d\\d:\\d\\d [AP]M"));
        // A 1 × 1 wall is stored with its centre at half of each side, (0.5, 0.5).
        assertEquals(1f, wall.getWidth(), 1e-3f);
        assertEquals(1f, wall.getHeight(), 1e-3f);
        assertEquals(0.5f, wall.getxCenter(), 1e-3f);
        assertEquals(0.5f, wall.getyCenter(), 1e-3f);
        assertEquals("tiles_image3", wall.getTextureName());
        assertEquals("Your new painted wall saved", snackbar());
        // The saved wall is no longer pending: Save again opens no dialog and stores nothing.
        Dialog last = ShadowDialog.getLatestDialog();
        // Save is clicked again, yet the latest dialog is still the old one and storage still
        // holds one wall.
        ArDevice.click(activity, R.id.ivSave, 3);
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(1, storageManager.getSavedWallList(activity, KEY).size());
    }

    // A tapped saved wall is resolved from the cloud and rebuilt with its size, centre and tile.
    @Test
    public void tappedSavedWallIsRebuilt() {
        Session cloud = new Session();
        // The anchor is hosted at y 0.8 in a separate Session, and that session is updated once so
        // the hosted id is available to store.
        Anchor hosted = cloud.hostCloudAnchor(cloud.createAnchor(Pose.makeTranslation(0.2f, 0.8f, -1)));
        cloud.update(Pose.makeTranslation(0, 0, 0), 1, 1);
        SavedWallModel wall = new SavedWallModel();
        wall.setAnchorId(hosted.getCloudAnchorId());
        wall.setWidth(2);
        wall.setHeight(1.5f);
        wall.setxCenter(1);
        wall.setyCenter(0.75f);
        wall.setTextureName("tiles_image5");
        // The seeded wall is 2 × 1.5 with centre (1, 0.75) and tiles_image5, and the rebuilt
        // renderable must match all of these.
        storageManager.setSavedWallList(activity, KEY, new ArrayList<>(List.of(wall)));
        // Walls is offered only once the marker, which a saved wall replaces, is placed.
        assertEquals(View.GONE, activity.findViewById(R.id.ivSavedWalls).getVisibility());
        ArDevice.placeMarker(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSavedWalls).getVisibility());
        RecyclerView list = openSavedWalls();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the row closes the dialog, and five frames give the anchor time to resolve and
        // the wall time to be built.
        list.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        ArDevice.frames(5);
        ModelRenderable renderable = MainActivity.getWallRenderable();
        assertEquals("[2.0, 1.5, 0.01, 1.0, 0.75, 0.0]", Arrays.toString(new float[]{renderable.getSize().x,
                renderable.getSize().y, renderable.getSize().z, renderable.getCenter().x, renderable.getCenter().y, renderable.getCenter().z}));
        assertEquals(R.drawable.tiles_image5, ((Texture) renderable.getMaterial().getParameter("texture")).getSourceResourceId());
        // The wall node's height comes from the resolved anchor, which was hosted at y 0.8.
        assertEquals(0.8f, MainActivity.getWallNode().getWorldPosition().y, 1e-3f);
    }

    // No records when nothing is stored; a deleted row leaves the list and storage.
    @Test
    public void deletedWallLeavesListAndStorage() {
        ArDevice.placeMarker(activity);
        // With no list stored, the dialog shows the empty state.
        ArDevice.click(activity, R.id.ivSavedWalls, 0);
        assertNoRecords(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        SavedWallModel wall = new SavedWallModel();
        wall.setName("Hall");
        // A wall with only its name set is enough for a row to show that name.
        storageManager.setSavedWallList(activity, KEY, new ArrayList<>(List.of(wall)));
        RecyclerView list = openSavedWalls();
        assertEquals("Hall", ((TextView) list.getChildAt(0).findViewById(R.id.tvWallName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        // Deleting leaves an empty stored list, not null, and the open dialog switches to the
        // empty state.
        assertTrue(storageManager.getSavedWallList(activity, KEY).isEmpty());
        assertNoRecords(ShadowDialog.getLatestDialog());
    }

    // onHostedAnchorAvailable: an anchor in an error state closes the progress and stores nothing.
    @Test
    public void failedHostReportsErrorAndStoresNothing() throws Exception {
        // A progress dialog is opened first so the test can check that the error path closes it.
        Utils.Companion.showProgressDialog(activity, "Loading...");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Session cloud = new Session();
        // Resolving an unknown id and updating the session once gives an anchor in an error state.
        Anchor failed = cloud.resolveCloudAnchor("unknown");
        cloud.update(Pose.makeTranslation(0, 0, 0), 1, 1);
        // onHostedAnchorAvailable is private, so it is reached by reflection and handed the failed
        // anchor directly.
        Method host = MainActivity.class.getDeclaredMethod("onHostedAnchorAvailable", Anchor.class);
        host.setAccessible(true);
        host.invoke(activity, failed);
        assertFalse(progress.isShowing());
        assertEquals("Error while saving", snackbar());
        assertNull(storageManager.getSavedWallList(activity, KEY));
    }
}
