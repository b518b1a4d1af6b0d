// Stand-in for Sceneform's com.google.ar.sceneform.Node, written for this project (Sceneform is
// not served by any reachable registry).
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

/**
 * A position and rotation relative to its parent node, with an optional renderable. A node with no
 * parent node (attached to the Scene or to nothing) has its local transform in world space.
 * Getters return copies.
 */
public class Node extends NodeParent {
    private NodeParent parent;
    private Vector3 localPosition = Vector3.zero();
    private Quaternion localRotation = new Quaternion();
    private Renderable renderable;

    /**
     * Moves this node under the given Scene or Node, or detaches it when null. The local
     * transform is kept.
     */
    public void setParent(NodeParent parent) {
        // No cycle check here; Sceneform throws when a node is given itself or a descendant as
        // parent.
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * The parent node, or null when this node is attached to the Scene or to nothing.
     */
    public Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    public Vector3 getLocalPosition() {
        return new Vector3(localPosition);
    }

    public void setLocalPosition(Vector3 position) {
        localPosition = new Vector3(position);
    }

    /**
     * The rotation is stored scaled to unit length.
     */
    public void setLocalRotation(Quaternion rotation) {
        localRotation = rotation.normalized();
    }

    public Vector3 getWorldPosition() {
        Node parentNode = getParent();
        if (parentNode == null) {
            return getLocalPosition();
        }
        return Vector3.add(parentNode.getWorldPosition(),
                Quaternion.rotateVector(parentNode.getWorldRotation(), localPosition));
    }

    public void setWorldPosition(Vector3 position) {
        Node parentNode = getParent();
        if (parentNode == null) {
            setLocalPosition(position);
        } else {
            localPosition = Quaternion.rotateVector(parentNode.getWorldRotation().inverted(),
                    Vector3.subtract(position, parentNode.getWorldPosition()));
        }
    }

    public Quaternion getWorldRotation() {
        Node parentNode = getParent();
        if (parentNode == null) {
            return localRotation.normalized();
        }
        return Quaternion.multiply(parentNode.getWorldRotation(), localRotation);
    }

    /**
     * The rotation is stored scaled to unit length.
     */
    public void setWorldRotation(Quaternion rotation) {
        Node parentNode = getParent();
        if (parentNode == null) {
            setLocalRotation(rotation);
        } else {
            localRotation = Quaternion.multiply(parentNode.getWorldRotation().inverted(), rotation.normalized());
        }
    }

    /**
     * The world direction of this node's -Z axis.
     */
    public Vector3 getForward() {
        return Quaternion.rotateVector(getWorldRotation(), new Vector3(0, 0, -1));
    }

    /**
     * The world direction of this node's -Y axis.
     */
    public Vector3 getDown() {
        return Quaternion.rotateVector(getWorldRotation(), new Vector3(0, -1, 0));
    }

    public Renderable getRenderable() {
        return renderable;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }
}
