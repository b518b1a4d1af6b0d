package com.lanlenor.artiles.others

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.nio.ByteBuffer

class CompareDrawableBitmap {
    companion object {
        /**
         * True when both drawables hold bitmaps of the same size and config with the same pixel
         * bytes. Both must be BitmapDrawables.
         */
        fun bytesEqualTo(a: Drawable, b: Drawable): Boolean {
            // Passing a drawable that is not a BitmapDrawable throws ClassCastException.
            val first = (a as BitmapDrawable).bitmap
            val second = (b as BitmapDrawable).bitmap
            // Equal size and config give buffers of equal length before any pixels are copied.
            if (first.width != second.width || first.height != second.height || first.config != second.config) {
                return false
            }
            // byteCount is row bytes times height. For example, a 6x4 ARGB_8888 bitmap takes 96
            // bytes.
            val firstBuffer = ByteBuffer.allocate(first.byteCount)
            val secondBuffer = ByteBuffer.allocate(second.byteCount)
            first.copyPixelsToBuffer(firstBuffer)
            second.copyPixelsToBuffer(secondBuffer)
            return firstBuffer.array().contentEquals(secondBuffer.array())
        }
    }
}
