/*
 * Shows a list of other apps fetched over the network and opens an app's download link when its
 * row is tapped. onCreate binds the views and, only when a network is available, starts a GET
 * through Api with this activity as its CompleteTaskListener, then applies colours held in Utils.
 * completeTask parses the response into OtherAppBean items, gives them to OtherAppAapter and wires
 * the row clicks.
 */
package com.lanlenor.libs.Activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanlenor.libs.Adapter.OtherAppAapter
import com.lanlenor.libs.Bean.OtherAppBean
import com.lanlenor.libs.CompleteTaskListener
import com.lanlenor.libs.HttpHandler.Api
import com.lanlenor.libs.R
import com.lanlenor.libs.Utils.Constant
import com.lanlenor.libs.Utils.Utils
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

import java.util.ArrayList
import java.util.LinkedHashMap

class OtherApp : Activity(), CompleteTaskListener {

    private var listview: ListView? = null
    private var toolbar_title: TextView? = null
    private var toolbarlayout: RelativeLayout? = null
    /**
     * Set only in completeTask. The click handler reads it by row position, so it must stay the
     * same list the adapter was built with.
     */
    private var listofoapp: List<OtherAppBean>? = null

    override fun completeTask(result: String, response_code: Int) {

        val gson = GsonBuilder().create()
        listofoapp = ArrayList()
        // A failed request ("") or a body that is no JSON array leaves temp null, and the list empty.
        val temp = try {
            gson.fromJson(result, Array<OtherAppBean>::class.java)
        } catch (e: JsonParseException) {
            null
        }
        // The parsed array is spread into an immutable list so the adapter and click handler share
        // one snapshot.
        listofoapp = listOf(*(temp ?: arrayOf()))

        listview!!.adapter = OtherAppAapter(this, listofoapp!!)

        listview!!.setOnItemClickListener { parent, view, position, id ->
            val uri = Uri.parse(listofoapp!![position].downloadLink)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.otherapp)
        toolbarlayout = findViewById(R.id.toolbarlayout)
        listview = findViewById(R.id.lvOtherApps)
        toolbar_title = findViewById(R.id.toolbar_title)
        // The request carries no parameters, headers, files or body fields, because all four maps
        // are passed in empty.
        val params: HashMap<String, String> = LinkedHashMap()
        val headers: HashMap<String, String> = LinkedHashMap()
        val files: HashMap<String, String> = LinkedHashMap()
        val data = LinkedHashMap<String, String>()

        toolbarlayout!!.setOnClickListener {
            onBackPressed()
        }

        // Without a network, neither the request nor the colour setup runs, so the list stays
        // blank in the layout's own colours.
        if (Utils.isNetworkAvailable(applicationContext)) {
            Api(this, Utils.moreAppUrl, params, headers, this, 0, Constant.POST_TYPE.GET, 5000, files, data)
            setMoreAppColor(Utils.toolbar_Bg, Utils.listview_Bg, Utils.toolbarTitle_Color, Utils.statusBarColor)
        }
    }


    /**
     * Each argument is a colour resource id resolved with getColor, which needs API 23 or later.
     * The system-bar flag is added first so the window draws the status bar in the given colour.
     */
    fun setMoreAppColor(toolbarbg: Int, listviewbg: Int, toolbartitlecolor: Int, statusbarcolor: Int) {
        toolbarlayout!!.setBackgroundColor(getColor(toolbarbg))
        listview!!.setBackgroundColor(getColor(listviewbg))
        toolbar_title!!.setTextColor(getColor(toolbartitlecolor))

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = getColor(statusbarcolor)
    }
}
