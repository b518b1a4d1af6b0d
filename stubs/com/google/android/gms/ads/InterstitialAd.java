// Stand-in for the old Google Mobile Ads SDK (com.google.android.gms.ads), an ad service no
// reachable registry serves. A full-screen ad that shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * After loadAd returns, the outcome is posted to the main looper: if a test called serveNext the
 * ad is loaded and onAdLoaded is called, else onAdFailedToLoad(ERROR_CODE_NO_FILL). show() on a
 * loaded ad marks it as showing; before that it does nothing.
 */
public class InterstitialAd {
    private static boolean serveNext;
    private static int shownCount;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context) {
    }

    /** Test hook: the next loadAd of any InterstitialAd succeeds (once). */
    public static synchronized void serveNext() {
        serveNext = true;
    }

    /** Test hook: how many times show() has shown an ad in this process. */
    public static synchronized int getShownCount() {
        return shownCount;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Needs no ad unit id, unlike the SDK, which throws IllegalStateException without one.
     */
    public void loadAd(AdRequest adRequest) {
        boolean serve;
        synchronized (InterstitialAd.class) {
            serve = serveNext;
            serveNext = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = serve;
            if (adListener == null) {
                return;
            }
            if (serve) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens no screen and calls no listener, unlike the SDK's onAdOpened.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = true;
        synchronized (InterstitialAd.class) {
            shownCount++;
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
