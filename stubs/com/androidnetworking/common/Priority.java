// Replacement for Fast Android Networking (com.androidnetworking): request priority. The
// replacement records it on the request but runs requests in the order their executor takes them.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
