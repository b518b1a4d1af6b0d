package com.lanlenor.artiles.ar;

import android.content.res.Configuration;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;

import com.google.ar.sceneform.ArSceneView;
import com.lanlenor.artiles.others.MyConstants;

import java.io.File;
import java.io.IOException;

/**
 * Records the AR scene to an mp4: a MediaRecorder takes its video from a surface, and the scene
 * view is mirrored onto that surface while recording.
 */
public class VideoRecorder {
    // Tried in this order when the device lacks the requested quality.
    private static final int[] FALLBACK_QUALITY_LEVELS = {
            CamcorderProfile.QUALITY_2160P,
            CamcorderProfile.QUALITY_1080P,
            CamcorderProfile.QUALITY_720P,
            CamcorderProfile.QUALITY_480P,
            CamcorderProfile.QUALITY_HIGH
    };

    /**
     * Created on the first start and reused afterwards; stopRecordingVideo resets it to idle
     * instead of releasing it.
     */
    private MediaRecorder mediaRecorder;
    private ArSceneView sceneView;
    private File videoPath;
    private boolean recordingVideo;
    private int videoWidth;
    private int videoHeight;
    private int bitRate;
    private int frameRate;

    /**
     * Takes the profile of the given quality, or the best the device has. In portrait the width
     * and height are swapped. With no profile at all (no back camera) nothing changes.
     */
    public void setVideoQuality(int quality, int orientation) {
        CamcorderProfile profile = null;
        if (CamcorderProfile.hasProfile(quality)) {
            profile = CamcorderProfile.get(quality);
        } else {
            // The first quality the device has wins. QUALITY_HIGH comes last, so it is used only
            // when none of the fixed resolutions exists.
            for (int level : FALLBACK_QUALITY_LEVELS) {
                if (CamcorderProfile.hasProfile(level)) {
                    profile = CamcorderProfile.get(level);
                    break;
                }
            }
        }
        // The last width, height, bit rate and frame rate are kept. If no profile was ever found,
        // they are still 0.
        if (profile == null) {
            return;
        }
        // For example, a 1280x720 profile records at 720x1280 in portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoWidth = profile.videoFrameHeight;
            videoHeight = profile.videoFrameWidth;
        } else {
            videoWidth = profile.videoFrameWidth;
            videoHeight = profile.videoFrameHeight;
        }
        bitRate = profile.videoBitRate;
        frameRate = profile.videoFrameRate;
    }

    public void setSceneView(ArSceneView sceneView) {
        this.sceneView = sceneView;
    }

    /**
     * Starts recording when stopped and stops it when recording. Returns whether it now records.
     */
    public boolean onToggleRecord() {
        if (recordingVideo) {
            stopRecordingVideo();
        } else {
            startRecordingVideo();
        }
        return recordingVideo;
    }

    public File getVideoPath() {
        return videoPath;
    }

    private void startRecordingVideo() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        // On IOException the flag stays false and no mirroring starts, so the next toggle tries to
        // start again.
        try {
            setUpMediaRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The recorder's input surface exists only after prepare, so setUpMediaRecorder must run
        // before this.
        sceneView.startMirroringToSurface(mediaRecorder.getSurface(), 0, 0, videoWidth, videoHeight);
        recordingVideo = true;
    }

    private void stopRecordingVideo() {
        recordingVideo = false;
        // The surface is fetched and mirroring stopped before stop and reset, while the recorder
        // still owns that surface.
        sceneView.stopMirroringToSurface(mediaRecorder.getSurface());
        mediaRecorder.stop();
        // Back to the idle state, so the next start can configure the same instance again.
        mediaRecorder.reset();
    }

    private void setUpMediaRecorder() throws IOException {
        // Each recording gets a new name, ARTiles/Videos/video_<millis>.mp4, so an earlier video
        // is not overwritten.
        videoPath = new File(Environment.getExternalStorageDirectory(),
                MyConstants.appFolderName + "/Videos/video_" + System.currentTimeMillis() + ".mp4");
        File dir = videoPath.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // MediaRecorder requires this order: source, then output format, then the file, encoder
        // and video settings, then prepare.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoPath.getAbsolutePath());
        mediaRecorder.setVideoEncodingBitRate(bitRate);
        mediaRecorder.setVideoFrameRate(frameRate);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        mediaRecorder.prepare();
        mediaRecorder.start();
    }
}
