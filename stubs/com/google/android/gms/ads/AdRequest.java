// Stand-in for the old Google Mobile Ads SDK (com.google.android.gms.ads), an ad service no
// reachable registry serves.
package com.google.android.gms.ads;

public class AdRequest {
    // The code every stand-in load failure reports: no ad to serve.
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        // The stand-in keeps no test devices; the id may be null.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
