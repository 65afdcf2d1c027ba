/* Stand-in for the SlidingMenu library's SlidingMenu (not served by any registry here): a menu view behind the content view; toggle() or a swipe from the edge slides the content aside to show it, a tap on the content slides it back. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int DURATION = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int margin;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private Drawable shadow;
    private int shadowWidth;
    private boolean fadeEnabled;
    private float fadeDegree;
    private boolean menuShowing;
    private float downX;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = (int) (48 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** Only the left menu exists here. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void setContent(View content) {
        above.removeAllViews();
        above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showMenu() {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        behind.setAlpha(fadeEnabled ? 1f - fadeDegree : 1f);
        behind.animate().alpha(1f).setDuration(DURATION);
        above.animate().translationX(Math.max(0, getWidth() - behindOffset)).setDuration(DURATION);
        invalidate();
    }

    private void showContent() {
        menuShowing = false;
        behind.animate().alpha(fadeEnabled ? 1f - fadeDegree : 1f).setDuration(DURATION);
        above.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!menuShowing) {
                    behind.setVisibility(View.GONE);
                }
                invalidate();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            // An open menu closes on a touch of the content; a closed one opens on a swipe that
            // starts at the edge (or anywhere in full-screen mode).
            tracking = menuShowing ? downX >= above.getTranslationX()
                    : touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= margin;
            return menuShowing && tracking;
        case MotionEvent.ACTION_MOVE:
            return tracking && !menuShowing && ev.getX() - downX > touchSlop;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && !menuShowing && ev.getX() - downX > touchSlop
                || action == MotionEvent.ACTION_UP && menuShowing) {
            tracking = false;
            toggle();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (int) above.getTranslationX();
        if (shadow != null && behind.getVisibility() == View.VISIBLE && left > 0) {
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
