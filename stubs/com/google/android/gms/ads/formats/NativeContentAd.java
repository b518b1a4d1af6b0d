// Stand-in for the old Google Mobile Ads SDK (com.google.android.gms.ads), an ad service no
// reachable registry serves. A test builds a content ad and hands it to AdLoader.serveNext.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Concrete here with a public constructor; in the SDK it is abstract.
 */
public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }

    private final CharSequence headline;
    private final CharSequence body;
    private final List<NativeAd.Image> images;
    private final NativeAd.Image logo;
    private final CharSequence callToAction;
    private final CharSequence advertiser;

    public NativeContentAd(CharSequence headline, CharSequence body, List<NativeAd.Image> images,
            NativeAd.Image logo, CharSequence callToAction, CharSequence advertiser) {
        this.headline = headline;
        this.body = body;
        this.images = images;
        this.logo = logo;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }
}
