/*
 * Robolectric tests that drive MainActivity through its media and ad features: a camera or gallery
 * photo cropped onto a measured wall, screenshot saving, video recording with its timer, the
 * torch, and fetching and showing ad ids. Each test routes HTTP through a MockWebServer with
 * ArDevice.proxy and launches the activity on an OpenGL ES 3.0 device with one camera. It then
 * clicks buttons, answers started activities with receiveResult and runs frames on the main
 * looper, setting permissions on the shadow application before the click they affect.
 */
package com.lanlenor.artiles.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.Texture;
import com.lanlenor.artiles.ArDevice;
import com.lanlenor.artiles.R;
import com.lanlenor.libs.Utils.Constant;
import com.lanlenor.libs.Utils.MySharedPref;
import com.lanlenor.libs.Utils.PrefHandler;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMediaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private MainActivity activity;

    /**
     * Every test calls this, because stopServer shuts down server after each test and the field is
     * only set here.
     */
    private void launch(String adConfig) throws Exception {
        server = ArDevice.proxy(adConfig);
        activity = ArDevice.launch().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s in all), idling the main looper each round so
     * results posted back can be handled. On timeout it returns quietly, and the caller's assert
     * reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Answers the crop with a 6x4 photo and checks that it ends up on the wall. */
    private void cropAndCheckWall(Intent crop) throws Exception {
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 6 by 4 RGB image with one green pixel at (2, 1), written to the crop's output URI in
        // place of the crop app, so both the size and a pixel position can be checked after
        // decoding.
        BufferedImage photo = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        photo.setRGB(2, 1, 0x00ff00);
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            ImageIO.write(photo, "png", out);
        }
        // With null data, the app has to read the cropped image from the EXTRA_OUTPUT URI it chose
        // itself.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        ArDevice.frames(4);
        Material material = MainActivity.getWallNode().getRenderable().getMaterial();
        Bitmap bitmap = ((Texture) material.getParameter("texture")).getSourceBitmap();
        assertEquals(6, bitmap.getWidth());
        // TYPE_INT_RGB has no alpha channel, so the 0x00ff00 that was written reads back as opaque
        // green, 0xff00ff00.
        assertEquals(0xff00ff00, bitmap.getPixel(2, 1));
    }

    private void assertSettingsOpened() {
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }

    // Camera photo, cropped, covers the wall; a denied camera permission opens the settings.
    @Test
    public void cameraPhotoCoversWall() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        launch(ArDevice.AD_CONFIG);
        ArDevice.placeMarker(activity);
        // Places and measures a 1 m by 1 m wall, and cropAndCheckWall later reads the texture from
        // its node.
        ArDevice.measureWall(activity, 1, 1);
        ArDevice.click(activity, R.id.ivCamera, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // ArDevice.device makes a file URI handed to another app throw, so reaching this assert
        // shows the output URI is not a file URI.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndCheckWall(shadowOf(activity).getNextStartedActivityForResult().intent);

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ArDevice.click(activity, R.id.ivCamera, 0);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric shows no system dialog, so the test delivers the answer by calling the
        // callback directly, and a denial opens the settings and finishes the activity.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSettingsOpened();
        assertTrue(activity.isFinishing());
    }

    // A gallery pick (after the storage permission is granted), cropped, covers the wall.
    @Test
    public void galleryPhotoCoversWall() throws Exception {
        launch(ArDevice.AD_CONFIG);
        ArDevice.placeMarker(activity);
        ArDevice.measureWall(activity, 1, 1);
        ArDevice.click(activity, R.id.ivGallery, 0);
        // The gallery first asks for storage with code 2, and after a granted answer the pick
        // starts without another click.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts an image row in MediaStore, and its content URI is returned as the picked item.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop is given a URI whose path lies under Pictures, named from photo and ending in
        // .png, rather than the picked content URI.
        assertTrue(crop.getData().getPath().matches(".*/Pictures/photo.*\\.png"));
        cropAndCheckWall(crop);
    }

    // A screenshot is written as a PNG under ARTiles/Screenshots and a toast confirms it.
    @Test
    public void screenshotIsSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(ArDevice.AD_CONFIG);
        ArDevice.click(activity, R.id.ivScreenshot, 0);
        // Saving finishes later, so the test waits for the confirming toast.
        await(() -> "Screenshot saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Screenshot saved", ShadowToast.getTextOfLatestToast());
        File[] shots = new File(Environment.getExternalStorageDirectory(), "ARTiles/Screenshots").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("\\d{14}_screenshot\\.jpg"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(shots[0])) {
            assertEquals(4, in.read(head));
        }
        // A PNG file begins with byte 0x89 followed by the letters PNG, so bytes 1 to 3 show the
        // format whatever the file name says.
        assertEquals("PNG", new String(head, 1, 3));
    }

    // Recording shows a running timer and mirrors the scene; stopping saves to MediaStore.
    @Test
    public void recordingSavesVideo() throws Exception {
        // Gives camera 0 a back camera with a 1280 by 720, 30 fps, 12 Mbit/s profile. With no
        // profile at all, VideoRecorder.setVideoQuality returns early and the size and rates stay
        // 0.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_720P, 2, 2, 12000000, 30, 1280, 720, 3, 96000, 48000, 2));
        launch(ArDevice.AD_CONFIG);
        ArDevice.click(activity, R.id.ivRecord, 0);
        // Without storage, the first click warns with a toast and opens the settings page.
        assertEquals("Video recording requires the Storage permission", ShadowToast.getTextOfLatestToast());
        assertSettingsOpened();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArDevice.click(activity, R.id.ivRecord, 0);
        ArSceneView view = ArDevice.view(activity);
        // A mirroring surface shows that VideoRecorder got past prepare and start, since it
        // mirrors only after setUpMediaRecorder succeeds.
        assertNotNull(view.getMirroringSurface());
        TextView time = activity.findViewById(R.id.tvRecordingTime);
        assertEquals(View.VISIBLE, time.getVisibility());
        shadowOf(getMainLooper()).runOneTask();
        assertEquals("00:00", time.getText().toString());
        // 125 s is 2 min 5 s, so the next update reads 02:05, which shows that the text follows
        // the clock and not the number of updates.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(125));
        shadowOf(getMainLooper()).runOneTask();
        assertEquals("02:05", time.getText().toString());

        ArDevice.click(activity, R.id.ivRecord, 0);
        ArDevice.frames(2);
        assertNull(view.getMirroringSurface());
        assertEquals(View.GONE, time.getVisibility());
        // Stopping hands the new file to the media scanner as video/mp4, under the path that
        // setUpMediaRecorder builds.
        String video = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(video.matches(".*/ARTiles/Videos/video_\\d+\\.mp4"));
        assertEquals("video/mp4", ShadowMediaScannerConnection.getSavedMimeTypes().iterator().next());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Video saved in camera roll", message.getText().toString());
    }

    // The torch button turns the camera's torch on, then off.
    @Test
    public void torchTogglesFlash() throws Exception {
        // Declares a camera flash before launch, and camera 0 is the one ArDevice.device
        // registers, so its torch mode is the one read.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        launch(ArDevice.AD_CONFIG);
        CameraManager cameras = (CameraManager) app.getSystemService(android.content.Context.CAMERA_SERVICE);
        ArDevice.click(activity, R.id.ivTorch, 0);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        ArDevice.click(activity, R.id.ivTorch, 0);
        assertEquals(false, shadowOf(cameras).getTorchMode("0"));
    }

    // The ad configuration is fetched from its path and its four ids are stored.
    @Test
    public void adConfigurationIsStored() throws Exception {
        launch(ArDevice.AD_CONFIG);
        // No banner id is stored at launch, so no AdView is added, and the ids arrive later from
        // the request.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adlayout)).getChildCount());
        PrefHandler prefs = new PrefHandler(app);
        await(() -> prefs.getAdmobVideo() != null);
        assertEquals("b-1", prefs.getAdmobBanner());
        assertEquals("i-1", prefs.getAdmobInterstial());
        assertEquals("n-1", prefs.getAdmobNative());
        assertEquals("v-1", prefs.getAdmobVideo());
        // Through an HTTP proxy the request line carries the full URL, so it shows the
        // configuration address that the app fetches.
        assertEquals("GET http://ads.example/apps/arwall/arwall_android.json HTTP/1.1", server.takeRequest().getRequestLine());
    }

    // An answer without all four ids stores none of them.
    @Test
    public void malformedAdConfigurationStoresNothing() throws Exception {
        launch("[{\"banner\":\"b\"}]");
        // No id gets stored here, so the test waits instead for the latest dialog, shown while the
        // request runs, to close.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.getRequestCount());
        assertNull(new PrefHandler(app).getAdmobBanner());
    }

    // A stored banner id gets an AdView in adlayout; its failed load hides the layout.
    @Test
    public void storedBannerIsLoadedAndHiddenOnFailure() throws Exception {
        // Gives MySharedPref the application context and the preference file name the app itself
        // sets from app_name, so the banner id exists before launch.
        MySharedPref.MySharedPref(app);
        Constant.MY_PREF_NAME = app.getString(R.string.app_name);
        MySharedPref.setString(app, "banner", "unit-7");
        launch(ArDevice.AD_CONFIG);
        LinearLayout adLayout = activity.findViewById(R.id.adlayout);
        assertEquals("unit-7", ((AdView) adLayout.getChildAt(0)).getAdUnitId());
        // One frame is enough for the ad load to fail and for the layout to be hidden.
        ArDevice.frames(1);
        assertEquals(View.GONE, adLayout.getVisibility());
    }
}
