// Stand-in for ARCore's com.google.ar.core.Session, written for this project (ARCore is not served
// by any reachable registry). The world is what a test puts in it: planes through addPlane, the
// camera through the Sceneform scene camera, which the AR view hands to update().
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * ARCore's Session is built with a Context; this one takes no arguments.
 */
public class Session {
    /**
     * The cloud anchor server: hosted ids and their poses, kept in memory and shared by every
     * session in the process, so a restarted activity can still resolve them.
     */
    private static final Map<String, Pose> cloud = new HashMap<>();

    private Config config = new Config();
    private final List<Plane> planes = new ArrayList<>();
    private final List<Plane> changedPlanes = new ArrayList<>();
    private final List<Anchor> hostTasks = new ArrayList<>();
    private final Map<Anchor, String> resolveTasks = new HashMap<>();
    final Set<Anchor> anchors = new LinkedHashSet<>();

    public Config getConfig() {
        return config;
    }

    public void configure(Config config) {
        this.config = config;
    }

    public Anchor createAnchor(Pose pose) {
        return track(new Anchor(pose, Anchor.CloudAnchorState.NONE));
    }

    /** The anchors made by this session and not detached. */
    public Collection<Anchor> getAllAnchors() {
        return new ArrayList<>(anchors);
    }

    private Anchor track(Anchor anchor) {
        anchor.session = this;
        anchors.add(anchor);
        return anchor;
    }

    /**
     * Returns a new anchor at the given anchor's pose, in TASK_IN_PROGRESS. On the next frame it
     * reaches SUCCESS with a new cloud id, and the cloud keeps that id with the pose.
     */
    public Anchor hostCloudAnchor(Anchor anchor) {
        Anchor hosted = new Anchor(anchor.getPose(), Anchor.CloudAnchorState.TASK_IN_PROGRESS);
        hostTasks.add(hosted);
        return track(hosted);
    }

    /**
     * Returns a new anchor in TASK_IN_PROGRESS. On the next frame it reaches SUCCESS at the hosted
     * pose, or ERROR_CLOUD_ID_NOT_FOUND when the cloud has no such id.
     */
    public Anchor resolveCloudAnchor(String cloudAnchorId) {
        Anchor resolved = new Anchor(Pose.makeTranslation(0, 0, 0), Anchor.CloudAnchorState.TASK_IN_PROGRESS);
        resolveTasks.put(resolved, cloudAnchorId);
        return track(resolved);
    }

    /**
     * Stand-in call for tests: adds a horizontal plane, tracked at once, centred on the pose with
     * a rectangle of extentX by extentZ metres along the world axes. The next frame reports it as
     * updated.
     */
    public Plane addPlane(Pose centerPose, float extentX, float extentZ) {
        Plane plane = new Plane(centerPose, extentX, extentZ);
        planes.add(plane);
        changedPlanes.add(plane);
        return plane;
    }

    /**
     * Stand-in for update(), called by the AR view once per display frame with the camera's world
     * pose and the view's size in pixels. Settles the cloud tasks started before this frame.
     */
    public Frame update(Pose cameraPose, int viewWidth, int viewHeight) {
        for (Anchor hosted : hostTasks) {
            hosted.cloudAnchorId = UUID.randomUUID().toString();
            cloud.put(hosted.cloudAnchorId, hosted.pose);
            hosted.cloudAnchorState = Anchor.CloudAnchorState.SUCCESS;
        }
        hostTasks.clear();
        for (Map.Entry<Anchor, String> task : resolveTasks.entrySet()) {
            Anchor resolved = task.getKey();
            Pose pose = cloud.get(task.getValue());
            if (pose == null) {
                resolved.cloudAnchorState = Anchor.CloudAnchorState.ERROR_CLOUD_ID_NOT_FOUND;
            } else {
                resolved.pose = pose;
                resolved.cloudAnchorId = task.getValue();
                resolved.cloudAnchorState = Anchor.CloudAnchorState.SUCCESS;
            }
        }
        resolveTasks.clear();
        Frame frame = new Frame(new Camera(cameraPose, viewWidth, viewHeight),
                new ArrayList<>(changedPlanes), new ArrayList<>(planes));
        changedPlanes.clear();
        return frame;
    }
}
