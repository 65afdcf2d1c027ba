/*
 * Builds a title-less loading dialog in onCreate whose only content is one centered image with a
 * resource animation and a linear interpolator. show starts that animation, and hide dismisses the
 * dialog and cancels it. show calls super.show first because that call runs onCreate on first use,
 * so vLoading and anim exist before startAnimation.
 */
package com.mileza.myviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mileza.R;

public class HkDialogLoading extends Dialog {

    Context context;
    Animation anim;
    ImageView vLoading;

    public HkDialogLoading(Context context) {
        super(context, R.style.HKDialogLoading);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so these calls come
        // before addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(-1);
        super.onCreate(savedInstanceState);

        anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
        anim.setInterpolator(new LinearInterpolator()); // animate at a constant speed
        vLoading = new ImageView(context);
        vLoading.setImageResource(R.drawable.logo_sinaweibo);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(50, 50);
        vLoading.setLayoutParams(params);
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addContentView(vLoading, lp);
        // Touches outside the dialog do not close it, but Back still does through onKeyDown.
        setCanceledOnTouchOutside(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back dismisses the dialog and returns true to consume the key; every other key returns
        // false and is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            this.dismiss();
        }
        return flag;
    }

    @Override
    public void show() {
        super.show();
        vLoading.startAnimation(anim);
    }

    @Override
    public void hide() {
        // Dismisses fully rather than only hiding the window, then cancels the animation.
        this.dismiss();
        anim.cancel();
    }

}
