/*
 * Full-screen input dialog with one text field and a button. A text watcher switches the button
 * label between 确定 (confirm) and 取消 (cancel), and that label decides what the button and the
 * keyboard action do. Confirm passes the trimmed text to an OnSearchListener, and cancel closes
 * the dialog. The static helpers keep one instance reference in mSearchDialog: showSearchDialog
 * cancels any showing dialog and then creates, shows and wires a new one. show and cancel raise
 * and hide the soft keyboard, and both do nothing while the activity is finishing.
 */
package com.mileza.myviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileza.enjoylife.R;

public class ProEditDialog extends Dialog {

    public interface OnSearchListener {

        public void onSearch(String keyword);

    };

    private Activity activity;
    private InputMethodManager imm;
    private View contentView;
    private LinearLayout ll_search;
    private EditText et_search;
    private TextView btn_search;
    private LayoutInflater mLayoutInflater;
    /**
     * Set only by showSearchDialog, and cleared only when cancleSearchDialog closes a dialog that
     * is showing.
     */
    private static ProEditDialog mSearchDialog = null;

    private OnSearchListener mOnSearchListener;

    public ProEditDialog(Activity activity) {
        this(activity, true, R.style.searchDialogStyle);
        this.activity = activity;
        this.setCanceledOnTouchOutside(true);
    }

    public ProEditDialog(Activity activity, boolean cancelable, int style) {
        super(activity, style);
        initView(activity, cancelable);
    }

    /**
     * Inflates the layout, sizes it to the full display, and finds the views before setListener
     * attaches to them; after that it configures the window.
     */
    private void initView(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.setCancelable(cancelable);
        setCanceledOnTouchOutside(true);
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(com.mileza.R.layout.dialog_shop_finishing, null);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes come from the display metrics in pixels, so on a 1080 by 2340 screen both the
        // content and the window become 1080 by 2340.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        setContentView(contentView);
        ll_search = (LinearLayout) findViewById(com.mileza.R.id.ib_fast_stock_muying);
        et_search = (EditText) contentView.findViewById(com.mileza.R.id.fast_stock_good_titlebar);
        btn_search = (TextView) contentView.findViewById(com.mileza.R.id.rl_fast_stock_good_wait);
        setListener();

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.FILL_VERTICAL;
        window.setAttributes(wl);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setLayout(width, height);// 手机屏幕大小
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    private void setListener() {
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even only spaces, sets the label to 确定, so typing two spaces
                // and confirming sends an empty string after trim.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    btn_search.setText("确定");
                } else {
                    btn_search.setText("取消");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The keyboard action is always consumed by returning true, but it reaches the listener
        // only when the label reads 确定, that is, when the field is non-empty.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 拦截下回车键事件
                if (btn_search.getText().toString().equals("确定")) {
                    if (mOnSearchListener != null) {
                        String input = et_search.getText().toString();
                        mOnSearchListener.onSearch(input.trim());
                    }
                }
                return true;
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is the state: 取消 closes the dialog and 确定 forwards the trimmed text.
                // The dialog stays open after a search, so the listener decides when to close it.
                String str = btn_search.getText().toString();
                if (str.equals("取消")) {
                    // cancleSearchDialog acts on the static instance, which is this dialog when it
                    // was opened through showSearchDialog.
                    cancleSearchDialog();
                } else if (str.equals("确定")) {
                    if (mOnSearchListener != null) {
                        String input = et_search.getText().toString();
                        mOnSearchListener.onSearch(input.trim());
                    }
                }
            }
        });

        ll_search.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on this area, including the first down event, closes the dialog;
                // returning false leaves the event unconsumed.
                cancleSearchDialog();
                return false;
            }
        });
    }


    @Override
    public void show() {

        // Acts only when an activity is set and not finishing; it then forces the soft keyboard
        // open and focuses the field so typing can start at once.
        if (activity != null && (activity == null || !activity.isFinishing())) {
            super.show();
            imm.showSoftInputFromInputMethod(et_search.getWindowToken(), 0);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            et_search.requestFocus();
        }
    }

    @Override
    public void cancel() {
        if (activity != null && (activity == null || !activity.isFinishing())) {
            // Hides the keyboard first and then cancels; while the activity is finishing neither
            // step happens.
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘
            super.cancel();
        }
    }

    public void setOnSearchListener(OnSearchListener l) {
        mOnSearchListener = l;
    }

    public static boolean isDialogShowing() {
        return mSearchDialog == null ? false : mSearchDialog.isShowing();
    }

    /**
     * context must be an Activity, because it is cast for the constructor. The search listener is
     * attached after show, and the cancel listener only when one is given.
     */
    public static void showSearchDialog(Context context, OnSearchListener searchListener, DialogInterface.OnCancelListener cancelListener) {
         cancleSearchDialog();
         mSearchDialog = new ProEditDialog((Activity) context);
         mSearchDialog.show();
         mSearchDialog.setOnSearchListener(searchListener);
         if (cancelListener != null) {
             mSearchDialog.setOnCancelListener(cancelListener);
         }
    }

    public static void showSearchDialog(Context context, OnSearchListener searchListener) {
        showSearchDialog(context, searchListener, null);
    }

    public static void cancleSearchDialog() {
        try {
            if (mSearchDialog != null) {
                // A stored dialog that is not showing stays in place and is not cleared; any
                // exception from cancel is printed and swallowed.
                if (isDialogShowing()) {
                    mSearchDialog.cancel();
                    mSearchDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
