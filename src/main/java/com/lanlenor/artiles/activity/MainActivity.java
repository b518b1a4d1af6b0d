/*
 * Drives the AR wall-tiling screen. A marker kept one metre in front of the camera fixes a wall's
 * corner on the first Add press. Later frames measure the width, then the height, from that
 * anchor, and the confirm press freezes both. buttonClicks holds the current step, and
 * onSceneUpdate reads it on every tracked frame. The wall shape, node, width and height are
 * static, so TextureWheelClickListener reads them through getters and they outlive an activity
 * instance. Walls are saved by hosting the wall anchor and storing a SavedWallModel list. They are
 * restored by resolving the stored anchor and reloading its texture.
 */
package com.lanlenor.artiles.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlenor.artiles.R;
import com.lanlenor.artiles.adapter.SavedWallAdapter;
import com.lanlenor.artiles.ar.CloudAnchorManager;
import com.lanlenor.artiles.ar.VideoRecorder;
import com.lanlenor.artiles.fragment.WritingArFragment;
import com.lanlenor.artiles.model.SavedWallModel;
import com.lanlenor.artiles.others.BMACPermissions;
import com.lanlenor.artiles.others.CompareDrawableBitmap;
import com.lanlenor.artiles.others.MyConstants;
import com.lanlenor.artiles.others.SnackbarHelper;
import com.lanlenor.artiles.others.StorageManager;
import com.lanlenor.libs.CompleteTaskListener;
import com.lanlenor.libs.HttpHandler.Api;
import com.lanlenor.libs.Utils.Constant;
import com.lanlenor.libs.Utils.LoadAds;
import com.lanlenor.libs.Utils.MySharedPref;
import com.lanlenor.libs.Utils.Utils;
import com.google.ar.core.Anchor;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ShapeFactory;
import com.google.ar.sceneform.rendering.Texture;
import com.google.ar.sceneform.ux.ArFragment;
import com.google.ar.sceneform.ux.BaseGestureRecognizer;
import com.google.ar.sceneform.ux.GesturePointersUtility;
import com.google.ar.sceneform.ux.TransformableNode;
import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements three callbacks: ItemDeleteListener for rows in the saved-walls dialog,
 * OnClickListener shared by every toolbar button through the switch on view id in onClick, and
 * CompleteTaskListener for the ad-details request started in onCreate.
 */
public class MainActivity extends AppCompatActivity implements SavedWallAdapter.ItemDeleteListener, View.OnClickListener, CompleteTaskListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The GL ES version string is parsed as a double and compared with this, so "3.0" or "3.2"
     * pass and "2.0" fails.
     */
    private static final double MIN_OPENGL_VERSION = 3.0;
    private static final int ITEM_COUNT = 20;
    private WritingArFragment arFragment;
    private ModelRenderable stickRenderable;
    private ModelRenderable circleRenderable;
    private Node stickNode;
    /**
     * Step of the Add button flow: -1 until the wall anchor is placed, 0 while onSceneUpdate
     * measures width, 1 while it measures height, and 2 after confirm, when neither measuring
     * branch runs.
     */
    private int buttonClicks = -1;
    private Node circleNode;
    private Node lowerCylinderNode;
    private Node upperCylinderNode;
    private Node rectNode;
    private AnchorNode anchorNode;
    /**
     * anchorNode carries the moving marker (stick and disc). wallAnchorNode stays at the marker
     * pose captured by the first Add press. Width and height are measured between the two.
     */
    private AnchorNode wallAnchorNode;
    private ImageView ivCamera, ivGallery, ivTorch, ivRecord, ivAdd, ivScreenshot, ivCancel, ivSave, ivSavedWalls;
    private TextView tvText, tvRecordingTime, tvNoRecords;
    private WheelView wheelView;
    private ModelRenderable horizontalStickRenderable;
    /**
     * Static, like wallNode, wallWidth and wallHeight below, so TextureWheelClickListener can
     * reach them through static getters and they survive a new activity instance. btnReset clears
     * only wallNode.
     */
    private static ModelRenderable wallRenderable;
    private ModelRenderable rectRenderable;
    private GesturePointersUtility gesturePointersUtility;
    private BaseGestureRecognizer baseGestureRecognizer;
    private boolean drawRectangle = false;
    /**
     * Hit points of the rectangle-drawing gesture: the point where the touch went down and the
     * latest point while moving.
     */
    private Vector3 beginCoordinate;
    private Vector3 endCoordinate;
    /**
     * Drawable ids shown by the wheel, in wheel order. addTextures fills it before the wheel
     * adapter is set, and getDrawable, onWheelItemClick and setTextureName all index it by wheel
     * position.
     */
    private ArrayList<Integer> textureList = new ArrayList<>();
    private static float wallWidth;
    private static float wallHeight;
    private Button btnReset;
    /**
     * Taken from the loaded model in cacheRepeatingMaterial. TextureWheelClickListener reuses this
     * one material for every wheel pick, so each pick overwrites its repeat values and texture.
     */
    private Material repeatingMaterial;
    private boolean isFlashAvailable;
    private boolean isTorchOn = false;
    private static Node wallNode;
    private CameraManager mCameraManager;
    /**
     * First id from the camera list; both torch calls use it.
     */
    private String mCameraId;
    private Session session;
    private Vector3 startPosition;
    private BMACPermissions bmacPermissions;
    private RelativeLayout rlHeader, rlTexture, rlRecording;
    /**
     * Request code for the crop activity, kept apart from the camera (1) and gallery (2) codes so
     * onActivityResult can tell the three results apart.
     */
    private static int RESULT_CROP_DP = 3;
    private LinearLayout adLayout;

    /**
     * Recording timer state: startHTime is the uptime when recording starts, and updateTimerThread
     * derives timeInMilliseconds and updatedTime from it, adding timeSwapBuff.
     */
    private long startHTime = 0L;
    /**
     * Created on the main thread with the field initialisers, so updateTimerThread runs there and
     * may touch tvRecordingTime.
     */
    private Handler customHandler = new Handler();
    private long timeInMilliseconds = 0L;
    private long timeSwapBuff = 0L;
    private long updatedTime = 0L;

    /**
     * Check if device supports OpenGL 3.0
     */
    public static boolean checkIsSupportedDeviceOrFinish(final Activity activity) {

        // The device's GL ES version string is parsed as a decimal, so "3.2" gives 3.2.
        String openGlVersionString = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().getGlEsVersion();
        double openGlVersion = Double.parseDouble(openGlVersionString);
        // Below 3.0 the activity finishes, and onCreate returns before any layout or AR setup.
        if (openGlVersion < MIN_OPENGL_VERSION) {
            Toast.makeText(activity, "AR Tiles requires OpenGL ES 3.0 or later", Toast.LENGTH_LONG).show();
            activity.finish();
            return false;
        }
        return true;
    }

    /**
     * Hosting and resolving cloud anchors both go through this one manager; btnReset clears its
     * listeners before the activity restarts.
     */
    private final CloudAnchorManager cloudAnchorManager = new CloudAnchorManager();
    private final StorageManager storageManager = new StorageManager();
    private final SnackbarHelper snackbarHelper = new SnackbarHelper();
    /**
     * Working copy of the stored wall list, reloaded from storage on each successful host before
     * the new wall is appended.
     */
    private ArrayList<SavedWallModel> savedFileList = new ArrayList<>();
    private String wallName;
    /**
     * Non-null only between confirming a measured wall (or loading a saved one) and a successful
     * host; ivSave and setTextureName both check it.
     */
    private SavedWallModel savedWallModel;
    /**
     * Centre of the wall box relative to the wall anchor; only buildWallCube writes it, and the
     * confirm press copies it into the model.
     */
    private float wallXCenter, wallYCenter;

    /**
     * Per-frame scene listener registered in onCreate. Until the marker exists, it waits for a
     * tracked plane under the screen centre. After that, it re-anchors the marker one metre ahead
     * of the camera on each frame. While buttonClicks is 0 or 1, it also derives the wall width or
     * height from the marker and the wall anchor, and starts a texture load whose callback
     * receives the box centre.
     */
    private void onSceneUpdate(FrameTime frameTime) {
        Frame arFrame = arFragment.getArSceneView().getArFrame();
        // The frame time goes to the fragment's onUpdate before any early return below, so it runs
        // even on frames without tracking.
        arFragment.onUpdate(frameTime);

        // Nothing below runs without a frame or while camera tracking is lost, so anchors are
        // created only from a tracked camera.
        if (arFragment.getArSceneView().getArFrame() == null) {
            return;
        }
        if (arFragment.getArSceneView().getArFrame().getCamera().getTrackingState() != TrackingState.TRACKING) {
            return;
        }
        // Called once per tracked frame, before the marker logic.
        cloudAnchorManager.onUpdate();

        // The marker-placing phase lasts until stickNode is set; the first accepted hit below ends
        // it.
        if (stickNode == null) {
            Session session = arFragment.getArSceneView().getSession();
            // Plane finding is set to horizontal, and the session is reconfigured, on every frame
            // of this phase.
            Config config = session.getConfig();
            config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL);
            session.configure(config);

            // Fixed world pose one metre along -z from the world origin, with no rotation. The
            // marker is built on this anchor, but from the next frame on the else branch
            // re-anchors it in front of the camera, so this pose holds for a single frame.
            float[] t = {0.0F, 0.0F, -1f};
            float[] r = {0.0f, 0.0f, 0.0f, 1};// creates an identity rotation quaternion
            Pose p = new Pose(t, r);
            final Anchor anchor = session.createAnchor(p);

            // Any updated plane hides the discovery hint and the plane overlay, even a plane that
            // is not tracking yet.
            for (Plane plane : arFrame.getUpdatedTrackables(Plane.class)) {
                arFragment.getPlaneDiscoveryController().hide();
                arFragment.getArSceneView().getPlaneRenderer().setVisible(false);

                if (plane.getTrackingState() == TrackingState.TRACKING) {

                    // The screen centre is hit-tested, and a hit counts only if it lies on a plane
                    // and inside that plane's polygon. The hit decides only when the marker is
                    // built; the marker itself goes on the fixed anchor above.
                    List<HitResult> hits = arFrame.hitTest(getScreenCenter().x, getScreenCenter().y);
                    for (HitResult hit : hits) {
                        Trackable trackable = hit.getTrackable();
                        if (trackable instanceof Plane && ((Plane) trackable).isPoseInPolygon(hit.getHitPose())) {

                            // This guard keeps several qualifying hits in one frame from building
                            // more than one marker.
                            if (anchorNode == null) {

                                anchorNode = new AnchorNode(anchor);
                                anchorNode.setParent(arFragment.getArSceneView().getScene());

                                stickNode = new Node();
                                stickNode.setRenderable(stickRenderable);
                                stickNode.setParent(anchorNode);

                                circleNode = new Node();
                                circleNode.setRenderable(circleRenderable);
                                circleNode.setParent(anchorNode);

                                // The stick cylinder is 1 m tall and centred 0.3 m above its node,
                                // so it spans -0.2 to 0.8 m. The disc node sits 0.5 m below the
                                // anchor, and its shape is also raised 0.3 m, which puts the disc
                                // at -0.2 m, the stick's foot.
                                Vector3 circlePosition = new Vector3(p.tx(), p.ty() - 0.5f, p.tz());
                                circleNode.setWorldPosition(circlePosition);

                                // Add and Walls appear only once a marker exists, because the
                                // first Add press reads the marker's anchor.
                                changeVisibility(true);
                                setDisplayMessage("Place the marker in bottom left corner of the wall");
                            }
                        }
                    }
                }
            }
            // An anchor that built no marker this frame is detached.
            if (anchorNode == null) {
                anchor.detach();
            }
        } else {
            // Target point one metre along the camera's forward direction; for example, a camera
            // at (0, 1.4, 0) facing -z gives (0, 1.4, -1).
            Vector3 cameraPos = arFragment.getArSceneView().getScene().getCamera().getWorldPosition();
            Vector3 cameraForward = arFragment.getArSceneView().getScene().getCamera().getForward();
            final float distance = 1f; // Distance in meters
            Vector3 lookTo = Vector3.add(cameraPos, cameraForward.scaled(distance));

            Pose p = Pose.makeTranslation(lookTo.x, lookTo.y, lookTo.z);
            Anchor anchor = arFragment.getArSceneView().getSession().createAnchor(p);

            // A new anchor is created every frame and the marker is moved onto it, so the marker
            // tracks the view. The anchor it leaves is detached.
            Anchor previousAnchor = anchorNode.getAnchor();
            anchorNode.setAnchor(anchor);
            previousAnchor.detach();

            // Measuring starts only after the first Add press has created wallAnchorNode.
            if (wallAnchorNode != null) {
                if (buttonClicks == 0) {

                    wallWidth = distance(wallAnchorNode.getAnchor().getPose(), anchorNode.getAnchor().getPose());
                    Log.e("onSceneUpdate", "wallWidth:" + wallWidth);

                    // x puts the box centre halfway along the width from the wall anchor; for
                    // example, a width of 2.4 m gives x = 1.2. MaterialTextureCallback receives x
                    // and code 0 once the texture is ready.
                    float x = 0 + wallWidth / 2;
                    Texture.Sampler sampler = Texture.Sampler.builder().setWrapMode(Texture.Sampler.WrapMode.REPEAT).build();
                    Texture.builder().setSource(MainActivity.this, R.drawable.net2).setSampler(sampler).build().thenAccept(new MaterialTextureCallback(MainActivity.this, x, 0));


                } else if (buttonClicks == 1 && lowerCylinderNode != null) {
                    // Signed vertical offset of the marker above the wall anchor. A marker below
                    // the anchor gives a negative value, so the test below skips that frame,
                    // although wallHeight still holds the negative value.
                    wallHeight = distanceHeight(anchorNode.getAnchor().getPose(), wallAnchorNode.getAnchor().getPose());
                    Log.e("onSceneUpdate", "wallHeight:" + wallHeight);
                    if (wallHeight > 0) {

                        Vector3 localPosition = lowerCylinderNode.getLocalPosition();
                        // The centre is offset by the lower cylinder's local position, and that
                        // node is created without a position. So a width of 2.4 and a height of
                        // 1.6 give a centre of (1.2, 0.8). FloatPairCallback receives x, y and
                        // code 1.
                        float x = localPosition.x + wallWidth / 2;
                        float y = localPosition.y + wallHeight / 2;
                        Texture.Sampler sampler = Texture.Sampler.builder().setWrapMode(Texture.Sampler.WrapMode.REPEAT).build();
                        Texture.builder().setSource(MainActivity.this, R.drawable.net2).setSampler(sampler).build().thenAccept(new FloatPairCallback(MainActivity.this, x, y, 1));
                    }
                }
            }
        }
    }

    /**
     * Centre of the root content view in pixels, used as the hit-test point; z is always 0.
     */
    private Vector3 getScreenCenter() {
        View view = this.findViewById(android.R.id.content);
        return new Vector3((float) view.getWidth() / 2.0F, (float) view.getHeight() / 2.0F, 0.0F);
    }

    /**
     * List shown in the saved-walls dialog. It is read from storage each time the dialog opens,
     * and onDeleteClick edits it and writes it back.
     */
    private ArrayList<SavedWallModel> savedWallList;
    private RecyclerView rvSavedWalls;
    private SavedWallAdapter savedWallAdapter;
    private static int backCount = 0;
    /**
     * Storage key under which StorageManager keeps the saved-wall list; hosting, the dialog and
     * deletion all use it.
     */
    private final String keySavedWall = "SavedWallList";

    /**
     * Request codes for the camera and gallery results; the crop result uses RESULT_CROP_DP.
     */
    public final int PICK_IMAGE_CAMERA = 1;
    public final int PICK_IMAGE_GALLERY = 2;
    /**
     * filePathFirst is the captured or picked image. filePath is the crop output file, which
     * doCropDP creates and onActivityResult reads back for the crop result.
     */
    private String filePathFirst = "", filePath = "";
    /**
     * File URI of the expected camera photo, set just before the camera is launched and read when
     * its result arrives.
     */
    public Uri selectedUri;

    /**
     * Builds a file path from the URI's path part alone, ignoring the scheme, which suits the file
     * URI held in selectedUri.
     */
    public String getPath(Uri uri) {
        File myFile = new File(uri.getPath());
        return myFile.getAbsolutePath();
    }

    /**
     * Routes three results: a camera or gallery image goes to the crop activity, and an OK crop
     * result is decoded and turned into a wall texture. A cancelled camera or gallery result has a
     * request code other than 3, so it falls to the last branch, which only hides the plane hint.
     * A cancelled crop does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote into selectedUri's file, so that path goes straight to cropping; the
        // intent's data is not read.
        if (requestCode == PICK_IMAGE_CAMERA && resultCode == Activity.RESULT_OK) {
            filePathFirst = getPath(selectedUri);
            doCropDP(filePathFirst);
        } else {
            if (requestCode == PICK_IMAGE_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                // The gallery URI is turned into a file path through the MediaStore DATA column of
                // its first row, so doCropDP can wrap the file with FileProvider.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePathFirst = cursor.getString(columnIndex);
                cursor.close();
                doCropDP(filePathFirst);
            } else {
                if (requestCode == RESULT_CROP_DP) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Only an OK crop with a recorded output path is used.
                        if (!TextUtils.isEmpty(filePath)) {
                            // The crop is downsampled toward 512 px on its shorter side before it
                            // becomes a texture.
                            Bitmap bNew = decodeSampledBitmapFromPath(filePath, 512, 512);
                            arFragment.getPlaneDiscoveryController().hide();
                            arFragment.getPlaneDiscoveryController().setInstructionView(null);
                            Texture.Sampler sampler2 = Texture.Sampler.builder().setWrapMode(Texture.Sampler.WrapMode.REPEAT).build();
                            // thenCompose chains the material future from buildOpaqueWallTexture
                            // onto the texture future, using a repeating sampler.
                            Texture.builder().setSampler(sampler2).setSource(bNew).build().thenCompose(MainActivity.this::buildOpaqueWallTexture);
                        }
                    }
                } else {
                    arFragment.getPlaneDiscoveryController().hide();
                    arFragment.getPlaneDiscoveryController().setInstructionView(null);
                }
            }
        }
    }

    /**
     * Starts the system crop action on the image at path and has it write into a new JPEG under
     * the app folder's CroppedImages directory instead of returning the bitmap. filePath is set
     * before launch, because onActivityResult reads the crop from it. A device without a crop
     * handler gets a toast and no result.
     */
    private void doCropDP(String path) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // The source image is passed as a FileProvider content URI, under the same authority
            // as the output file.
            cropIntent.setDataAndType(FileProvider.getUriForFile(this, MyConstants.fileProviderAuthority, new File(path)), "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("return-data", false);
            File croppedDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + MyConstants.appFolderName + "/CroppedImages");
            if (!croppedDir.exists()) {
                croppedDir.mkdirs();
            }
            // The file name is Image_ followed by the local time to the second in yyyyMMdd_HHmmss
            // form, then .jpeg.
            String fileName = "Image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpeg";
            File croppedFile = new File(croppedDir, fileName);
            filePath = croppedFile.getAbsolutePath();
            // The empty output file exists before the crop activity opens it through the content
            // URI.
            try {
                croppedFile.createNewFile();
            } catch (IOException e) {
            }
            // Both files go out as content URIs; the grant flags cover the data and the clip.
            Uri croppedUri = FileProvider.getUriForFile(this, MyConstants.fileProviderAuthority, croppedFile);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);
            cropIntent.setClipData(ClipData.newRawUri(null, croppedUri));
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(cropIntent, RESULT_CROP_DP);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.device_does_not_support_crop), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the file twice: the first pass fills only outWidth and outHeight and returns no
     * pixels, and the second decodes with the sample size computed from them. Returns null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); // this return bitmap null

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Picks a whole-number shrink factor from the shorter side once either side exceeds the
     * request. For 3000x2000 with 512x512, the width is larger, so the factor is round(2000 / 512)
     * = round(3.9) = 4, giving about 750x500. For 1000x800 it is round(800 / 512) = 2. For 600x400
     * it is round(400 / 512) = 1, so no shrink; images already within the request also keep 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * The Add and Walls buttons follow this flag: a saved wall needs the marker to replace.
     */
    private void changeVisibility(boolean visible) {
        // Add and Walls are shown or hidden together; Walls replaces the marker with a saved wall,
        // so it needs a marker just as Add does.
        ivAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivSavedWalls.setVisibility(visible ? View.VISIBLE : View.GONE);

    }


    /**
     * Euclidean distance between the two pose translations, ignoring rotation; for example, dx
     * 0.3, dy 0 and dz 0.4 give 0.5 m.
     */
    private float distance(Pose pose0, Pose pose1) {
        float dx = pose0.tx() - pose1.tx();
        float dy = pose0.ty() - pose1.ty();
        float dz = pose0.tz() - pose1.tz();

        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Signed y difference, pose0 minus pose1, not an absolute value; for example, a marker at y
     * 1.1 and a wall anchor at -0.5 give 1.6.
     */
    private float distanceHeight(Pose pose0, Pose pose1) {
        float dy = pose0.ty() - pose1.ty();
        return dy;
    }

    /**
     * Order matters. Views are bound before initData reads arFragment, the textures are listed
     * before bindWidgetEvents sets the wheel adapter that indexes them, and the gesture recognizer
     * is built before it is registered. The frame listener is added last, so onSceneUpdate first
     * runs with the fields above in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MainActivity.checkIsSupportedDeviceOrFinish(this)) {
            return;
        }

        setContentView(R.layout.activity_main);

        bindWidgetReference();

        initData();

        addTextures();

        // The ad keys arrive later, through completeTask.
        getAdDetails();

        LoadAds.INSTANCE.loadAdmob(this, adLayout);

        initRenderables(Uri.parse("dummy.sfb"));

        bindWidgetEvents();

        initGesture();
        arFragment.getTransformationSystem().addGestureRecognizer(baseGestureRecognizer);

        arFragment.getArSceneView().getScene().addOnUpdateListener(MainActivity.this::onSceneUpdate);
    }

    private void initData() {
        MySharedPref.MySharedPref(this);

        Constant.MY_PREF_NAME = getResources().getString(R.string.app_name);

        // Add and Walls start hidden until onSceneUpdate places the marker.
        changeVisibility(false);
         session = arFragment.getArSceneView().getSession();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        gesturePointersUtility = new GesturePointersUtility(dm);

        // Only with this feature does the torch button toggle anything.
        isFlashAvailable = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Both torch calls use the first camera id in the list; if listing fails, the trace is
            // printed and mCameraId keeps its previous value.
            mCameraId = mCameraManager.getCameraIdList()[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        bmacPermissions = new BMACPermissions(this);


        // Setup recordable rendering
        videoRecorder = new VideoRecorder();
        int orientation = getResources().getConfiguration().orientation;
        // VideoRecorder is asked for 2160p quality in the current orientation and bound to the AR
        // scene view it records.
        videoRecorder.setVideoQuality(CamcorderProfile.QUALITY_2160P, orientation);
        videoRecorder.setSceneView(arFragment.getArSceneView());
    }

    /**
     * Gesture recognizer that never creates gestures, since tryCreateGestures is empty; it uses
     * onTouch to draw a translucent rectangle on the wall instead. A touch down fixes the start
     * point, each move stretches a flat box from the start to the current hit point, and a touch
     * up clears drawRectangle. One rectNode parented to wallNode holds the box, and only its
     * renderable is swapped on each update.
     */
    private void initGesture() {
        baseGestureRecognizer = new BaseGestureRecognizer(gesturePointersUtility) {
            @Override
            public void tryCreateGestures(HitTestResult hitTestResult, MotionEvent event) {

            }

            @Override
            public void onTouch(HitTestResult hitTestResult, MotionEvent event) {
                super.onTouch(hitTestResult, event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        endCoordinate = hitTestResult.getPoint();
                        // Size is end minus start, and the centre is their midpoint. A start of
                        // (0.2, 0.5) and an end of (0.8, 1.1) give a 0.6 by 0.6 box, 0.01 thick,
                        // centred at (0.5, 0.8) at the start point's depth.
                        final float x = endCoordinate.x - beginCoordinate.x;
                        final float y = endCoordinate.y - beginCoordinate.y;
                        final float xt = (endCoordinate.x - beginCoordinate.x) / 2 + beginCoordinate.x;
                        final float yt = (endCoordinate.y - beginCoordinate.y) / 2 + beginCoordinate.y;
                        // A material is made for each move event, and each completion replaces the
                        // rectangle, so the last one to finish is shown.
                        MaterialFactory.makeTransparentWithColor(MainActivity.this, new Color(MainActivity.this.getColor(R.color.box_color)))
                                .thenAccept(
                                        new Consumer<Material>() {
                                            @Override
                                            public void accept(Material material) {
                                                Vector3 vector3 = new Vector3(x, y, 0.01f);
                                                Vector3 center = new Vector3(xt, yt, beginCoordinate.z);

                                                // colorWrite is turned off, and render priority 7
                                                // places the box after the wall's 6 in the draw
                                                // order.
                                                material.setBoolean("colorWrite", false);
                                                rectRenderable = ShapeFactory.makeCube(vector3, center, material);
                                                rectRenderable.setRenderPriority(7);
                                                if (rectNode == null) {
                                                    rectNode = new Node();
                                                    rectNode.setRenderable(rectRenderable);
                                                    rectNode.setParent(wallNode);
                                                } else {
                                                    rectNode.setRenderable(rectRenderable);
                                                }
                                            }
                                        });
                        break;
                    case MotionEvent.ACTION_UP:
                        drawRectangle = false;

                        break;
                    case MotionEvent.ACTION_DOWN:
                        drawRectangle = true;
                        // At touch down the start and end points coincide, so the first box has
                        // zero width and height until a move arrives.
                        beginCoordinate = hitTestResult.getPoint();
                        endCoordinate = hitTestResult.getPoint();
                        final float width1 = endCoordinate.x - beginCoordinate.x;
                        final float height1 = endCoordinate.y - beginCoordinate.y;
                        final float xx = (endCoordinate.x - beginCoordinate.x) / 2 + beginCoordinate.x;
                        final float yy = (endCoordinate.y - beginCoordinate.y) / 2 + beginCoordinate.y;
                        MaterialFactory.makeTransparentWithColor(MainActivity.this, new Color(MainActivity.this.getColor(R.color.box_color)))
                                .thenAccept(
                                        new Consumer<Material>() {
                                            @Override
                                            public void accept(Material material) {
                                                Vector3 vector3 = new Vector3(width1, height1, 0.01f);
                                                Vector3 center = new Vector3(xx, yy, beginCoordinate.z);
                                                rectRenderable = ShapeFactory.makeCube(vector3, center, material);

                                                if (rectNode == null) {
                                                    rectNode = new Node();
                                                    rectNode.setRenderable(rectRenderable);
                                                    rectNode.setParent(wallNode);
                                                    // Only the first creation copies wallNode's local
                                                    // position onto rectNode.
                                                    rectNode.setLocalPosition(wallNode.getLocalPosition());
                                                } else {
                                                    rectNode.setRenderable(rectRenderable);
                                                }
                                            }
                                        });
                        break;
                }
            }
        };
    }

    /**
     * Static access to the shared wall shape for TextureWheelClickListener.
     */
    public static ModelRenderable getWallRenderable() {
        return wallRenderable;
    }

    /**
     * Starts three independent loads: the translucent material shared by the marker stick and
     * disc; a repeating net2 texture passed to RenderableLoadCallback with code 0; and a model
     * passed to RenderableLoadCallback with code 1, whose failure is only logged. None of them is
     * awaited here.
     */
    private void initRenderables(Uri uri) {
        // The stick is 1 cm in radius and 1 m tall; the disc is 10 cm in radius and 1 mm thick.
        final float radius = 0.01f;
        final float height = 1.0f;
        final float radiusCircle = 0.1f;
        final float heightCircle = 0.001f;

        try {
            MaterialFactory.makeTransparentWithColor(this, new Color(MainActivity.this.getColor(R.color.white_opacity)))
                    .thenAccept(
                            new Consumer<Material>() {
                                @Override
                                public void accept(Material material) {
                                    Vector3 vector3 = new Vector3(0.0f, 0.3f, 0.0f);
                                    stickRenderable = ShapeFactory.makeCylinder(radius, height, vector3, material);
                                    circleRenderable = ShapeFactory.makeCylinder(radiusCircle, heightCircle, vector3, material);
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Texture.Sampler sampler = Texture.Sampler.builder().setWrapMode(Texture.Sampler.WrapMode.REPEAT).build();
        CompletableFuture<Texture> texture = Texture.builder().setSource(this, R.drawable.net2).setSampler(sampler).build();
        texture.thenAccept(new RenderableLoadCallback(this, 0));
        ModelRenderable.builder()
                .setSource(this, Uri.parse("https://assets.example/andy.obj"))
                .setRegistryId("https://assets.example/andy.obj")
                .build()
                .thenAccept(new RenderableLoadCallback(this, 1))
                .exceptionally(throwable -> logRenderableLoadError(throwable));
    }


    /**
     * Looks up the views this class keeps. ivCancel, tvNoRecords and rvSavedWalls belong to the
     * saved-walls dialog and are looked up when it opens.
     */
    private void bindWidgetReference() {
        arFragment = (WritingArFragment) getSupportFragmentManager().findFragmentById(R.id.ux_fragment);
        ivAdd = findViewById(R.id.ivAdd);
        ivTorch = findViewById(R.id.ivTorch);
        tvText = findViewById(R.id.tvText);
        wheelView = findViewById(R.id.wheelview);
        rlHeader = findViewById(R.id.rlHeader);
        btnReset = findViewById(R.id.btnReset);
        rlRecording = findViewById(R.id.rlRecording);
        ivRecord = findViewById(R.id.ivRecord);
        tvRecordingTime = findViewById(R.id.tvRecordingTime);
        ivCamera = findViewById(R.id.ivCamera);
        ivGallery = findViewById(R.id.ivGallery);
        adLayout = findViewById(R.id.adlayout);
        rlTexture = findViewById(R.id.rlTexture);
        ivScreenshot = findViewById(R.id.ivScreenshot);
        ivSave = findViewById(R.id.ivSave);
        ivSavedWalls = findViewById(R.id.ivSavedWalls);
    }

    /**
     * Every toolbar button shares onClick. The wheel gets an adapter that renders each tile
     * drawable to a bitmap, and taps on it go to TextureWheelClickListener.
     */
    private void bindWidgetEvents() {
        ivCamera.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        ivScreenshot.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivSavedWalls.setOnClickListener(this);
        ivTorch.setOnClickListener(this);

        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public Drawable getDrawable(int position) {
                // Each tile is inflated into custom_image_texture, laid out at its measured size
                // and drawn into an ARGB bitmap, because the wheel takes drawables rather than
                // views.
                View layout = getLayoutInflater().inflate(R.layout.custom_image_texture, null);
                ImageView ivImage = layout.findViewById(R.id.ivImage);
                ivImage.setImageResource(textureList.get(position));


                //this is the key step - measure the view and set the actual height/width - otherwise it is working off the fixed dp sizes from the xml
                layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
                layout.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0xffffffff, PorterDuff.Mode.SRC_IN);
                Drawable backgroundDrawable = layout.getBackground();
                // The background is painted first, when there is one, and the laid-out view is
                // drawn over it.
                if (backgroundDrawable != null) {
                    backgroundDrawable.draw(canvas);
                }
                layout.draw(canvas);
                return new BitmapDrawable(getResources(), bitmap);
            }

            @Override
            public int getCount() {
                return textureList.size();
            }
        });

        wheelView.setOnWheelItemClickListener(new TextureWheelClickListener(this));

    }

    private int[] textures = new int[16];

    /**
     * The wheel starts with tiles_image16, followed by tiles_image1 to tiles_image15;
     * setTextureName stores the entry name at the tapped position.
     */
    private void addTextures() {
        textureList.add(R.drawable.tiles_image16);
        textureList.add(R.drawable.tiles_image1);
        textureList.add(R.drawable.tiles_image2);
        textureList.add(R.drawable.tiles_image3);
        textureList.add(R.drawable.tiles_image4);
        textureList.add(R.drawable.tiles_image5);
        textureList.add(R.drawable.tiles_image6);
        textureList.add(R.drawable.tiles_image7);
        textureList.add(R.drawable.tiles_image8);
        textureList.add(R.drawable.tiles_image9);
        textureList.add(R.drawable.tiles_image10);
        textureList.add(R.drawable.tiles_image11);
        textureList.add(R.drawable.tiles_image12);
        textureList.add(R.drawable.tiles_image13);
        textureList.add(R.drawable.tiles_image14);
        textureList.add(R.drawable.tiles_image15);
    }

    /**
     * A first press only arms doubleBackToExitPressedOnce and shows a hint. A second press within
     * 2000 ms exits, and otherwise the posted runnable disarms the flag.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivCamera:
                // selectedUri must be stored before launch, because onActivityResult reads the
                // photo from it. Names use millisecond timestamps. The camera is handed the same
                // file as a content URI, since a file URI may not leave the app.
                if (bmacPermissions.checkPermissionForCamera()) {
                    File imagePath = new File(Environment.getExternalStorageDirectory() + "/" + MyConstants.appFolderName + "/Images");
                    if (!imagePath.exists()) {
                        imagePath.mkdirs();
                    }
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    selectedUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/" + MyConstants.appFolderName + "/Images/Image_" + System.currentTimeMillis() + ".jpeg"));
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, MyConstants.fileProviderAuthority, new File(selectedUri.getPath())));
                    camera_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(camera_intent, PICK_IMAGE_CAMERA);
                } else {
                    //call request permission function
                    bmacPermissions.requestPermissionForCamera();
                }
                break;

            case R.id.ivGallery:
                // The gallery pick is gated on the write-storage permission; once it is granted,
                // onRequestPermissionsResult launches the picker itself.
                if (bmacPermissions.checkPermissionForWriteExternalStorage()) {
                    Intent gallery_intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(gallery_intent, PICK_IMAGE_GALLERY);
                } else {
                    //call request permission function
                    bmacPermissions.requestPermissionForWriteExternalStorage(MainActivity.this);
                }
                break;

            case R.id.btnReset:
                // wallNode is static and would carry over into the restarted activity, where the
                // first Add press builds a wall only when wallNode is null. The listeners are
                // cleared, then the activity restarts without transition animations.
                wallNode = null;
                cloudAnchorManager.clearListeners();
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                break;

            case R.id.ivRecord:
                toggleRecording(view);
                break;

            case R.id.ivSave:
                // Only a wall still pending a save; a saved one is no longer held.
                if (savedWallModel != null) {
                    showSaveWallDialog();
                }
                break;

            case R.id.ivSavedWalls:
                openSavedWallDialog();
                break;

            case R.id.ivTorch:
                // Without a flash the button does nothing, and isTorchOn stays as it was.
                if (isFlashAvailable) {
                    isTorchOn = !isTorchOn;
                    if (isTorchOn) {
                        turnOnFlashLight();
                    } else {
                        turnOffFlashLight();
                    }
                }
                break;

            case R.id.ivScreenshot:
                if (bmacPermissions.checkPermissionForWriteExternalStorage()) {
                    takeScreenshot();
                } else {
                    //call request permission function
                    bmacPermissions.requestPermissionForWriteExternalStorage(MainActivity.this);
                }
                break;

            case R.id.ivAdd:
                // The current icon decides the step, compared byte for byte with the drawables:
                // the add icon covers the first two presses, and the confirm icon covers the last.
                if (CompareDrawableBitmap.Companion.bytesEqualTo(ivAdd.getDrawable(), getDrawable(R.drawable.ic_add_btn))) {
                    // First press: the wall anchor is fixed at the marker's pose, and wallNode
                    // takes whatever wallRenderable holds at that moment. Setting buttonClicks to
                    // 0 makes onSceneUpdate start measuring the width.
                    if (buttonClicks == -1) {

                        if (wallNode == null) {

                            // A separate anchor at the marker's current pose, so the wall stays
                            // put while the marker keeps moving with the camera.
                            Pose p = anchorNode.getAnchor().getPose();
                            Anchor anchor = arFragment.getArSceneView().getSession().createAnchor(p);

                            wallAnchorNode = new AnchorNode(anchor);
                            wallAnchorNode.setParent(arFragment.getArSceneView().getScene());

                            wallNode = new Node();
                            wallNode.setRenderable(wallRenderable);
                            wallNode.setParent(wallAnchorNode);

                            buttonClicks = 0;
                            startPosition = wallNode.getWorldPosition();
                            setDisplayMessage("Bottom right corner");
                            Toast.makeText(this, "Again click on Add button and it will add end point of wall.", Toast.LENGTH_LONG).show();
                        }
                    } else if (buttonClicks == 0) {


                        // Second press: the icon switches to confirm, and buttonClicks becomes 1
                        // at once. The marker shapes and the wall's own node are detached only
                        // when the material is ready. width is captured now, so later width
                        // changes do not alter the horizontal stick's length.
                        if (lowerCylinderNode == null) {
                            final float width = wallWidth;
                            Toast.makeText(this, "Move your phone towards up direction to set height of wall and click confirm button", Toast.LENGTH_LONG).show();
                            setDisplayMessage("Set height");
                            ivAdd.setImageResource(R.drawable.ic_confirm);
                            MaterialFactory.makeTransparentWithColor(this, new Color(MainActivity.this.getColor(R.color.white_opacity)))
                                    .thenAccept(
                                            new Consumer<Material>() {
                                                @Override
                                                public void accept(Material material) {

                                                    final float radius = 0.01f;

                                                    Vector3 vector3 = new Vector3(0.0f, 0.3f, 0.0f);
                                                    horizontalStickRenderable = ShapeFactory.makeCylinder(radius, width, vector3, material);

                                                    // A -90 degree rotation about z lays the cylinder's
                                                    // long axis horizontal.
                                                    Quaternion quaternion = Quaternion.eulerAngles(new Vector3(0, 0, -90));


                                                    // The marker shapes are removed, and the wall node
                                                    // is detached until buildWallCube parents it again.
                                                    anchorNode.removeChild(circleNode);
                                                    anchorNode.removeChild(stickNode);

                                                    wallAnchorNode.removeChild(wallNode);

                                                    lowerCylinderNode = new Node();
                                                    lowerCylinderNode.setLocalRotation(quaternion);
                                                    lowerCylinderNode.setParent(wallAnchorNode);
                                                }
                                            });
                        }
                        buttonClicks = 1;
                    }
                } else if (CompareDrawableBitmap.Companion.bytesEqualTo(ivAdd.getDrawable(), getDrawable(R.drawable.ic_confirm))) {
                    // Confirm: buttonClicks 2 stops both measuring branches in onSceneUpdate. The
                    // lower cylinder and measuring UI go away, and the tile tools appear.
                    buttonClicks = 2;
                    if (wallAnchorNode != null) {
                        wallAnchorNode.removeChild(lowerCylinderNode);
                    }

                    ivAdd.setVisibility(View.GONE);
                    tvText.setVisibility(View.GONE);
                    ivCamera.setVisibility(View.VISIBLE);
                    ivGallery.setVisibility(View.VISIBLE);
                    wheelView.setVisibility(View.VISIBLE);
                    rlTexture.setVisibility(View.VISIBLE);
                    rlRecording.setVisibility(View.VISIBLE);
                    rlHeader.setVisibility(View.VISIBLE);

                    // The measured wall, kept for a later save.
                    savedWallModel = new SavedWallModel();
                    // wallXCenter and wallYCenter are written only by buildWallCube, so they hold
                    // the centre of the last box built.
                    savedWallModel.setWidth(wallWidth);
                    savedWallModel.setHeight(wallHeight);
                    savedWallModel.setxCenter(wallXCenter);
                    savedWallModel.setyCenter(wallYCenter);
                }
                break;
        }
    }

    /**
     * Creates any missing parent directories, compresses the bitmap to PNG at quality 100 in
     * memory, then writes the bytes. An IOException is rethrown with a message and the original as
     * its cause.
     */
    private void saveBitmapToDisk(Bitmap bitmap, String filename) throws IOException {

        File out = new File(filename);
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream outputStream = new FileOutputStream(filename);
             ByteArrayOutputStream outputData = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputData);
            outputData.writeTo(outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException ex) {
            throw new IOException("Failed to save bitmap to disk", ex);
        }
    }


    /**
     * Copies the scene view's pixels with PixelCopy into a bitmap of the view's size. The callback
     * runs on a new HandlerThread, so the file is written off the UI thread, and every path ends
     * by quitting that thread. The success toast is posted back with runOnUiThread.
     */
    private void takeScreenshot() {
        final String filename = generateFilename();
        ArSceneView view = arFragment.getArSceneView();

        // Create a bitmap the size of the scene view.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);

        // Create a handler thread to offload the processing of the image.
        final HandlerThread handlerThread = new HandlerThread("PixelCopier");
        handlerThread.start();
        // Make the request to copy.
        PixelCopy.request(view, bitmap, (copyResult) -> {
            if (copyResult == PixelCopy.SUCCESS) {
                try {
                    saveBitmapToDisk(bitmap, filename);
                } catch (IOException e) {
                    Toast toast = Toast.makeText(MainActivity.this, e.toString(),
                            Toast.LENGTH_LONG);
                    toast.show();
                    handlerThread.quitSafely();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(getApplicationContext(), "Screenshot saved", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 10);
                        toast.show();
                    }
                });
            } else {
                Toast toast = Toast.makeText(MainActivity.this,
                        "Failed to copyPixels: " + copyResult, Toast.LENGTH_LONG);
                toast.show();
            }
            handlerThread.quitSafely();
        }, new Handler(handlerThread.getLooper()));
    }

    /**
     * Path under the app folder's Screenshots directory, named by the local time to the second
     * plus _screenshot.jpg; saveBitmapToDisk creates the directory when needed.
     */
    private String generateFilename() {
        String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + MyConstants.appFolderName + "/Screenshots/" + date + "_screenshot.jpg";
    }

    /**
     * Issues a GET through Api with empty params, headers, files and query, and task code 0; the
     * response comes back through completeTask.
     */
    private void getAdDetails() {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> fileParams = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        new Api(this, "http://ads.example/apps/arwall/arwall_android.json", params, headers, this, 0,
                Constant.POST_TYPE.GET, 30L, queryParams, fileParams);
    }

    /**
     * Wraps the renderable in a TransformableNode under a new anchor node added to the scene, and
     * selects it so the fragment's gestures act on it.
     */
    private void addNodeToScene(ArFragment fragment, Anchor anchor, Renderable renderable) {
        AnchorNode sceneAnchorNode = new AnchorNode(anchor);
        TransformableNode node = new TransformableNode(fragment.getTransformationSystem());
        node.setRenderable(renderable);
        node.setParent(sceneAnchorNode);
        fragment.getArSceneView().getScene().addChild(sceneAnchorNode);
        node.select();
    }

    /**
     * Exceptions from setTorchMode are printed, not shown to the user.
     */
    public void turnOnFlashLight() {
        try {
            mCameraManager.setTorchMode(mCameraId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOffFlashLight() {
        try {
            mCameraManager.setTorchMode(mCameraId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the wall box from the live width, 0.8 m tall and 1 cm deep, centred x along its
     * width and 0.3 m up. It then turns wallNode toward the direction from the wall anchor to the
     * marker. Setting the quaternion's x and z to zero drops the tilt components, and a further 90
     * degree turn about up is multiplied on.
     */
    public static void positionWallRenderable(MainActivity activity, float x, Material material) {
        float width = wallWidth;
        float height = 0.8f;
        float depth = 0.01f;
        wallRenderable = ShapeFactory.makeCube(new Vector3(width, height, depth),
                new Vector3(x, 0.3f, 0.0f), material
        );
        wallRenderable.setRenderPriority(6);
        wallNode.setRenderable(wallRenderable);

        Quaternion quaternion = Quaternion.lookRotation(Vector3.subtract(activity.anchorNode.getWorldPosition(), activity.wallAnchorNode.getWorldPosition()).normalized(), Vector3.up());
        quaternion.x = 0;
        quaternion.z = 0;
        Quaternion qq = Quaternion.axisAngle(Vector3.up(), 90);
        Quaternion finalQuaternion = Quaternion.multiply(quaternion, qq);
        wallNode.setWorldRotation(finalQuaternion);
    }

    public static float getWallWidth() {
        return wallWidth;
    }

    public static float getWallHeight() {
        return wallHeight;
    }

    public static Node getWallNode() {
        return wallNode;
    }

    /**
     * Static access for TextureWheelClickListener, which holds the activity but cannot read its
     * private field.
     */
    public static Material getRepeatingMaterial(MainActivity activity) {
        return activity.repeatingMaterial;
    }

    // When you build a Renderable, Sceneform loads its resources in the background while returning
// a CompletableFuture. Call thenAccept(), handle(), or check isDone() before calling get().
    private void drawLine(AnchorNode firstAnchorNode, AnchorNode lastAnchorNode) {
        Log.d(TAG, "drawLine");
        Vector3 point1;
        Vector3 point2;
        point1 = firstAnchorNode.getWorldPosition();
        point2 = lastAnchorNode.getWorldPosition();

        //First, find the vector extending between the two points and define a look rotation
        //in terms of this Vector.
        final Vector3 difference = Vector3.subtract(point1, point2);
        final Vector3 directionFromTopToBottom = difference.normalized();
        final Quaternion rotationFromAToB =
                Quaternion.lookRotation(directionFromTopToBottom, Vector3.up());
        MaterialFactory.makeOpaqueWithColor(getApplicationContext(), new Color(0, 255, 244))
                .thenAccept(
                        material -> {
                            Log.d(TAG, "drawLine insie .thenAccept");
                            //Then, create a rectangular prism, using ShapeFactory.makeCube() and use the difference vector
                            //to extend to the necessary length.
                            ModelRenderable model = ShapeFactory.makeCube(
                                    new Vector3(.01f, .01f, difference.length()),
                                    Vector3.zero(), material);
                            //Last, set the world rotation of the node to the rotation calculated earlier and set the world position to
                            //the midpoint between the given points .
                            Node node = new Node();
                            node.setParent(firstAnchorNode);
                            node.setRenderable(model);
                            // The beam is a 1 cm square box as long as the distance and centred at
                            // the midpoint; for example, points (0,0,0) and (0,0,-2) give a 2 m
                            // beam at (0,0,-1).
                            node.setWorldPosition(Vector3.add(point1, point2).scaled(.5f));
                            node.setWorldRotation(rotationFromAToB);
                        }
                );
    }

    /**
     * The static entry points from here on let code holding a MainActivity reach its private wall
     * builders; each one forwards its arguments unchanged.
     */
    public static void createWallWithTexture(MainActivity mainActivity, Texture texture, Material material) {
        mainActivity.buildWallWithTexture(texture, material);
    }

    /**
     * Replaces the wall shape with a 1.01 by 1.8 by 1.01 m box centred 0.3 m up. It then waits for
     * the plane renderer's material and hands it to ArRenderCallback with the texture and code 1;
     * wallNode is not touched here.
     */
    private void buildWallWithTexture(Texture texture, Material material) {
        final float width = 1.01f;
        final float height = 1.8f;
        final float depth = 1.01f;
        wallRenderable = ShapeFactory.makeCube(new Vector3(width, height, depth),
                new Vector3(0, 0.3f, 0.0f), material
        );
        wallRenderable.setRenderPriority(6);
        arFragment.getArSceneView().getPlaneRenderer().getMaterial().thenAccept(new ArRenderCallback(texture, 1));
    }

    /**
     * Used for the crop result: builds an opaque material from the picked image and passes the
     * texture to SavedWallCallback with code 2.
     */
    private CompletionStage buildOpaqueWallTexture(Texture texture) {
        return MaterialFactory.makeOpaqueWithTexture(this, texture).thenAccept(new SavedWallCallback(this, texture, 2));
    }

    public static void applyTextureMaterial(Texture texture, Material material) {
        applyTextureToWallRenderable(texture, material);
    }

    public static void applyWallTexture(MainActivity activity, SavedWallModel savedWallModel, Texture texture) {
        activity.applyWallTextureFromModel(savedWallModel, texture);
    }

    public static void createWallRenderable(MainActivity activity, SavedWallModel model, Material material) {
        activity.buildWallRenderable(model, material);
    }

    public static void applyWallTextureAtCenter(MainActivity activity, float x, float y, Texture texture) {
        activity.applyWallTextureAt(x, y, texture);
    }

    public static void applyWallTextureByWidth(MainActivity activity, float x, Texture texture) {
        activity.applyWallTextureForWidth(x, texture);
    }

    public static void buildDefaultWall(MainActivity activity, Texture texture) {
        activity.applyDefaultWallTexture(texture);
    }

    public static void setRepeatingMaterialFrom(MainActivity activity, ModelRenderable modelRenderable) {
        activity.cacheRepeatingMaterial(modelRenderable);
    }

    /**
     * Returns null so it fits exceptionally(), which completes the chain with no value after
     * logging.
     */
    private static Void logRenderableLoadError(Throwable throwable) {
        Log.e(TAG, "Unable to load Renderable: " + throwable.getMessage());
        return null;
    }

    /**
     * Stored for TextureWheelClickListener, which retextures this one material on each wheel pick.
     */
    private void cacheRepeatingMaterial(ModelRenderable modelRenderable) {
        repeatingMaterial = modelRenderable.getMaterial();
        Log.e(TAG, "load Renderable: " + repeatingMaterial);
    }

    private void applyDefaultWallTexture(Texture texture) {
        // A transparent material is made from the texture, then the thin default wall shape is
        // built with it.
        MaterialFactory.makeTransparentWithTexture(this, texture).thenAccept(material -> buildDefaultWallRenderable(material));
    }

    /**
     * A 1 cm by 0.8 m by 1 cm box centred 0.3 m up. It only sets wallRenderable; wallNode picks it
     * up on the first Add press.
     */
    private static void buildDefaultWallRenderable(Material material) {
        final float width = 0.01f;
        final float height = 0.8f;
        final float depth = 0.01f;
        wallRenderable = ShapeFactory.makeCube(new Vector3(width, height, depth),
                new Vector3(0.0f, 0.3f, 0.0f), material
        );
        wallRenderable.setRenderPriority(6);
    }

    /**
     * Restores a saved wall on a resolved anchor. The wall anchor node moves to that anchor, the
     * marker shapes are dropped and the tile tools shown. A fresh wallNode is created without a
     * parent; it gets one only in buildWallRenderable or buildWallCube. The texture comes from the
     * stored drawable name, or net2 when none was recorded, and goes to SavedWallCallback with the
     * model and code 0.
     */
    private void addWallFromAnchor(Anchor anchor, SavedWallModel savedWallModel) {
            if (anchor != null) {
                wallAnchorNode = new AnchorNode(anchor);
                wallAnchorNode.setParent(arFragment.getArSceneView().getScene());

                // The loaded model becomes the pending wall, so ivSave can save it again and wheel
                // picks update its texture name.
                this.savedWallModel = savedWallModel;

                changeVisibility(false);
                rlHeader.setVisibility(View.VISIBLE);
                rlRecording.setVisibility(View.VISIBLE);
                anchorNode.removeChild(circleNode);
                anchorNode.removeChild(stickNode);
                wheelView.setVisibility(View.VISIBLE);
                ivCamera.setVisibility(View.VISIBLE);
                ivGallery.setVisibility(View.VISIBLE);

                wallNode = new Node();

                Texture.Sampler sampler = Texture.Sampler.builder().setWrapMode(Texture.Sampler.WrapMode.REPEAT).build();

                int drawable;

                if(!TextUtils.isEmpty(savedWallModel.getTextureName())) {
                    // The stored name is turned back into a drawable id in this package;
                    // setTextureName stored it with getResourceEntryName.
                    drawable = getResources().getIdentifier(savedWallModel.getTextureName(), "drawable", getPackageName());
                }else{
                    drawable = R.drawable.net2;
                }
                CompletableFuture<Texture> texture = Texture.builder().setSource(this, drawable).setSampler(sampler).build();

                texture.thenAccept(new SavedWallCallback(MainActivity.this, savedWallModel, 0));
            }
    }

    /**
     * Builds the box from the saved size and centre; for example, width 2.4, height 1.6 and centre
     * (1.2, 0.8) give the same box as the one measured. wallNode is re-parented to the current
     * wall anchor node.
     */
    private void buildWallRenderable(SavedWallModel model, Material material) {
        float width = model.getWidth();
        float height = model.getHeight();
        float depth = 0.01f;
        wallRenderable = ShapeFactory.makeCube(new Vector3(width, height, depth), new Vector3(model.getxCenter(), model.getyCenter(), 0.0f), material);
        wallRenderable.setRenderPriority(6);

        wallNode.setRenderable(wallRenderable);
        wallNode.setParent(wallAnchorNode);

    }

    public static void placeWallCube(MainActivity activity, float x, float y, Material material) {
        activity.buildWallCube(x, y, material);
    }

    /**
     * Uses the live measured width and height, with the box centred at (x, y) relative to the wall
     * anchor. The centre is kept for the saved wall.
     */
    private void buildWallCube(float x, float y, Material material) {
        wallXCenter = x;
        wallYCenter = y;
        float width = wallWidth;
        float height = wallHeight;
        float depth = 0.01f;
        wallRenderable = ShapeFactory.makeCube(new Vector3(width, height, depth),
                new Vector3(x, y, 0.0f), material
        );
        wallRenderable.setRenderPriority(6);

        // Setting the parent again re-attaches wallNode after the second Add press removed it from
        // wallAnchorNode.
        wallNode.setRenderable(wallRenderable);
        wallNode.setParent(wallAnchorNode);
    }

    /**
     * These three builders each make a transparent material from the texture and pass it to a
     * callback together with the box position or model; the trailing number is the code that
     * callback receives.
     */
    private void applyWallTextureForWidth(float x, Texture texture) {
        MaterialFactory.makeTransparentWithTexture(this, texture).thenAccept(new MaterialTextureCallback(this, x, 1));
    }

    private void applyWallTextureFromModel(SavedWallModel model, Texture texture) {
        MaterialFactory.makeTransparentWithTexture(this, texture).thenAccept(new SavedWallCallback(MainActivity.this, model, 1));
    }

    private void applyWallTextureAt(float x, float y, Texture texture) {
        MaterialFactory.makeTransparentWithTexture(this, texture).thenAccept(new FloatPairCallback(this, x, y, 0));
    }

    public static ArrayList<Integer> getTextureList(MainActivity mainActivity) {
        return mainActivity.textureList;
    }

    /**
     * Records the wheel tile's drawable name in the current wall, so a reload resolves it again.
     * After a save the wall has no pending model, and nothing is recorded.
     */
    public static void setTextureName(MainActivity mainActivity, int position) {
        if (mainActivity.savedWallModel != null) {
            mainActivity.savedWallModel.setTextureName(mainActivity.getResources().getResourceEntryName(mainActivity.textureList.get(position)));
        }
    }

    /**
     * Sets the material's texture parameter, applies the material to the shared wall shape and
     * hands that shape to wallNode again; both statics must exist before this runs.
     */
    private static void applyTextureToWallRenderable(Texture texture, Material material) {
        material.setTexture("texture", texture);
        wallRenderable.setMaterial(material);
        wallNode.setRenderable(wallRenderable);
    }

    /**
     * Handles the end of hosting. On success, the stored list is reloaded (empty when absent), and
     * the pending model gets the name, cloud anchor id, date and time. It is then appended and the
     * list written back, and savedWallModel becomes null, so Save and setTextureName do nothing
     * until another wall is confirmed or loaded. The progress dialog is hidden on both paths.
     */
    private synchronized void onHostedAnchorAvailable(Anchor anchor) {
        Anchor.CloudAnchorState cloudState = anchor.getCloudAnchorState();
        if (cloudState == Anchor.CloudAnchorState.SUCCESS) {
            savedFileList = storageManager.getSavedWallList(this, keySavedWall);
            if (savedFileList == null)
                savedFileList = new ArrayList<>();


            // The date is written day/month/year and the time in 12-hour form with AM or PM, such
            // as 03:45 PM, in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String currentDate = sdf.format(new Date());

            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            Date date = new Date();
            String currentTime = formatter.format(date);


            savedWallModel.setName(wallName);
            savedWallModel.setAnchorId(anchor.getCloudAnchorId());
            savedWallModel.setDate(currentDate);
            savedWallModel.setTime(currentTime);

            savedFileList.add(savedWallModel);

            storageManager.setSavedWallList(this, keySavedWall, savedFileList);
            savedWallModel = null;
            Utils.Companion.hideProgressDialog();
            snackbarHelper.showMessage(this, "Your new painted wall saved");
        } else {
            Utils.Companion.hideProgressDialog();
            System.out.println("Error :: " + cloudState.toString());
            snackbarHelper.showMessage(this, "Error while saving");
        }
    }
    /**
     * On success the anchor and its model go to addWallFromAnchor; any other cloud state is shown
     * by name.
     */
    private synchronized void onResolvedAnchorAvailable(Anchor anchor, SavedWallModel savedWallModel) {
        Anchor.CloudAnchorState cloudState = anchor.getCloudAnchorState();
        if (cloudState == Anchor.CloudAnchorState.SUCCESS) {
            addWallFromAnchor(anchor, savedWallModel);
        } else {
            snackbarHelper.showMessage(this, "Error while resolving anchor " + " Error: " + cloudState.toString());
        }
    }

    /**
     * Opens a bottom-aligned dialog half the screen tall (a 2000 px screen gives 1000 px) on a
     * transparent background, with immersive system UI, listing the stored walls. An empty list
     * shows the no-records text instead.
     */
    private void openSavedWallDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_saved_wall);
        dialog.setCancelable(false);

        int height = getResources().getDisplayMetrics().heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height / 2;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window w = dialog.getWindow();
        // The window is non-focusable while it is being shown, so showing it does not take focus
        // away from the immersive flags set below. Focus is allowed again right after show.
        w.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        View decorView = w.getDecorView();
        int options = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(options);

        w.getAttributes().windowAnimations = R.style.SlideDialogTheme;
        ivCancel = dialog.findViewById(R.id.ivCancel);
        tvNoRecords = dialog.findViewById(R.id.tvNoRecords);
        rvSavedWalls = dialog.findViewById(R.id.rvSavedWalls);

        // Read fresh from storage each time, so hosts and deletions since the last opening appear.
        savedWallList = storageManager.getSavedWallList(this, keySavedWall);
        if (savedWallList == null) {
            savedWallList = new ArrayList<>();
        }

        if (savedWallList.size() == 0) {
            tvNoRecords.setVisibility(View.VISIBLE);
            rvSavedWalls.setVisibility(View.GONE);
        } else {
            tvNoRecords.setVisibility(View.GONE);
            rvSavedWalls.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvSavedWalls.setLayoutManager(layoutManager);
            savedWallAdapter = new SavedWallAdapter(this, savedWallList, new SavedWallAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    dialog.dismiss();

                    // The dialog closes first. When resolving completes, the item at that position
                    // is looked up again and passed to onResolvedAnchorAvailable.
                    cloudAnchorManager.resolveCloudAnchor(arFragment.getArSceneView().getSession(), savedWallList.get(position).getAnchorId(), anchor -> {
                        handleResolvedItem(position, anchor);
                    });
                }

                private void handleResolvedItem(int position, Anchor anchor) {
                    onResolvedAnchorAvailable(anchor, savedWallList.get(position));
                }
            });

            rvSavedWalls.setAdapter(savedWallAdapter);
        }

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Asks for a wall name; an empty or all-space name keeps the dialog open with a toast.
     * Otherwise a progress dialog shows while the current wall anchor is hosted, and
     * onHostedAnchorAvailable stores the result.
     */
    private void showSaveWallDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_wall);
        TextView tvSave = dialog.findViewById(R.id.tvSave);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        EditText etWallName = dialog.findViewById(R.id.etWallName);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallName = etWallName.getText().toString().trim();
                if (TextUtils.isEmpty(wallName)) {
                    Toast.makeText(MainActivity.this, "Please enter wall name", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    Utils.Companion.showProgressDialog(MainActivity.this, "Loading...");
                    Anchor anchor = wallAnchorNode.getAnchor();
                    Session arSession = arFragment.getArSceneView().getSession();
                    cloudAnchorManager.hostCloudAnchor(arSession, anchor, hostedAnchor -> onHostedAnchorAvailable(hostedAnchor));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setDisplayMessage(String msg) {
        tvText.setText(msg);
    }

    /**
     * Removes the row, refreshes the list and empty-state views, and writes the whole shortened
     * list back under the same key.
     */
    @Override
    public void onDeleteClick(View view, int position) {
        savedWallList.remove(position);
        savedWallAdapter.notifyDataSetChanged();
        if (savedWallList.size() == 0) {
            tvNoRecords.setVisibility(View.VISIBLE);
            rvSavedWalls.setVisibility(View.GONE);
        } else {
            tvNoRecords.setVisibility(View.GONE);
            rvSavedWalls.setVisibility(View.VISIBLE);
        }

        storageManager.setSavedWallList(this, keySavedWall, savedWallList);
    }

    private void saveAdKeyToPreference(String banner, String interstitial, String nativeAd, String video) {
        MySharedPref.setString(this, "banner", banner);
        MySharedPref.setString(this, "interstitial", interstitial);
        MySharedPref.setString(this, "native", nativeAd);
        MySharedPref.setString(this, "video", video);
    }

    /**
     * Expects a JSON array whose first four objects carry the banner, interstitial, native and
     * video keys, in that order. Nothing is saved until all four are read, so any parse failure,
     * including a shorter array, is printed and leaves the stored keys unchanged.
     */
    @Override
    public void completeTask(@NotNull String response, int taskCode) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            JSONObject bannerObject = jsonArray.getJSONObject(0);
            JSONObject interstitialObject = jsonArray.getJSONObject(1);
            JSONObject nativeObject = jsonArray.getJSONObject(2);
            JSONObject videoObject = jsonArray.getJSONObject(3);

            String banner = bannerObject.getString("banner");
            String interstitial = interstitialObject.getString("interstitial");
            String nativeAd = nativeObject.getString("native");
            String video = videoObject.getString("video");
            saveAdKeyToPreference(banner, interstitial, nativeAd, video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a grant, the blocked action is repeated (camera capture or gallery pick). A denial, or a
     * cancelled request with empty results, opens this app's settings page and closes the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case BMACPermissions.CAMERA_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Same capture launch as the camera button: selectedUri is set before the
                    // camera opens.
                    if (bmacPermissions.checkPermissionForCamera()) {
                        File imagePath = new File(Environment.getExternalStorageDirectory() + "/" + MyConstants.appFolderName + "/Images");
                        if (!imagePath.exists()) {
                            imagePath.mkdirs();
                        }
                        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        selectedUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/" + MyConstants.appFolderName + "/Images/Image_" + System.currentTimeMillis() + ".jpeg"));
                        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, MyConstants.fileProviderAuthority, new File(selectedUri.getPath())));
                        camera_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(camera_intent, PICK_IMAGE_CAMERA);
                    }
                } else {

                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);

                    startActivity(intent);
                    finish();

                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case BMACPermissions.WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (bmacPermissions.checkPermissionForWriteExternalStorage()) {
                        Intent gallery_intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(gallery_intent, PICK_IMAGE_GALLERY);
                    }
                } else {

                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);

                    startActivity(intent);
                    finish();

                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    private VideoRecorder videoRecorder;

    /**
     * VideoRecorder's toggle returns whether it is now recording. Starting shows the elapsed-time
     * label and starts the timer runnable. Stopping removes the runnable, hides the label, asks
     * the media scanner to index the MP4 and tells the user.
     */
    private void toggleRecording(View unusedView) {
        if (!arFragment.hasWritePermission()) {
            Toast.makeText(this, "Video recording requires the Storage permission", Toast.LENGTH_LONG)
                    .show();
            arFragment.launchPermissionSettings();
            return;
        }

        boolean recording = videoRecorder.onToggleRecord();
        if (recording) {
            startHTime = SystemClock.uptimeMillis();
            tvRecordingTime.setVisibility(View.VISIBLE);
            customHandler.postDelayed(updateTimerThread, 0);
        } else {
            customHandler.removeCallbacks(updateTimerThread);
            tvRecordingTime.setVisibility(View.GONE);

            String videoPath = videoRecorder.getVideoPath().getAbsolutePath();
            // Send  notification of updated content. The media scanner adds the file to
            // MediaStore.Video; since Android 10 an insert that sets its _data path is refused.
            MediaScannerConnection.scanFile(this, new String[]{videoPath}, new String[]{"video/mp4"}, null);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Video saved in camera roll").
                    setPositiveButton("OK", dialogClickListener).show();
        }
    }

    /**
     * Formats the elapsed recording time as mm:ss; for example, 125,000 ms gives 125 s, which is 2
     * min 5 s and shows as 02:05. Minutes do not wrap at an hour, so 3,725,000 ms shows 62:05. The
     * runnable reposts itself with no delay until toggleRecording removes it.
     */
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startHTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            if (tvRecordingTime != null) {
                tvRecordingTime.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            }
            customHandler.postDelayed(this, 0);
        }
    };
}
