// Stand-in for ARCore's com.google.ar.core.Trackable, written for this project (ARCore is not
// served by any reachable registry).
package com.google.ar.core;

/**
 * Something the session tracks in the world. The stand-in's only trackable is Plane.
 */
public interface Trackable {
    TrackingState getTrackingState();
}
