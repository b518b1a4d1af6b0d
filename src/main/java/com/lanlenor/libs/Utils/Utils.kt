/*
 * Collects app-wide helpers as static members of a companion object: one shared progress dialog,
 * logging, short toasts and a network check. It also holds mutable settings that other screens
 * read, namely the more-apps address and the colour resource ids.
 */
package com.lanlenor.libs.Utils

import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.widget.Toast

import com.lanlenor.libs.R

class Utils {
    companion object {
        /**
         * Every caller shares this one field, so hideProgressDialog closes whichever dialog was
         * shown last, whichever screen showed it.
         */
        private var progressDialog: ProgressDialog? = null

        /** Address of the more-apps JSON list that OtherApp loads. */
        var moreAppUrl = "http://ads.example/apps/moreapps.json"

        // Colour resource ids (not ARGB values) read by the library screens and native ads.
        var toolbar_Bg = R.color.toolbar_Bg
        var listview_Bg = R.color.listview_Bg
        var toolbarTitle_Color = R.color.toolbarTitle_Color
        var statusBarColor = R.color.statusBarColor
        var contactUsLayout_Color = R.color.contactUsLayout_Color
        var appTextName_Color = R.color.appTextName_Color
        var buttonTxt_Color = R.color.buttonTxt_Color
        var nativeAdHeadLine_TextColor = R.color.nativeAdHeadLine_TextColor
        var nativeAdBody_TextColor = R.color.nativeAdBody_TextColor
        var nativeAdtxt_calltoactionColor = R.color.nativeAdtxt_calltoactionColor
        var nativeAdcontentad_advertiserColor = R.color.nativeAdcontentad_advertiserColor

        /** Shows one progress dialog at a time; an earlier one is closed first. */
        fun showProgressDialog(context: Context, message: String) {
            // Dismissing first means a second call never overwrites the reference while the older
            // dialog stays on screen with nothing left that could close it.
            hideProgressDialog()
            progressDialog = ProgressDialog.show(context, null, message)
        }

        fun hideProgressDialog() {
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
            // The field is cleared even when the dialog was not showing, so the static field does
            // not keep the dialog or the context it was built with.
            progressDialog = null
        }

        fun i(tag: String, message: String) {
            Log.i(tag, message)
        }

        fun showToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no network, and comparing with true turns
            // that null into false.
            return cm.activeNetworkInfo?.isConnected == true
        }
    }
}
