// Part of the stand-in for Sceneform's rendering package, written for this project (Sceneform is
// not served by any reachable registry): how its loaders hand back results.
package com.google.ar.sceneform.rendering;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CompletableFuture;

final class MainThreadFutures {
    private MainThreadFutures() {
    }

    /**
     * A future that completes with the value on the main thread, in a task posted now; its
     * callbacks therefore run when the main looper next runs its tasks.
     */
    static <T> CompletableFuture<T> completeLater(T value) {
        CompletableFuture<T> future = new CompletableFuture<>();
        new Handler(Looper.getMainLooper()).post(() -> future.complete(value));
        return future;
    }
}
