/*
 * A View that draws a progress ring. onDraw recomputes the ring's size from the view's current
 * dimensions on every pass, draws the full grey track, then draws the coloured arc over it.
 * setDushu only stores the angle, so the picture changes on the next draw pass.
 */
package com.mileza.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows progress as an arc of dushu degrees (0 to 360) over a grey track, starting at
 * the top and running clockwise.
 */
public class ScheduleView extends View {

    /**
     * Sweep in degrees. With 0, the default, only the track is drawn.
     */
    private int dushu = 0;
    private Paint trackPaint;
    private Paint arcPaint;
    private RectF oval = new RectF();

    public ScheduleView(Context context) {
        super(context);
        init();
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.rgb(0xe8, 0x38, 0x28));
    }

    /** Sets the arc in degrees; the caller invalidates. */
    public void setDushu(int dushu) {
        this.dushu = dushu;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller side, so it stays round in a non-square view.
        float size = Math.min(getWidth(), getHeight());
        // The stroke scales with size: a 120 px side gives a 10 px stroke.
        float stroke = size / 12;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // Centres the square and insets it by half the stroke, because a stroke is drawn centred
        // on its path and would otherwise be half clipped. With width 200 and height 120: size
        // 120, stroke 10, left = 40 + 5 = 45, top = 0 + 5 = 5.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        // The oval spans size minus stroke in each direction: 110 in the example, from 45 to 155
        // across and 5 to 115 down.
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Canvas angles start at three o'clock and grow clockwise, so -90 starts at twelve
        // o'clock. useCenter false draws an open arc, not a wedge, and 90 fills a quarter.
        canvas.drawArc(oval, -90, dushu, false, arcPaint);
    }
}
