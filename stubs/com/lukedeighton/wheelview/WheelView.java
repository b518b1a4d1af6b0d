// Replacement for the WheelView library (com.lukedeighton.wheelview): a small working wheel that
// draws its adapter's drawables on a circle and reports taps on them.
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

/**
 * Geometry: with size = min(width, height), each item is a square of side size / 6. Item i of
 * count sits at angle 360 * i / count degrees, counted clockwise from the top, its centre at
 * (width / 2 + r * sin(angle), height / 2 - r * cos(angle)) with r = (size - size / 6) / 2.
 * Position 0 starts as the selected item; a tapped item becomes the selected one.
 */
public class WheelView extends View {

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    private Drawable[] drawables = new Drawable[0];
    private OnWheelItemClickListener onWheelItemClickListener;
    private int selectedPosition;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The adapter's drawables are read once, here.
    public void setAdapter(WheelAdapter adapter) {
        drawables = new Drawable[adapter.getCount()];
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = adapter.getDrawable(i);
        }
        invalidate();
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        onWheelItemClickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The bounds item position is drawn in, per the geometry above. */
    public Rect getItemBounds(int position) {
        int size = Math.min(getWidth(), getHeight());
        int item = size / 6;
        double radius = (size - item) / 2.0;
        double angle = 2 * Math.PI * position / drawables.length;
        int centerX = (int) Math.round(getWidth() / 2.0 + radius * Math.sin(angle));
        int centerY = (int) Math.round(getHeight() / 2.0 - radius * Math.cos(angle));
        return new Rect(centerX - item / 2, centerY - item / 2, centerX - item / 2 + item, centerY - item / 2 + item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                drawables[i].setBounds(getItemBounds(i));
                drawables[i].draw(canvas);
            }
        }
    }

    // Where items overlap, the tap goes to the item whose centre is nearest.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a touch counts, so dragging never turns this wheel, unlike the
        // library's, which rotates with a drag.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int position = -1;
        long nearest = Long.MAX_VALUE;
        for (int i = 0; i < drawables.length; i++) {
            Rect bounds = getItemBounds(i);
            long dx = bounds.centerX() - x;
            long dy = bounds.centerY() - y;
            if (bounds.contains(x, y) && dx * dx + dy * dy < nearest) {
                nearest = dx * dx + dy * dy;
                position = i;
            }
        }
        if (position >= 0) {
            if (onWheelItemClickListener != null) {
                onWheelItemClickListener.onWheelItemClick(this, position, position == selectedPosition);
            }
            selectedPosition = position;
            invalidate();
        }
        return true;
    }
}
