/*
 * Second half of the flip that RotateRunnable starts. When the first rotation ends, it sets the
 * xunxian icon and text visibility by fromDegrees, swaps the frame background to toResId, and
 * rotates rl_xunxian_1 from centerDegrees to toDegrees in 300 ms. It reads every value from its
 * RotateRunnable and that runnable's BelowBanner.
 */
package com.mileza.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.mileza.anim.Rotate3D;

class RotateAnimationListener implements Animation.AnimationListener {
    final RotateRunnable rotateRunnable;

    RotateAnimationListener(RotateRunnable rotateRunnable) {
        this.rotateRunnable = rotateRunnable;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // This is the reverse of run: a flip from 0 ends hidden, one from 180 ends shown, and
        // other angles leave visibility alone.
        if (this.rotateRunnable.fromDegrees == 0) {
            this.rotateRunnable.belowBanner.ib_xunxian.setVisibility(View.INVISIBLE);
            this.rotateRunnable.belowBanner.tv_xunxian.setVisibility(View.INVISIBLE);
        } else if (this.rotateRunnable.fromDegrees == 180) {
            this.rotateRunnable.belowBanner.ib_xunxian.setVisibility(View.VISIBLE);
            this.rotateRunnable.belowBanner.tv_xunxian.setVisibility(View.VISIBLE);
        }
        this.rotateRunnable.belowBanner.ib_xunxian_frame_1.setBackgroundResource(this.rotateRunnable.toResId);
        // Pivot at the centre of rl_xunxian_1, the same as the first half, so both halves turn
        // about one axis.
        Rotate3D rotate3D = new Rotate3D(this.rotateRunnable.centerDegrees, this.rotateRunnable.toDegrees, this.rotateRunnable.belowBanner.rl_xunxian_1.getWidth() / 2.0f, this.rotateRunnable.belowBanner.rl_xunxian_1.getHeight() / 2.0f);
        rotate3D.setDuration(300);
        rotate3D.setFillAfter(true);
        rotate3D.setInterpolator(new DecelerateInterpolator());
        this.rotateRunnable.belowBanner.rl_xunxian_1.startAnimation(rotate3D);
    }
}
