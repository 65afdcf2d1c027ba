package com.mileza.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mileza.R;

/**
 * 从底部弹出的对话框: a full-width dialog at the bottom of the screen whose content is the given
 * layout. The content is set in the constructor, so callers can look up its views with
 * findViewById and bind their listeners before the first show().
 */
public class PopupDialogFromDown extends Dialog {

    public PopupDialogFromDown(Context context, int layoutResId) {
        super(context);
        // Must be requested before setContentView, or the window rejects the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.popupdialogFromDownAnimation);
        window.setBackgroundDrawable(new BitmapDrawable());// 防止周围有多余背景
        setCanceledOnTouchOutside(true);
    }
}
