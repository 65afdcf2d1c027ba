package com.mileza.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 订单流程进度条: a row of steps, each a dot on a line with its label under it. The first index
 * steps are done and drawn in the highlight colour, the rest in grey. For example the labels
 * {"已下单", "已付款", "已发货", "已签收"} with index 2 colour the first two steps and the line
 * between them. An index past the last step colours them all.
 */
public class FlowView extends View {

    private static final int GREY = Color.parseColor("#cccccc");

    private String[] texts;
    private int index;
    private int highlightColor;
    private boolean showing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(12));
    }

    /**
     * @param texts    one label per step, left to right
     * @param index    how many steps are done
     * @param colorRes colour resource for the steps done
     */
    public void setTexts(String[] texts, int index, int colorRes) {
        this.texts = texts;
        this.index = index;
        this.highlightColor = getResources().getColor(colorRes);
    }

    /**
     * 显示设置好的流程
     */
    public void show() {
        showing = true;
        requestLayout();
        invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Clears the steps, leaving the view blank until setTexts and show are called again.
     */
    public void reset() {
        texts = null;
        index = 0;
        showing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (dp(20) + paint.getFontSpacing() + dp(10));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing || texts == null || texts.length == 0) {
            return;
        }
        int count = texts.length;
        // Each step sits in the middle of an equal share of the width.
        float cell = (float) getWidth() / count;
        float lineY = dp(12);
        float radius = dp(5);
        paint.setStrokeWidth(dp(2));
        for (int i = 0; i < count - 1; i++) {
            paint.setColor(i + 1 < index ? highlightColor : GREY);
            canvas.drawLine(cell * i + cell / 2, lineY, cell * (i + 1) + cell / 2, lineY, paint);
        }
        float textY = lineY + radius + dp(8) + paint.getTextSize();
        for (int i = 0; i < count; i++) {
            paint.setColor(i < index ? highlightColor : GREY);
            float x = cell * i + cell / 2;
            canvas.drawCircle(x, lineY, radius, paint);
            canvas.drawText(texts[i], x, textY, paint);
        }
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
