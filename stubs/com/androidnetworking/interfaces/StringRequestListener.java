// Replacement for Fast Android Networking (com.androidnetworking): receives a request's outcome
// on the main thread, the body on a 2xx response, else an ANError.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
