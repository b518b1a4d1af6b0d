package com.lanlenor.libs.Utils

import android.content.Context
import android.provider.Settings

/**
 * Reads the ad unit ids stored under "banner", "interstitial", "native" and "video"; each is null
 * until stored.
 */
class PrefHandler(private val context: Context) {
    /**
     * Each access reads the preferences again, so ids stored after this object was built are still
     * seen.
     */
    val AdmobBanner: String? get() = MySharedPref.getString(context, "banner")
    val AdmobInterstial: String? get() = MySharedPref.getString(context, "interstitial")
    val AdmobNative: String? get() = MySharedPref.getString(context, "native")
    val AdmobVideo: String? get() = MySharedPref.getString(context, "video")
    /**
     * May be null; it is read from Settings.Secure on every access.
     */
    val deviceId: String? get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
