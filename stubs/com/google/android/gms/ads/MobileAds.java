// Stand-in for the old Google Mobile Ads SDK (com.google.android.gms.ads), an ad service no
// reachable registry serves. Serves no ad unless a test hands one over (see AdLoader, InterstitialAd, RewardedVideoAd).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public class MobileAds {
    private static final Map<Context, RewardedVideoAd> rewardedVideoAds = new WeakHashMap<>();

    private MobileAds() {
    }

    // Does nothing: the stand-in needs no set-up. The app id may be null.
    public static void initialize(Context context, String applicationCode) {
    }

    // One instance per context, so a test can reach the one the app used.
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // The SDK returns one singleton for every context instead.
        RewardedVideoAd ad = rewardedVideoAds.get(context);
        if (ad == null) {
            ad = new RewardedVideoAd();
            rewardedVideoAds.put(context, ad);
        }
        return ad;
    }
}
