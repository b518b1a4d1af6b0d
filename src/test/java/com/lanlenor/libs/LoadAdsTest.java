package com.lanlenor.libs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lanlenor.libs.Utils.LoadAds;
import com.lanlenor.libs.Utils.MySharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoadAdsTest {
    private Context context;
    private ColorDrawable picture;

    @Before
    public void setUp() {
        context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A plain drawable whose identity, not its content, is checked later by assertSame.
        picture = new ColorDrawable(0xff00ff00);
    }

    private NativeContentAd load(FrameLayout frame, int layoutCode) {
        NativeContentAd ad = new NativeContentAd("Head " + layoutCode, "Body", Collections.singletonList(new NativeAd.Image(picture)),
                null, "Install", "Shop");
        // serveNext hands the ad only to the next loadAd of any AdLoader, so each load call needs
        // its own fresh ad.
        AdLoader.serveNext(ad);
        LoadAds.INSTANCE.LoadNativeAd(context, frame, layoutCode);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, frame.getChildCount());
        return ad;
    }

    private NativeContentAdView shown(FrameLayout frame, int layoutCode) {
        NativeContentAd ad = load(frame, layoutCode);
        NativeContentAdView view = (NativeContentAdView) frame.getChildAt(0);
        assertSame(ad, view.getNativeAd());
        assertEquals("Head " + layoutCode, ((TextView) view.findViewById(R.id.contentad_headline)).getText().toString());
        assertEquals("Body", ((TextView) view.findViewById(R.id.contentad_body)).getText().toString());
        assertSame(picture, ((ImageView) view.findViewById(R.id.contentad_image)).getDrawable());
        return view;
    }

    // A served content ad fills the frame in layout 0, then replaces it in layout 1; code 2 leaves the frame alone.
    @Test
    public void nativeAd() {
        FrameLayout frame = new FrameLayout(context);
        // A placeholder child, so the count of 1 after the first load shows that the ad view
        // replaced, rather than joined, the existing content.
        frame.addView(new View(context));
        shown(frame, 0);
        NativeContentAdView view = shown(frame, 1);
        assertEquals("Install", ((TextView) view.findViewById(R.id.txt_calltoaction)).getText().toString().trim());
        assertEquals("Shop", ((TextView) view.findViewById(R.id.contentad_advertiser)).getText().toString());
        load(frame, 2);
        assertSame(view, frame.getChildAt(0));
    }

    // A served interstitial and a served rewarded video are shown once loaded.
    @Test
    public void interstitialAndVideo() {
        MySharedPref.setString(context, "interstitial", "i-1");
        MySharedPref.setString(context, "video", "v-1");
        // The shown count is static and keeps growing across tests in one process, so the check is
        // relative to this baseline.
        int shown = InterstitialAd.getShownCount();
        InterstitialAd.serveNext();
        LoadAds.INSTANCE.loadInterstitialAds(context);
        shadowOf(getMainLooper()).idle();
        assertEquals(shown + 1, InterstitialAd.getShownCount());
        RewardedVideoAd.serveNext();
        LoadAds.INSTANCE.LoadVideoAds(context);
        shadowOf(getMainLooper()).idle();
        // MobileAds gives one instance per context, so this reaches the ad LoadAds showed,
        // provided LoadAds asked with the same context.
        assertTrue(MobileAds.getRewardedVideoAdInstance(context).isShowing());
    }
}
