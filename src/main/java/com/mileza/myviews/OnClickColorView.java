/*
 * ImageView that darkens its image while pressed, using a shared static touch listener installed
 * in the constructor. The listener posts color-filter changes to the main looper and returns
 * false, so the view still gets its normal click handling.
 */
package com.mileza.myviews;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class OnClickColorView extends ImageView {

    public OnClickColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(VIEW_TOUCH_DARK);
    }

    /**
     * 设置View On Touch颜色变化为黑色
     */
    public static final OnTouchListener VIEW_TOUCH_DARK = new OnTouchListener() {
        // This 4x5 ColorMatrix keeps each channel's scale at 1, subtracts 50 from red, green and
        // blue, and leaves alpha alone. Results clamp at 0, so a pixel of (200, 120, 40) becomes
        // (150, 70, 0).
        public final float[] BT_SELECTED_DARK = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0,
            1, 0 };

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                new Handler(Looper.getMainLooper()).post(new Thread() {
                    @Override
                    public void run() {
                        if (v != null) {
                            ImageView iv = (ImageView) v;
                            iv.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED_DARK));
                        }
                    }
                });

            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                // Release or any move, even a slight one, clears the filter and restores the
                // original colors.
                new Handler(Looper.getMainLooper()).post(new Thread() {
                    @Override
                    public void run() {
                        if (v != null) {
                            ImageView iv = (ImageView) v;
                            iv.clearColorFilter();
                        }
                    }
                });
            }
            return false;
        }
    };
}
