// Stand-in for the old Google Mobile Ads SDK (com.google.android.gms.ads), an ad service no
// reachable registry serves. Loads native content ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * After loadAd returns, the outcome is posted to the main looper: the ad handed over by
 * serveNext goes to onContentAdLoaded, else onAdFailedToLoad(ERROR_CODE_NO_FILL) to the ad
 * listener.
 */
public class AdLoader {
    private static NativeContentAd nextContentAd;

    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        contentAdListener = builder.contentAdListener;
        adListener = builder.adListener;
    }

    /** Test hook: the next loadAd of any AdLoader serves this ad (once). */
    public static synchronized void serveNext(NativeContentAd ad) {
        nextContentAd = ad;
    }

    public void loadAd(AdRequest adRequest) {
        NativeContentAd ad;
        synchronized (AdLoader.class) {
            ad = nextContentAd;
            nextContentAd = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null && contentAdListener != null) {
                contentAdListener.onContentAdLoaded(ad);
            } else if (ad == null && adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Ignores the context and ad unit id, which the SDK uses to request ads.
     */
    public static class Builder {
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener;

        // The ad unit id may be null.
        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
