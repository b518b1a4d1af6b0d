// Stand-in for Sceneform's com.google.ar.sceneform.NodeParent, written for this project (Sceneform
// is not served by any reachable registry).
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Scene or a Node: something nodes can be attached to.
 */
public abstract class NodeParent {
    /** Kept up to date by Node.setParent. */
    final List<Node> children = new ArrayList<>();

    public final List<Node> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public final void addChild(Node child) {
        child.setParent(this);
    }

    /**
     * Detaches the child; a node that is not a child of this one is left alone.
     */
    public final void removeChild(Node child) {
        if (children.contains(child)) {
            child.setParent(null);
        }
    }
}
