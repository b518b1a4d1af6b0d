// Stand-in for the old Google Mobile Ads SDK (com.google.android.gms.ads), an ad service no
// reachable registry serves.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Has no width or height, unlike the SDK's sizes.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
