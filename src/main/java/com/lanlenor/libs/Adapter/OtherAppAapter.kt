/*
 * Binds each OtherAppBean to a row that shows its name and a circle-cropped image loaded by Glide.
 * Rows are recycled: a Holder with the row's views is kept in the view's tag, so findViewById runs
 * only when a new row is inflated. The viewHolder field points at the holder of the row currently
 * being bound, and MoreAppColor then colours that row.
 */
package com.lanlenor.libs.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanlenor.libs.Bean.OtherAppBean
import com.lanlenor.libs.R
import com.lanlenor.libs.Utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class OtherAppAapter(internal var context: Context, internal var drawerlist: List<OtherAppBean>) : ArrayAdapter<OtherAppBean>(context, R.layout.list_row_otherapp, drawerlist) {
    /**
     * Because this is lateinit, calling MoreAppColor before the first getView throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewHolder: Holder

    /**
     * The arguments are colour resource ids. It acts only on the current viewHolder, so each call
     * recolours one row.
     */
    fun MoreAppColor(toolbarbg: Int, textcolor: Int, buttontextcolor: Int) {

        viewHolder.txtinstall!!.setTextColor(context.getColor(buttontextcolor))
        viewHolder.txtinstall!!.setBackgroundColor(context.getColor(toolbarbg))
        viewHolder.txt!!.setTextColor(context.getColor(textcolor))

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val bean = drawerlist[position]
        if (convertView == null) {
            viewHolder = Holder()
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row_otherapp, parent, false)
            viewHolder.txt = convertView.findViewById(R.id.txtName)
            viewHolder.imageViewAndroid = convertView.findViewById(R.id.ImageView1)
            viewHolder.txtinstall = convertView.findViewById(R.id.txtinstall)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as Holder
        }

        viewHolder.txt!!.text = bean.name

        // Colours are reapplied on every bind, including recycled rows.
        MoreAppColor(Utils.toolbar_Bg, Utils.appTextName_Color, Utils.buttonTxt_Color)

        // A placeholder shows until the image loads, and the loaded image is cropped to a circle.
        Glide.with(context)
            .load(bean.imageUrl)
            .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder))
            .apply(RequestOptions.circleCropTransform())
            .into(viewHolder.imageViewAndroid!!)

        return convertView
    }

    internal inner class Holder {
        var txt: TextView? = null
        var txtinstall: TextView? = null
        var moreinfolayout: LinearLayout? = null
        var imageViewAndroid: ImageView? = null
    }
}
