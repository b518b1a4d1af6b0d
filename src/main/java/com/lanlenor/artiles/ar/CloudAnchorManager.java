package com.lanlenor.artiles.ar;

import com.google.ar.core.Anchor;
import com.google.ar.core.Session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manager for the Cloud Anchor operations (host and resolve).
 * <p>
 * Notifies CloudAnchorListeners when a Cloud Anchor task is complete
 * (either because it's finished hosting or resolving).
 */
public class CloudAnchorManager {
    /**
     * Each hosted or resolved anchor maps to the listener that must be told once its cloud state
     * settles.
     */
    private final HashMap<Anchor, CloudAnchorListener> pendingAnchors = new HashMap<>();

    /**
     * NONE and TASK_IN_PROGRESS mean no result yet; every other state, success or error, ends the
     * task.
     */
    private static boolean isReturnableState(Anchor.CloudAnchorState cloudState) {
        switch (cloudState) {
            case NONE:
            case TASK_IN_PROGRESS:
                return false;
            default:
                return true;
        }
    }

    /**
     * Clears any existing listeners on the CloudAnchorManager, without canceling the pending
     * cloud anchor operations.
     */
    public synchronized void clearListeners() {
        // Listeners are dropped, so tasks still running on the session finish without notifying
        // anyone.
        pendingAnchors.clear();
    }

    /**
     * This method hosts an anchor. The {@code listener} will be invoked when the results are
     * available.
     */
    public synchronized void hostCloudAnchor(
            Session session, Anchor anchor, CloudAnchorListener listener) {
        // The session returns a new anchor that tracks the hosting task; that one, not the input
        // anchor, is the key polled in onUpdate.
        Anchor newAnchor = session.hostCloudAnchor(anchor);
        pendingAnchors.put(newAnchor, listener);
    }

    /**
     * Looks through the set of pending anchor tasks and calls their callback methods once the
     * anchors have reached a returnable state.
     */
    public synchronized void onUpdate() {
        // Removal goes through the iterator so the map can be changed while it is being walked.
        Iterator<Map.Entry<Anchor, CloudAnchorListener>> iter = pendingAnchors.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Anchor, CloudAnchorListener> entry = iter.next();
            Anchor anchor = entry.getKey();
            if (isReturnableState(anchor.getCloudAnchorState())) {
                CloudAnchorListener listener = entry.getValue();
                // The listener runs while this object's lock is held, so a listener that calls
                // back into this manager from another thread and waits on it would deadlock.
                listener.onCloudTaskComplete(anchor);
                iter.remove();
            }
        }
    }

    /**
     * This method resolves an anchor. The {@code listener} will be invoked when the results are
     * available.
     */
    public synchronized void resolveCloudAnchor(
            Session session, String anchorId, CloudAnchorListener listener) {
        Anchor newAnchor = session.resolveCloudAnchor(anchorId);
        pendingAnchors.put(newAnchor, listener);
    }

    /**
     * Listener for a CloudAnchor.
     */
    public interface CloudAnchorListener {
        void onCloudTaskComplete(Anchor anchor);
    }
}
