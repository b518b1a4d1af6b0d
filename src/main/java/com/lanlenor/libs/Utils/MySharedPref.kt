package com.lanlenor.libs.Utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The preferences are looked up by Constant.MY_PREF_NAME on every call, so writes and reads meet
 * in the same file whenever the name is set.
 */
object MySharedPref {
    /**
     * Only the application context is held, so no activity is kept alive by this object.
     */
    private var appContext: Context? = null

    @JvmStatic
    fun MySharedPref(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun setString(context: Context, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String): String? {
        return prefs(context).getString(key, null)
    }

    private fun prefs(context: Context): SharedPreferences {
        // Before initialisation the caller's context is used. The file name is the same either
        // way.
        return (appContext ?: context).getSharedPreferences(Constant.MY_PREF_NAME, Context.MODE_PRIVATE)
    }
}
