// Stand-in for the old Google Mobile Ads SDK (com.google.android.gms.ads), an ad service no
// reachable registry serves. A rewarded video that plays nothing.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Got from MobileAds.getRewardedVideoAdInstance (one per context). After loadAd returns, the
 * outcome is posted to the main looper and goes to the listener set at that time: if a test
 * called serveNext the ad is loaded and onRewardedVideoAdLoaded is called, else
 * onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL). show() on a loaded ad marks it as showing;
 * before that it does nothing.
 */
public class RewardedVideoAd {
    private static boolean serveNext;

    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean showing;

    /** Test hook: the next loadAd of any RewardedVideoAd succeeds (once). */
    public static synchronized void serveNext() {
        serveNext = true;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        boolean serve;
        synchronized (RewardedVideoAd.class) {
            serve = serveNext;
            serveNext = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = serve;
            if (listener == null) {
                return;
            }
            if (serve) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls no listener here, unlike the SDK, whose show opens the ad and reports opened, started
     * and closed.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }
}
