package com.mileza.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A frame whose own content stays behind a vertical stack of pages added with addChildView. The
 * stack scrolls over the content; smoothUP brings the next page to the top.
 */
public class CustomFrameLayout extends FrameLayout {

    private ScrollView scrollView;
    private LinearLayout pages;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a page under the ones already added. isLast says the stack is complete, and it is then
     * shown from its first page.
     */
    public void addChildView(View view, boolean isLast) {
        if (pages == null) {
            scrollView = new ScrollView(getContext());
            scrollView.setVerticalScrollBarEnabled(false);
            pages = new LinearLayout(getContext());
            pages.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pages.addView(view);
        if (isLast) {
            scrollView.scrollTo(0, 0);
        }
    }

    /** Scrolls the page below the one at the top up to the top; on the last page it stays. */
    public void smoothUP() {
        if (pages == null) {
            return;
        }
        int y = scrollView.getScrollY();
        for (int i = 0; i < pages.getChildCount(); i++) {
            int top = pages.getChildAt(i).getTop();
            if (top > y) {
                scrollView.smoothScrollTo(0, top);
                return;
            }
        }
    }
}
