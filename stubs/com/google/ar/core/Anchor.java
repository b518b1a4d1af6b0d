// Stand-in for ARCore's com.google.ar.core.Anchor, written for this project (ARCore is not served
// by any reachable registry).
package com.google.ar.core;

/**
 * A fixed pose in the world. Anchors from hostCloudAnchor and resolveCloudAnchor start in
 * TASK_IN_PROGRESS; the session settles them on its next frame.
 */
public class Anchor {
    /**
     * ARCore also has more error states, such as ERROR_INTERNAL.
     */
    public enum CloudAnchorState {
        NONE,
        TASK_IN_PROGRESS,
        SUCCESS,
        ERROR_CLOUD_ID_NOT_FOUND
    }

    Pose pose;
    CloudAnchorState cloudAnchorState;
    String cloudAnchorId = "";
    Session session;

    Anchor(Pose pose, CloudAnchorState cloudAnchorState) {
        this.pose = pose;
        this.cloudAnchorState = cloudAnchorState;
    }

    public Pose getPose() {
        return pose;
    }

    public CloudAnchorState getCloudAnchorState() {
        return cloudAnchorState;
    }

    /**
     * Stops tracking this anchor: its session no longer lists it.
     */
    public void detach() {
        session.anchors.remove(this);
    }

    /**
     * Empty until hosting or resolving succeeds.
     */
    public String getCloudAnchorId() {
        return cloudAnchorId;
    }
}
