/*
 * Plain JUnit tests drive CloudAnchorManager against a Session. Host and resolve calls each
 * register a task with a listener. Each manager.onUpdate checks those tasks and tells a listener
 * once its anchor has settled. frame() keeps the order the tests rely on: the session updates
 * first, then the manager polls it.
 */
package com.lanlenor.artiles.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CloudAnchorManagerTest {
    private final Session session = new Session();
    private final CloudAnchorManager manager = new CloudAnchorManager();
    /**
     * Collects every anchor the manager reports, in the order it reported them.
     */
    private final List<Anchor> told = new ArrayList<>();

    private void frame() {
        session.update(Pose.makeTranslation(0, 0, 0), 100, 100);
        manager.onUpdate();
    }

    // A task in progress tells no one; a settled one (success or error) is told once, then dropped.
    @Test
    public void settledTasksNotifyOnce() {
        manager.hostCloudAnchor(session, session.createAnchor(Pose.makeTranslation(1, 0, 0)), told::add);
        manager.resolveCloudAnchor(session, "unknown", told::add);
        // Before any session update both tasks are still in progress, so polling tells no one.
        manager.onUpdate();
        assertTrue(told.isEmpty());
        frame();
        frame();
        assertEquals(2, told.size());
        // The two reports may arrive in either order, so the hosted anchor is picked out by its
        // SUCCESS state.
        Anchor hosted = told.get(0).getCloudAnchorState() == Anchor.CloudAnchorState.SUCCESS ? told.get(0) : told.get(1);
        Anchor failed = told.get(0) == hosted ? told.get(1) : told.get(0);
        assertNotEquals("", hosted.getCloudAnchorId());
        assertEquals(Anchor.CloudAnchorState.ERROR_CLOUD_ID_NOT_FOUND, failed.getCloudAnchorState());
        manager.resolveCloudAnchor(session, hosted.getCloudAnchorId(), told::add);
        frame();
        assertEquals(3, told.size());
        // Resolving the hosted id yields an anchor at the pose it was hosted from, tx 1.
        assertEquals(1f, told.get(2).getPose().tx(), 0f);
    }

    // clearListeners drops pending tasks' listeners, so their results reach no one.
    @Test
    public void clearedListenersAreNotTold() {
        manager.hostCloudAnchor(session, session.createAnchor(Pose.makeTranslation(0, 0, 0)), told::add);
        manager.resolveCloudAnchor(session, "unknown", told::add);
        manager.clearListeners();
        frame();
        assertTrue(told.isEmpty());
    }
}
