/*
 * Shows a contact screen whose form, once every field is filled and the email passes the platform
 * pattern, becomes a prefilled send intent carrying the entered details plus the app version, the
 * SDK level name and the device model. onCreate inflates the layout, then Initview binds the
 * views, routes all their clicks to onClick and tints the screen through setContactUsLayout with
 * colors held by Utils. onClick dispatches on the view id: the send button validates and mails the
 * form, the icons and text links open URLs from string resources, and the done label goes back.
 * getVersionName must fill builder before the message is assembled, because the text reads it with
 * a non-null assertion.
 */
package com.lanlenor.libs.Activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.lanlenor.libs.R
import com.lanlenor.libs.Utils.Utils

class ContactUs : Activity(), View.OnClickListener {
    /**
     * Holds the VERSION_CODES name and level that match the running device; it is rebuilt on every
     * press of the send button and read when the message text is assembled.
     */
    private var builder: StringBuilder? = null
    /**
     * Filled from the package info on each valid send; if that lookup fails, these keep their
     * previous values, which are null and 0 on a first send.
     */
    private var versionName: String? = null
    private var versionCode = 0
    private lateinit var edtName: EditText
    private lateinit var edtEmail: EditText
    private lateinit var edtMobile: EditText
    private lateinit var edtMessage: EditText
    private var Text: String? = null
    private lateinit var btnlayout: RelativeLayout
    private lateinit var bottom_mainlayout: RelativeLayout
    private lateinit var textEmail: TextView
    private lateinit var textbmaclink: TextView
    private lateinit var textAddress: TextView
    private lateinit var txtDone: TextView
    private lateinit var imgLinkdin: ImageView
    private lateinit var imgTwitter: ImageView
    private lateinit var imgFacebook: ImageView
    private lateinit var imgGoogle: ImageView

    /**
     * Must run after setContentView, since every findViewById here needs the inflated contectus
     * layout, and setContactUsLayout reads btnlayout and bottom_mainlayout, which are only
     * assigned above that call.
     */
    fun Initview() {
        btnlayout = findViewById(R.id.btnlayout)
        bottom_mainlayout = findViewById(R.id.bottom_mainlayout)
        edtName = findViewById(R.id.edtName)
        edtEmail = findViewById(R.id.edtEmail)
        edtMobile = findViewById(R.id.edtMobile)
        edtMessage = findViewById(R.id.edtMessage)
        txtDone = findViewById(R.id.txtDone)
        textEmail = findViewById(R.id.textEmail)
        textbmaclink = findViewById(R.id.textbmaclink)
        textAddress = findViewById(R.id.textAddress)
        imgLinkdin = findViewById(R.id.imgLinkdin)
        imgTwitter = findViewById(R.id.imgTwitter)
        imgFacebook = findViewById(R.id.imgFacebook)
        imgGoogle = findViewById(R.id.imgGoogle)
        btnlayout.setOnClickListener(this)
        imgFacebook.setOnClickListener(this)
        imgTwitter.setOnClickListener(this)
        imgGoogle.setOnClickListener(this)
        textEmail.setOnClickListener(this)
        textbmaclink.setOnClickListener(this)
        textAddress.setOnClickListener(this)
        imgLinkdin.setOnClickListener(this)
        txtDone.setOnClickListener(this)
        setContactUsLayout(Utils.Companion.contactUsLayout_Color, Utils.Companion.statusBarColor)
    }

    // Collects the VERSION_CODES name and value matching the running SDK level
    fun getVersionName() {
        builder = StringBuilder()
        // Reflection lists the public constants of VERSION_CODES; each is read as a static int, so
        // Field.getInt ignores the Any() receiver.
        val fields = Build.VERSION_CODES::class.java.fields
        for (field in fields) {
            val fieldName = field.name
            // Stays -1 when reading fails; SDK_INT is never negative, so such a field cannot
            // match.
            var fieldValue = -1
            try {
                fieldValue = field.getInt(Any())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            // Example: on a device reporting SDK_INT 29, the constant Q with value 29 matches and
            // "Q:29" is appended; constants for other levels are skipped, and builder stays empty
            // if none equals the running level.
            if (fieldValue == Build.VERSION.SDK_INT) {
                builder!!.append(fieldName).append(":").append(fieldValue)
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        val intent: Intent
        if (id == R.id.btnlayout) {
            // Runs before validation so that builder is never null when the message below reads
            // builder!!.
            getVersionName()
            // Checks run in order and stop at the first failure, so only one toast appears per
            // press; all four fields are tested for emptiness before the email pattern is checked.
            if (edtName.text.toString() == "") {
                Toast.makeText(applicationContext, "Plese Fill Value", Toast.LENGTH_LONG).show()
            } else if (edtEmail.text.toString() == "") {
                Toast.makeText(applicationContext, "Plese Fill Value", Toast.LENGTH_LONG).show()
            } else if (edtMobile.text.toString() == "") {
                Toast.makeText(applicationContext, "Plese Fill Value", Toast.LENGTH_LONG).show()
            } else if (edtMessage.text.toString() == "") {
                Toast.makeText(applicationContext, "Plese Fill Value", Toast.LENGTH_LONG).show()
            } else if (!isValidEmail(edtEmail.text.toString())) {
                Toast.makeText(applicationContext, "Please Enter Valid Email", Toast.LENGTH_LONG).show()
            } else {
                try {
                    val pInfo = this.packageManager
                        .getPackageInfo(this.packageName, 0)
                    versionName = pInfo.versionName
                    versionCode = pInfo.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                // Example: versionName 1.2 and versionCode 5 give "1.2(5)".
                val version = "$versionName($versionCode)"
                Text = "Name   : " + edtName.text.toString() + "\n" +
                        "Email : " + edtEmail.text.toString() + "\n" +
                        "Mobile : " + edtMobile.text.toString() + "\n" +
                        "Message: " + edtMessage.text.toString() + "\n\n\n\n\n" +
                        "Additional info :" + "\n" +
                        getString(R.string.app_name) + " , " + version + " , " + builder!!.toString() + "\n" +
                        "Device : " + Build.MANUFACTURER + " , " + Build.MODEL
                // ACTION_SEND wrapped in a chooser lets the user pick any app that accepts this
                // type; the body is Text and the subject names the app.
                intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/html"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@company.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "Contact Us : " + getString(R.string.app_name))
                intent.putExtra(Intent.EXTRA_TEXT, Text)
                startActivity(Intent.createChooser(intent, "Send Email"))
            }
        } else if (id == R.id.imgFacebook) {
            // Each icon or link view opens the URL held in its string resource with ACTION_VIEW.
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fburl)))
            startActivity(intent)
        } else if (id == R.id.imgTwitter) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitterurl)))
            startActivity(intent)
        } else if (id == R.id.imgGoogle) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.gplusurl)))
            startActivity(intent)
        } else if (id == R.id.textEmail) {
            // Unlike the form button, this sends no validated details, only a fixed placeholder
            // body.
            intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/html"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@company.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, "Type your subject here.")
            startActivity(Intent.createChooser(intent, "Send Email"))
        } else if (id == R.id.textbmaclink) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.websiteurl)))
            startActivity(intent)
        } else if (id == R.id.textAddress) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.mapurl)))
            startActivity(intent)
        } else if (id == R.id.imgLinkdin) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.linkdinurl)))
            startActivity(intent)
        } else if (id == R.id.txtDone) {
            // Done closes the screen the same way as the back key.
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contectus)
        Initview()
    }

    /**
     * Both arguments are color resource ids resolved through resources.getColor, not raw ARGB
     * values; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar in the second
     * color.
     */
    fun setContactUsLayout(contactusColor: Int, statusbarcolor: Int) {
        btnlayout.setBackgroundColor(resources.getColor(contactusColor))
        bottom_mainlayout.setBackgroundColor(resources.getColor(contactusColor))
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(statusbarcolor)
    }

    companion object {
        /**
         * Returns false for empty input before matching, so the pattern is only applied to
         * non-empty text.
         */
        fun isValidEmail(target: CharSequence): Boolean {
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target)
                .matches()
        }
    }
}
