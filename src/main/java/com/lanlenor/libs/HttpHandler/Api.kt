/*
 * Sends one HTTP request per Api instance through AndroidNetworking and reports the outcome to a
 * CompleteTaskListener. All of the work runs from the ten-argument constructor. It stores the
 * request settings, checks connectivity with hasConnection, and then either calls callMyRequest or
 * reports failure at once. callMyRequest shows a progress dialog and builds a GET, form POST,
 * multipart upload or DELETE request from post_type. Each callback hides the dialog and passes the
 * body, or an empty string on error, to completeTask with the caller's response_code, and error
 * responses also go to setErrorDetails to produce toasts.
 */
package com.lanlenor.libs.HttpHandler

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.AnalyticsListener
import com.androidnetworking.interfaces.StringRequestListener
import com.androidnetworking.interfaces.UploadProgressListener
import com.lanlenor.libs.CompleteTaskListener
import com.lanlenor.libs.Utils.Constant.POST_TYPE
import com.lanlenor.libs.Utils.Utils
import com.lanlenor.libs.Utils.Utils.Companion.i
import com.lanlenor.libs.Utils.Utils.Companion.showProgressDialog
import com.lanlenor.libs.Utils.Utils.Companion.showToast
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the settings for one request; the constructor both fills the fields and sends the request,
 * so an instance is not reused for a second call.
 */
class Api {
    internal lateinit var dialogMessage: String
    /**
     * Request parameters: query pairs for GET, form fields for POST and DELETE, and multipart text
     * parts for uploads. GET removes its "url" key from this same map object, which is the
     * caller's map.
     */
    internal lateinit var map: MutableMap<String, String>
    /**
     * Maps a part name to a local file path; only POST_WITH_IMAGE reads it.
     */
    internal lateinit var fileMap: MutableMap<String, String>
    internal lateinit var URL: String
    internal lateinit var headerMap: MutableMap<String, String>
    /**
     * Passed to addPathParameter for every request type, so its entries fill {key} placeholders in
     * the URL rather than adding query text.
     */
    internal lateinit var queryMap: MutableMap<String, String>
    /**
     * Prefix for every log line written through Utils.i.
     */
    var TAG: String = "API:"
    internal lateinit var listener: CompleteTaskListener
    internal lateinit var context: Context
    /**
     * A caller-chosen value handed back unchanged in every completeTask call, on success, error
     * and no-connection paths alike; it is not the HTTP status.
     */
    internal var response_code = 0
    internal lateinit var post_type: POST_TYPE
    /**
     * The connect timeout in seconds: a value of 30 gives a 30 second connect timeout. Read and
     * write timeouts keep the OkHttp defaults.
     */
    internal var MY_SOCKET_TIMEOUT_SECONDS: Long = 0
    internal lateinit var url: String

    // MY_SOCKET_TIMEOUT_SECONDS is applied as the connect timeout
    private fun getOkHttpClient(): OkHttpClient {
        return try {
            // A fresh client is built for each request. A timeout of 0 makes OkHttp apply no
            // connect timeout at all.
            val builder = OkHttpClient.Builder()
                .connectTimeout(MY_SOCKET_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            builder.build()
        } catch (e: Exception) {
            // Any builder failure becomes a RuntimeException, which the catch in callMyRequest
            // turns into an empty-string completeTask.
            throw RuntimeException(e)
        }
    }
    /**
     * Leaves every lateinit field unset and sends nothing; hasConnection is the only member that
     * works without the stored fields, since it takes its own Context.
     */
    constructor()
    /**
     * Stores all arguments, then sends the request immediately, so the listener may be called
     * before the constructor returns when there is no connection.
     */
    constructor(
        context: Context,
        url: String,
        map: MutableMap<String, String>,
        fileMap: MutableMap<String, String>,
        obj: Any,
        responseCode: Int,
        method: POST_TYPE,
        timeOutInSeconds: Long,
        headerMap: MutableMap<String, String>,
        queryMap: MutableMap<String, String>
    ) {
        this.context = context
        this.url = url
        // obj must implement CompleteTaskListener; otherwise the cast throws ClassCastException
        // before any dialog or request.
        listener = obj as CompleteTaskListener
        this.response_code = responseCode
        this.map = map
        this.fileMap = fileMap
        this.headerMap = headerMap
        this.queryMap = queryMap
        this.post_type = method
        // The timeout must be stored before callMyRequest runs, because getOkHttpClient
        // reads it while the request is being built.
        MY_SOCKET_TIMEOUT_SECONDS = timeOutInSeconds
        // With no connection, the listener receives an empty string at once, and no dialog or
        // request is made.
        if (hasConnection(context)) {
            callMyRequest()
        } else {
            listener.completeTask("", this.response_code)
            showToast(context, "No Internet, Please try again later")
        }
    }

    companion object {
        // A new executor per upload would keep its thread alive after the upload.
        private val uploadExecutor = Executors.newSingleThreadExecutor()
    }

    // sends the request with AndroidNetworking according to post_type
    private fun callMyRequest() {

        // Every listener path below, and the catch for a request that cannot be built, calls
        // Utils.hideProgressDialog, so the dialog shown here is closed on both success and error.
        showProgressDialog(context, "")
        // Shared by the callbacks below, which assign the response body to it before passing it
        // on.
        var outputResult = ""
        try {
            when (post_type) {
                POST_TYPE.GET -> {
                    var finalUrl = url
                    // Removes the "url" entry from the caller's map before the remaining pairs
                    // become query text.
                    map.remove("url")
                    val keySetValues =
                        map.values.toList() //returns list of values present in the map
                    val keySetNames = ArrayList<String?>(map.keys) //returns list of keys present in the map

                    for (key in headerMap.keys) {
                        i(TAG, key + "====>" + headerMap[key])
                    }
                    for (key in queryMap.keys) {
                        i(TAG, key + "====>" + queryMap[key])
                    }
                    // Pairs are appended directly after url with no separator before the first
                    // one, so url must already end where the query starts. For example, url
                    // "base?" with map {a=1, b=2} gives "base?a=1&b=2". Order follows the map's
                    // iteration order, and values go in exactly as given.
                    for (i in keySetValues.indices) {
                        i(TAG, keySetNames[i] + "====>" + keySetValues[i])
                        finalUrl = finalUrl + keySetNames[i] + "=" + keySetValues[i]
                        // "&" is placed only between pairs, never after the last one; with an
                        // empty map, finalUrl stays equal to url.
                        if (i < keySetValues.size - 1) {
                            finalUrl += "&"
                        }
                    }
                    i(TAG, "URL====>$finalUrl")
                    // GET runs at LOW priority; headers and path parameters are applied just as
                    // for the other types.
                    AndroidNetworking.get(finalUrl).addHeaders(headerMap).addPathParameter(queryMap)
                        .setPriority(Priority.LOW).setTag("test")
                        .setOkHttpClient(getOkHttpClient()).build()
                        .getAsString(object : StringRequestListener {
                            override fun onResponse(stringResponse: String) {
                                i(TAG, "Response -----> $stringResponse")
                                Utils.hideProgressDialog()
                                outputResult = stringResponse
                                if (stringResponse != null) {
                                    listener.completeTask(outputResult, response_code)
                                }
                            }

                            override fun onError(error: ANError) {
                                Utils.hideProgressDialog()
                                listener.completeTask("", response_code)
                                i(TAG, "Error -----> ${error.errorBody}")
                                setErrorDetails(error)
                            }
                        })
                }
                POST_TYPE.POST -> {
                    i(TAG, "new Requested URL >> $url")

                    //Printing all mutableKeySetValues
                    for (key in map.keys) {
                        i(TAG, key + "====>" + map[key]+"")
                    }
                    for (key in headerMap.keys) {
                        i(TAG, key + "====>" + headerMap[key])
                    }
                    for (key in queryMap.keys) {
                        i(TAG, key + "====>" + queryMap[key])
                    }
                    // The map becomes a form-encoded body here, unlike GET, where it is joined
                    // into the URL.
                    AndroidNetworking.post(url).addUrlEncodeFormBodyParameter(map)
                        .addHeaders(headerMap).addPathParameter(queryMap).setTag("test")
                        .setOkHttpClient(getOkHttpClient()).setPriority(Priority.MEDIUM)
                        .build().getAsString(object : StringRequestListener {
                            override fun onResponse(response: String) {
                                i(TAG, "Response -----> $response")
                                Utils.hideProgressDialog()
                                outputResult = response.toString()
                                if (response != null) {
                                    listener.completeTask(outputResult, response_code)
                                }
                            }

                            override fun onError(anError: ANError) {
                                Utils.hideProgressDialog()
                                listener.completeTask("", response_code)
                                i(TAG, "Error -----> ${anError.errorBody}")
                                setErrorDetails(anError)
                            }
                        })
                }
                POST_TYPE.POST_WITH_IMAGE -> {
                    i(TAG, "new Requested URL >> $url")
                    val multipartParams = HashMap<String, File?>()
                    for (key in map.keys) {
                        i(TAG, key + "====>" + map[key])
                    }
                    for (key in headerMap.keys) {
                        i(TAG, key + "====>" + headerMap[key])
                    }
                    for (key in queryMap.keys) {
                        i(TAG, key + "====>" + queryMap[key])
                    }
                    for (key in fileMap.keys) {
                        i(TAG, key + "====>" + fileMap[key])
                        // Only paths longer than one character become file parts. Null, empty or
                        // one-character entries are dropped without notice, and the file's
                        // existence is not checked here.
                        if (fileMap[key] != null && fileMap[key]!!.length > 1) {
                            val file = File(fileMap[key]!!)
                            multipartParams[key] = file
                        }
                    }
                    // Uploads run on their own single-thread executor, one shared by every upload,
                    // and run at HIGH priority, ahead of GET (LOW) and POST/DELETE (MEDIUM).
                    AndroidNetworking.upload(url).addMultipartFile(multipartParams)
                        .addMultipartParameter(map).addHeaders(headerMap)
                        .addPathParameter(queryMap).setTag("test")
                        .setOkHttpClient(getOkHttpClient()).setPriority(Priority.HIGH)
                        .setExecutor(uploadExecutor).build()
                        .setAnalyticsListener(object : AnalyticsListener {
                            override fun onReceived(
                                timeTakenInMillis: Long,
                                bytesSent: Long,
                                bytesReceived: Long,
                                isFromCache: Boolean
                            ) {
                                i(TAG, " timeTakenInMillis : $timeTakenInMillis")
                                i(TAG, " bytesSent : $bytesSent")
                                i(TAG, " bytesReceived : $bytesReceived")
                                i(TAG, " isFromCache : $isFromCache")
                            }
                        }).setUploadProgressListener(UploadProgressListener { _, _ -> })
                        .getAsString(object : StringRequestListener {
                            override fun onResponse(response: String) {
                                i(TAG, "Response -----> $response")
                                Utils.hideProgressDialog()
                                outputResult = response
                                if (response != null) {
                                    listener.completeTask(outputResult, response_code)
                                }
                            }

                            override fun onError(anError: ANError) {
                                Utils.hideProgressDialog()
                                if (anError.errorCode != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    i(
                                        TAG,
                                        "onError errorCode : " + anError.errorCode
                                    )
                                    i(
                                        TAG,
                                        "onError errorBody : " + anError.errorBody
                                    )
                                    i(
                                        TAG,
                                        "onError errorDetail : " + anError.errorDetail
                                    )
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    i(
                                        TAG,
                                        "onError errorCode : " + anError.errorCode
                                    )
                                    i(
                                        TAG,
                                        "onError errorBody : " + anError.errorBody
                                    )
                                    i(
                                        TAG,
                                        "onError errorDetail : " + anError.errorDetail
                                    )
                                }
                                // The listener gets an empty string for both branches, so it
                                // cannot tell a server error from a connection failure by what it
                                // receives.
                                listener.completeTask("", response_code)
                                i(TAG, "Error -----> ${anError.errorBody}")
                                setErrorDetails(anError)
                            }
                        })
                }
                POST_TYPE.DELETE -> {
                    i(TAG, "new Requested URL >> $url")

                    //Printing all mutableKeySetValues
                    for (key in map.keys) {
                        i(TAG, key + "====>" + map[key])
                    }
                    // Like POST, the map is sent as a form-encoded body; only the map is logged
                    // here, not headers or path parameters.
                    AndroidNetworking.delete(url).addUrlEncodeFormBodyParameter(map)
                        .addHeaders(headerMap).addPathParameter(queryMap).setTag("test")
                        .setOkHttpClient(getOkHttpClient()).setPriority(Priority.MEDIUM)
                        .build().getAsString(object : StringRequestListener {
                            override fun onResponse(response: String) {
                                i(TAG, "Response -----> $response")
                                Utils.hideProgressDialog()
                                outputResult = response.toString()
                                if (response != null) {
                                    listener.completeTask(outputResult, response_code)
                                }
                            }

                            override fun onError(anError: ANError) {
                                Utils.hideProgressDialog()
                                listener.completeTask("", response_code)
                                i(TAG, "Error -----> ${anError.errorBody}")
                                setErrorDetails(anError)
                            }
                        })
                }
            }
        } catch (e: Exception) {
            // Reached when building or enqueueing a request throws, for example the
            // RuntimeException from getOkHttpClient. Callback code runs later and is not covered
            // by this catch.
            e.printStackTrace()
            Utils.hideProgressDialog()
                // The toast is delayed one second while the listener is told at once, so
                // completeTask runs before the toast appears.
                Handler(Looper.getMainLooper()).postDelayed({
                    showToast(context, "Something went wrong, Please try again later")
                }, 1000)
            listener.completeTask("", response_code)
        }
    }

    /**
     * Turns an error response into toasts. A generic toast is always queued for one second later,
     * and the body can add a second, more specific toast.
     */
    private fun setErrorDetails(anError: ANError) {
        val errorDetails = anError.errorBody
        val main = Handler(Looper.getMainLooper())
        main.postDelayed({
            try {
                showToast(context, "Something went wrong, Please try again later")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 1000)
        // With a null body, only the delayed generic toast is shown.
        if (errorDetails != null) {
            try {
                val eJsonObject = JSONObject(errorDetails)
                if (eJsonObject.has("error_code")) {
                    val errorCode = eJsonObject.getString("error_code")
                    // Uses contains, not equality, so "-1" and "-12" both match. A match whose
                    // object lacks "message" throws JSONException, and the outer catch then toasts
                    // the raw body. Any other error_code value adds no toast.
                    if (errorCode.contains("-1")) {
                        eJsonObject.getString("message").apply {
                            showToast(context, this)
                        }
                    }
                } else {
                    // With no error_code, the message toast is queued with the same one-second
                    // delay as the generic one, so the two appear together. A missing "message" is
                    // only logged.
                    main.postDelayed({
                        try {
                            showToast(context, eJsonObject.getString("message"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }, 1000)
                }
            } catch (e: JSONException) {
                // A body that is not a JSON object is shown verbatim and at once, before the
                // generic toast.
                showToast(context, errorDetails)
                e.printStackTrace()
            }
        }
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true for the first connected
     * one. It needs the ACCESS_NETWORK_STATE permission at runtime; the annotation only silences
     * the lint check.
     */
    @SuppressLint("MissingPermission")
    fun hasConnection(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifiNetwork != null && wifiNetwork.isConnected) {
            return true
        }
        val mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (mobileNetwork != null && mobileNetwork.isConnected) {
            return true
        }
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }
}
