package com.lanlenor.artiles;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.camera2.CameraManager;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.google.ar.core.Pose;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.lanlenor.artiles.activity.MainActivity;
import com.lanlenor.artiles.fragment.WritingArFragment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: the device that MainActivity runs on (OpenGL ES version, one camera), the local
 * server that the JVM's HTTP proxy points at, and the frames of the AR stand-in.
 */
public final class ArDevice {
    /**
     * A JSON array of four single-key objects; adConfigurationIsStored expects exactly these ids.
     */
    public static final String AD_CONFIG = "[{\"banner\":\"b-1\"},{\"interstitial\":\"i-1\"},{\"native\":\"n-1\"},{\"video\":\"v-1\"}]";

    private ArDevice() {
    }

    /** Points the JVM's HTTP proxy at a new local server, so no request leaves this machine. */
    public static MockWebServer proxy(String... bodies) throws IOException {
        // Responses are served in the order they were queued, one per request.
        MockWebServer server = new MockWebServer();
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
        server.start();
        // Only the http.* properties are set, so plain HTTP goes through the server. A proxied
        // request carries the full URL in its request line.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /**
     * The device: its OpenGL ES version (0x30000 for 3.0) and one camera. As on Android 7 and
     * later, a file URI handed to another app throws. FileProvider's static cache of roots is
     * emptied, because each test has its own external storage.
     */
    public static void device(int glEsVersion) {
        // The method is private in StrictMode, so it is called by reflection.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // The cache maps an authority to its roots. A root kept from an earlier test would point
        // at that test's storage directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the high 16 bits and the minor in the low 16 bits, so 0x30000
        // is 3.0 and 0x30002 would be 3.2.
        info.reqGlEsVersion = glEsVersion;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // Camera id "0" is the one the torch test checks.
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /** MainActivity started, resumed and shown on an OpenGL ES 3.0 device, as a fresh process: no static wall. */
    public static ActivityController<MainActivity> launch() {
        try {
            Field wallNode = MainActivity.class.getDeclaredField("wallNode");
            wallNode.setAccessible(true);
            // For a static field, set takes null as the target; null also clears a wall left by an
            // earlier test.
            wallNode.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        device(0x30000);
        // setup runs create, start, postCreate, resume and makes the activity visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static ArSceneView view(MainActivity activity) {
        return ((WritingArFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ux_fragment)).getArSceneView();
    }

    /** Runs n display frames of the AR view, and whatever they post. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // 17 ms is about one frame at 60 Hz (1000 / 60 is about 16.7). Each step also runs
            // what the frame posted.
            shadowOf(getMainLooper()).idleFor(17, MILLISECONDS);
        }
    }

    /** Puts the camera at the given place, turned down by pitch degrees from looking along -Z. */
    public static void camera(MainActivity activity, Vector3 position, float pitch) {
        Camera camera = view(activity).getScene().getCamera();
        camera.setWorldPosition(position);
        // This rotates about the X axis. A positive pitch turns the view from -Z down towards the
        // floor.
        camera.setWorldRotation(Quaternion.axisAngle(new Vector3(1, 0, 0), -pitch));
    }

    /** A floor at y = 0, with the camera 1.5 m above it looking 45 degrees down: the marker appears. */
    public static void placeMarker(MainActivity activity) {
        // The plane is 4 by 4 m, centred 1.5 m ahead at floor height. With the camera 1.5 m up and
        // 45 degrees down, the view centre meets (0, 0, -1.5), since tan 45 = 1.
        view(activity).getSession().addPlane(Pose.makeTranslation(0, 0, -1.5f), 4, 4);
        camera(activity, new Vector3(0, 1.5f, 0), 45);
        frames(3);
    }

    /** Clicks the view with the given id, then runs n frames. */
    public static void click(MainActivity activity, int id, int n) {
        activity.findViewById(id).performClick();
        frames(n);
    }

    /** With the marker placed: Add, camera width m to the right, Add, camera height m up, Confirm. */
    public static void measureWall(MainActivity activity, float width, float height) {
        // Three frames after each press let the press take effect before the camera moves.
        click(activity, R.id.ivAdd, 3);
        camera(activity, new Vector3(width, 1.5f, 0), 45);
        // Five frames let the marker follow the new camera pose before the next press.
        frames(5);
        click(activity, R.id.ivAdd, 3);
        camera(activity, new Vector3(width, 1.5f + height, 0), 45);
        frames(5);
        // The third press of the same button confirms the wall.
        click(activity, R.id.ivAdd, 3);
    }
}
