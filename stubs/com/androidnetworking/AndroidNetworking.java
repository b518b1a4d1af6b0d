// Replacement for Fast Android Networking (com.androidnetworking), which no reachable registry
// serves: a small working version that hands the HTTP work on to OkHttp.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Entry points for the four request kinds. Each returns a builder; build() gives the request and
 * getAsString sends it.
 */
public final class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    // POST carries the url-encoded form parameters as its body.
    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    // A multipart POST with the files and parameters added to the builder.
    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder("UPLOAD", url);
    }

    // DELETE carries the url-encoded form parameters as its body, like POST.
    public static ANRequest.Builder delete(String url) {
        return new ANRequest.Builder("DELETE", url);
    }
}
