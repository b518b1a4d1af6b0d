/*
 * Loads AdMob ads of four kinds: native content, rewarded video, interstitial and banner. Each
 * loader reads its ad unit id from a PrefHandler built on the given Context, creates a fresh ad
 * object and AdRequest, attaches a listener and starts loading. Native, rewarded and interstitial
 * ads are shown from listener callbacks after they load, while the banner view is added to the
 * caller's layout before its request is sent. LoadNativeAd hands each loaded content ad to one of
 * the two populate methods, which bind the ad's assets to the inflated views. Nothing is stored
 * between calls.
 */
package com.lanlenor.libs.Utils

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanlenor.libs.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener

/**
 * Has no fields, so a caller needs only a Context and a target view to use any loader.
 */
object LoadAds {

     /**
      * On load, layoutCode 0 inflates nativead_deginlayout and fills it with
      * populateContentAdView, and 1 inflates nativead_deginlayout2 and fills it with
      * populatesecondContentAdView. Any other code returns early, so the loaded ad is dropped and
      * frameLayout keeps its current content.
      */
     fun LoadNativeAd(context: Context, frameLayout: FrameLayout, layoutCode: Int) {
        val mPreferences = PrefHandler(context)
        val nativeid = mPreferences.AdmobNative
        val builder: AdLoader.Builder = AdLoader.Builder(context, nativeid)
        builder.forContentAd(object : NativeContentAd.OnContentAdLoadedListener {
            override fun onContentAdLoaded(contentAd: NativeContentAd) {
                // Show the content ad in the layout chosen by layoutCode.
                val inflater = context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val adView: NativeContentAdView
                when (layoutCode) {
                    0 -> {
                        adView = inflater.inflate(R.layout.nativead_deginlayout, null) as NativeContentAdView
                        populateContentAdView(context,contentAd, adView)
                    }
                    1 -> {
                        adView = inflater.inflate(R.layout.nativead_deginlayout2, null) as NativeContentAdView
                        populatesecondContentAdView(context,contentAd, adView)
                    }
                    else -> return
                }

                // Clearing first means a repeated load into the same container replaces the
                // earlier ad instead of stacking a second one.
                frameLayout.removeAllViews()
                frameLayout.addView(adView)
            }
        })
        // The listener overrides nothing, so a failed load changes nothing and frameLayout keeps
        // whatever it already held.
        val adLoader = builder.withAdListener(object : AdListener() {
        }).build()
        adLoader
                .loadAd(AdRequest.Builder().build())
    }


    /**
     * Initializes MobileAds with the stored AdmobBanner value, then requests a rewarded video for
     * AdmobVideo with two fixed test devices. The video plays as soon as it loads.
     */
    fun LoadVideoAds(context: Context) {
        val mPreferences = PrefHandler(context)
        val AdmobBanner = mPreferences.AdmobBanner
        val AdmobVideo = mPreferences.AdmobVideo
        Log.i("video", "Id==>$AdmobVideo")
        MobileAds.initialize(context, AdmobBanner)

        val mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
        mRewardedVideoAd.loadAd(AdmobVideo, AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("7FD9F9D11C2D0531C0D931FCD9BE0FEC789")
                .build())


        // Only the loaded callback acts. Opens, starts, completions, rewards, closes and load
        // failures are all ignored.
        mRewardedVideoAd.setRewardedVideoAdListener(object : RewardedVideoAdListener {
            override fun onRewardedVideoAdLoaded() {
                // Checking isLoaded again keeps show() from being called on an ad that is not
                // ready.
                if (mRewardedVideoAd.isLoaded) {
                    mRewardedVideoAd.show()
                }
            }

            override fun onRewardedVideoAdOpened() {}

            override fun onRewardedVideoStarted() {}

            override fun onRewardedVideoAdClosed() {}

            override fun onRewarded(rewardItem: RewardItem) {}

            override fun onRewardedVideoAdLeftApplication() {}

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {}

            override fun onRewardedVideoCompleted() {}
        })
    }


     /**
      * Registers the headline, image and body views with adView, then fills and colours them using
      * the colour resources named in Utils. setNativeAd comes last so the ad is attached only
      * after every asset view is registered.
      */
     fun populateContentAdView(context: Context, nativeContentAd: NativeContentAd, adView: NativeContentAdView) {
        val headline = adView.findViewById<TextView>(R.id.contentad_headline)
        adView.headlineView = headline
        val imageView = adView.findViewById<ImageView>(R.id.contentad_image)
        adView.imageView = imageView

        val bodyView = adView.findViewById<TextView>(R.id.contentad_body)
        adView.bodyView = bodyView
        (adView.headlineView as TextView).setText(nativeContentAd.headline)


        (adView.bodyView as TextView).setText(nativeContentAd.body)


        (adView.headlineView as TextView).setTextColor(context.getColor(Utils.nativeAdHeadLine_TextColor))
        (adView.bodyView as TextView).setTextColor(context.getColor(Utils.nativeAdBody_TextColor))

        // If the image list is empty, the image view keeps whatever the inflated layout gave it.
        val images = nativeContentAd.images
        if (images.size > 0)
        {
            (adView.imageView as ImageView).setImageDrawable(images[0].drawable)
        }

        adView.setNativeAd(nativeContentAd)
    }

    /**
     * Works like populateContentAdView, but also binds a call-to-action view and an advertiser
     * view. The call-to-action text is wrapped in <p><u> HTML so it shows underlined.
     */
    fun populatesecondContentAdView(context: Context, nativeContentAd: NativeContentAd,
             adView: NativeContentAdView) {
        adView.headlineView = adView.findViewById<View>(R.id.contentad_headline)
        adView.imageView = adView.findViewById<View>(R.id.contentad_image)
        adView.bodyView = adView.findViewById<View>(R.id.contentad_body)
        adView.callToActionView = adView.findViewById(R.id.txt_calltoaction)
        adView.advertiserView = adView.findViewById(R.id.contentad_advertiser)

        Log.i("ContentAds==>","HeadLine==>"+nativeContentAd.headline)
        Log.i("ContentAds==>","BodyView==>"+nativeContentAd.body)
        Log.i("ContentAds==>","CallToAction==>"+nativeContentAd.callToAction)
        Log.i("ContentAds==>","AdvertiseView==>"+nativeContentAd.advertiser)
        Log.i("ContentAds==>","Logo==>"+nativeContentAd.logo)
        Log.i("ContentAds==>","AdvertiseView==>"+nativeContentAd.advertiser)
        (adView.headlineView as TextView).setText(nativeContentAd.headline)


        (adView.bodyView as TextView).setText(nativeContentAd.body)
        (adView.callToActionView as TextView).setText(Html.fromHtml("<p><u>" + nativeContentAd.callToAction.toString() + "</u></p>"))
        (adView.advertiserView as TextView).setText(nativeContentAd.advertiser)


        (adView.headlineView as TextView).setTextColor(context.getColor(Utils.nativeAdHeadLine_TextColor))
        (adView.bodyView as TextView).setTextColor(context.getColor(Utils.nativeAdBody_TextColor))
        (adView.callToActionView as TextView).setTextColor(context.getColor(Utils.nativeAdtxt_calltoactionColor))
        (adView.advertiserView as TextView).setTextColor(context.getColor(Utils.nativeAdcontentad_advertiserColor))

        // As in the first layout, an ad with no images leaves the image view unchanged.
        val images = nativeContentAd.images
        if (images.size > 0) {
            (adView.imageView as ImageView).setImageDrawable(images[0].drawable)
        }


        adView.setNativeAd(nativeContentAd)
    }

    /**
     * Builds an interstitial for the stored unit id and shows it from onAdLoaded. A
     * NullPointerException anywhere in the block is caught and its stack trace printed, and the
     * method then returns without an ad.
     */
    fun loadInterstitialAds(context: Context) {
        try {
            val mPreferences = PrefHandler(context)

            // A null unit id skips the ad without error.
            val AdmobInterstial = mPreferences.AdmobInterstial
            if (AdmobInterstial != null) {
                val  InterstialAd = InterstitialAd(context)
                InterstialAd.adUnitId = AdmobInterstial

                // The listener is set before loadAd, so the load-complete callback is in place
                // when the request starts.
                InterstialAd.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        InterstialAd.show()
                    }
                }
                val adRequest: AdRequest = AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("7FD9F9D11C2D0531C0D931FCD9BE0FEC789")
                        .build()

                InterstialAd.loadAd(adRequest)
                InterstialAd.show()
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a SMART_BANNER view to layout and loads it with the stored banner id. The request lists
     * one fixed test device plus the stored deviceId. A NullPointerException is caught and its
     * stack trace printed.
     */
    fun loadAdmob(context: Context, layout: LinearLayout) {

        try {
            val mPreferences = PrefHandler(context)
            val deviceId = mPreferences.deviceId
            val AdmobBanner = mPreferences.AdmobBanner

            MobileAds.initialize(context, AdmobBanner)
            if (AdmobBanner != null) {
                val ad_View = AdView(context)
                ad_View.adUnitId = AdmobBanner
                // SMART_BANNER lets the SDK pick the banner height to suit the device's screen
                // width.
                ad_View.adSize = AdSize.SMART_BANNER
                // The view is in the layout before the request goes out, so it takes up space
                // there while the ad loads.
                layout.addView(ad_View)
                val adRequest: AdRequest = AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice(deviceId)
                        .build()
                ad_View.loadAd(adRequest)
                ad_View.adListener = object : AdListener() {
                    // A failed load hides the whole layout, not just the banner, so any other
                    // children of layout disappear with it.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        layout.visibility = View.GONE
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

}
