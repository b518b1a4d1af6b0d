// Replacement for Fast Android Networking (com.androidnetworking): told once per request, on the
// main thread, how long it took and how many body bytes went each way.
package com.androidnetworking.interfaces;

public interface AnalyticsListener {
    void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache);
}
