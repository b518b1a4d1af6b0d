// Stand-in for ARCore's com.google.ar.core.TrackingState, written for this project (ARCore is not
// served by any reachable registry).
package com.google.ar.core;

public enum TrackingState {
    TRACKING,
    PAUSED,
    STOPPED
}
