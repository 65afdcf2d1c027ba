package com.mileza.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网络请求时的加载框: one spinning wheel in the middle of the screen, shown while a request runs.
 * There is only ever one: showLoadingDialog replaces the one on screen, and hideLoadingDialog
 * closes whichever is showing, so the request callbacks need no reference to it. The context must
 * be an Activity that is still running, since the dialog is attached to its window.
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog loadingDialog;

    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside never close it; back does, unless setLoadingDialogCancelable(false).
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示加载框
     * 
     * @return the dialog now showing, so a caller can make it non-cancelable
     */
    public static LoadingDialog showLoadingDialog(Context context) {
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭加载框; does nothing when none is showing.
     */
    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * false keeps the back key from closing the dialog, so it stays until hideLoadingDialog.
     */
    public void setLoadingDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
