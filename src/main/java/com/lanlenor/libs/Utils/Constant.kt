package com.lanlenor.libs.Utils

object Constant {
    /** Name of the SharedPreferences file; the app sets it from app_name. */
    @JvmField
    var MY_PREF_NAME = "MyPref"

    enum class POST_TYPE {
        GET, POST, POST_WITH_IMAGE, DELETE
    }
}
