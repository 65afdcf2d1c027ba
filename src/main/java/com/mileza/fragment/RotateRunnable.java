/*
 * Holds the parameters of one two-half flip of the xunxian frame in BelowBanner, using its
 * package-private views. run sets the starting frame background and icon visibility, rotates
 * rl_xunxian_1 from fromDegrees to centerDegrees in 300 ms, and attaches RotateAnimationListener
 * to run the second half.
 */
package com.mileza.fragment;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.mileza.anim.Rotate3D;

class RotateRunnable implements Runnable {
    final BelowBanner belowBanner;
    final int centerDegrees;
    final int fromDegrees;
    final int fromResId;
    final int toDegrees;
    final int toResId;

    /**
     * The argument order is banner, fromResId, fromDegrees, centerDegrees, toResId, toDegrees; it
     * differs from BelowBanner.rotateIcon, which takes the angles first.
     */
    RotateRunnable(BelowBanner belowBanner, int fromResId, int fromDegrees, int centerDegrees, int toResId, int toDegrees) {
        this.belowBanner = belowBanner;
        this.fromResId = fromResId;
        this.fromDegrees = fromDegrees;
        this.centerDegrees = centerDegrees;
        this.toResId = toResId;
        this.toDegrees = toDegrees;
    }

    @Override
    public void run() {
        this.belowBanner.ib_xunxian_frame_1.setBackgroundResource(this.fromResId);
        // Starting from 0 shows the icon and text for the first half; starting from 180 hides
        // them.
        if (this.fromDegrees == 0) {
            this.belowBanner.ib_xunxian.setVisibility(View.VISIBLE);
            this.belowBanner.tv_xunxian.setVisibility(View.VISIBLE);
        } else if (this.fromDegrees == 180) {
            this.belowBanner.ib_xunxian.setVisibility(View.INVISIBLE);
            this.belowBanner.tv_xunxian.setVisibility(View.INVISIBLE);
        }
        // If run executes before layout, getWidth and getHeight return 0 and the pivot falls on
        // the top-left corner.
        Rotate3D rotate3D = new Rotate3D(this.fromDegrees, this.centerDegrees, this.belowBanner.rl_xunxian_1.getWidth() / 2.0f, this.belowBanner.rl_xunxian_1.getHeight() / 2.0f);
        rotate3D.setDuration(300);
        rotate3D.setFillAfter(true);
        rotate3D.setInterpolator(new DecelerateInterpolator());
        this.belowBanner.rl_xunxian_1.startAnimation(rotate3D);
        rotate3D.setAnimationListener(new RotateAnimationListener(this));
    }
}
