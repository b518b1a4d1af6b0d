// Stand-in for Sceneform UX's com.google.ar.sceneform.ux.ArFragment, written for this project
// (Sceneform and ARCore are not served by any reachable registry).
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;

/**
 * Its view is an ArSceneView, made in onCreateView, which runs frames while the fragment is
 * resumed. Touches on the view reach the TransformationSystem.
 */
public class ArFragment extends Fragment {
    private final PlaneDiscoveryController planeDiscoveryController = new PlaneDiscoveryController();
    private final TransformationSystem transformationSystem = new TransformationSystem();
    private ArSceneView arSceneView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike Sceneform's fragment, this asks for no camera permission and adds no
        // plane-discovery hint.
        arSceneView = new ArSceneView(requireContext());
        arSceneView.getScene().addOnPeekTouchListener(transformationSystem::onTouch);
        return arSceneView;
    }

    @Override
    public void onResume() {
        super.onResume();
        arSceneView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        arSceneView.pause();
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    /**
     * Does nothing in the stand-in; the project calls it from its own update listener.
     */
    public void onUpdate(FrameTime frameTime) {
    }

    public PlaneDiscoveryController getPlaneDiscoveryController() {
        return planeDiscoveryController;
    }

    public TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }
}
