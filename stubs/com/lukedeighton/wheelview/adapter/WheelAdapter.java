// Replacement for the WheelView library (com.lukedeighton.wheelview): supplies the items a
// WheelView draws.
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {
    Drawable getDrawable(int position);

    int getCount();
}
