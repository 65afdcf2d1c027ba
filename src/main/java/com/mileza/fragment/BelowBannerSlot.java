package com.mileza.fragment;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mileza.R;
import com.mileza.myInterface.IBelowBannerContainer;

/**
 * The bottom banner's place in a layout that screens without a banner inflate too
 * (activity_xuanxian, xunxian): in a bottom-banner page it holds the BelowBanner fragment as
 * fg_banner, elsewhere it stays empty.
 */
public class BelowBannerSlot extends FrameLayout {

    public BelowBannerSlot(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof FragmentActivity && context instanceof IBelowBannerContainer) {
            LayoutInflater.from(context).inflate(R.layout.below_banner, this, true);
        }
    }
}
