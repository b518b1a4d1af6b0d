// Replacement for Fast Android Networking (com.androidnetworking): upload progress, on the main
// thread. The replacement reports once, with the whole body, after it was sent.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
