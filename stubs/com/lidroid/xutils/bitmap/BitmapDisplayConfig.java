/* Stand-in for xUtils 2 BitmapDisplayConfig (not served by any registry here): the animation played when a loaded image is shown. */
package com.lidroid.xutils.bitmap;

import android.view.animation.Animation;

public class BitmapDisplayConfig {

    private Animation animation;

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }
}
