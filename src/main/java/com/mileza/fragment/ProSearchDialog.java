/*
 * Shows a full-screen search box and reports the trimmed query to an OnSearchListener. A static
 * field holds the current dialog: showSearchDialog cancels any showing one before creating a new
 * one, and cancel clears the field when it points to this dialog. The action button's text doubles
 * as state. A TextWatcher sets it to 搜索 while the box has text and to 取消 when it is empty; both
 * the button click and the keyboard action read that text to choose between searching and closing.
 * show and cancel do nothing while the owning activity is finishing, and otherwise open or hide
 * the soft keyboard.
 */
package com.mileza.fragment;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileza.enjoylife.R;

/**
 * 搜索dialog
 * 
 * 
 */
public class ProSearchDialog extends Dialog {

	private EditText et_search; // 搜索框
	private Button btn_search; // 搜索按钮
	private Activity activity;
	private OnSearchListener mOnSearchListener;
	private LinearLayout ll_search;
	private LayoutInflater mLayoutInflater;
	private View contentView;
	/**
	 * Read by the static methods. Only showSearchDialog sets it; cancel and cancleSearchDialog
	 * clear it.
	 */
	private static ProSearchDialog mSearchDialog = null;
	private InputMethodManager imm;// 软键盘管理

	public ProSearchDialog(Activity activity) {
		// Delegates with cancelable true and searchDialogStyle. initView also sets activity and
		// outside-touch cancelling, so these two lines repeat that work.
		this(activity, true, R.style.searchDialogStyle);
		this.activity = activity;
		setCanceledOnTouchOutside(true);
	}

	public ProSearchDialog(Activity activity, boolean cancelable, int theme) {
		super(activity, theme);
		initView(activity, cancelable);
	}

	private void initView(Activity activity, boolean cancelable) {
		this.activity = activity;
		setCancelable(cancelable);
		setCanceledOnTouchOutside(true);
		imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so its size comes from the display metrics before
		// setContentView.
		contentView = mLayoutInflater.inflate(com.mileza.R.layout.fan_yong_mingxi_item,
				null);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		contentView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

		setContentView(contentView);

		// Looked up on the dialog, which finds it only because setContentView has already run.
		ll_search = (LinearLayout) findViewById(com.mileza.R.id.ib_fast_stock_muying);
		et_search = (EditText) contentView
				.findViewById(com.mileza.R.id.fast_stock_good_titlebar);
		btn_search = (Button) contentView
				.findViewById(com.mileza.R.id.rl_fast_stock_good_wait);

		setListener();

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// FILL_VERTICAL together with setLayout using the screen's full pixel width and height
		// makes the dialog cover the whole screen.
		wl.gravity = Gravity.FILL_VERTICAL;
		window.setAttributes(wl);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setLayout(width, height);
		window.setBackgroundDrawable(new BitmapDrawable()); // 防止周围有多余背景
	}

	private void setListener() {
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// 有输入时按钮显示搜索，否则显示取消
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					// The text set here is the state the other handlers read. Typing "a" gives 搜索;
					// deleting it again gives 取消. Before any change, the button keeps its layout
					// text.
					btn_search.setText("搜索");
				} else {
					btn_search.setText("取消");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// With an empty box the keyboard action does nothing, but it still returns true
				// and so consumes the action.
				if (btn_search.getText().toString().equals("搜索")) {// 点击了搜索
					if (mOnSearchListener != null) {
						String key = et_search.getText().toString();
						// Example: "  shoes " becomes "shoes". Input of only spaces passes an
						// empty string, because the button still reads 搜索.
						mOnSearchListener.onSearch(key.trim());// 去掉空格
					}
				}
				return true;
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String status = btn_search.getText().toString();
				if (status.equals("取消")) {
					// Goes through the static cancleSearchDialog, so it closes whichever dialog
					// mSearchDialog currently holds.
					cancleSearchDialog();
				} else if (status.equals("搜索")) {
					if (mOnSearchListener != null) {
						String key = et_search.getText().toString();
						mOnSearchListener.onSearch(key.trim());// 去掉空格
					}
				}
			}
		});

		ll_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so other handlers still receive it.
				cancleSearchDialog();
				return false;
			}
		});

	}

	@Override
	public void show() {
		// Skips both the window and the keyboard when there is no activity or it is finishing.
		if (activity != null && !activity.isFinishing()) {
			super.show();
			// 弹出键盘
			imm.showSoftInputFromInputMethod(et_search.getWindowToken(), 0);
			// SHOW_FORCED keeps the keyboard up until hidden explicitly; cancel hides it via
			// hideSoftInputFromWindow.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			et_search.requestFocus();
		}
	}

	@Override
	public void cancel() {
		if (activity != null && !activity.isFinishing()) {

			// 关闭键盘
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			super.cancel();
			// Clears the static reference only when it points at this dialog, so cancelling an
			// older instance does not drop the current one.
			if (mSearchDialog == this) {
				mSearchDialog = null;
			}
		}
	}

	/**
	 * 设置监听接口
	 * 
	 * @param l
	 *            {@link OnSearchListener}
	 */
	public void setOnSearchListener(OnSearchListener l) {
		mOnSearchListener = l;
	}

	public interface OnSearchListener {
		/**
		 * 执行搜索
		 */
		public void onSearch(String keyWords);
	}

	public static boolean isDialogShowing() {
		if (mSearchDialog != null && mSearchDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 显示搜索Dialog
	 * 
	 * @param context
	 * @param searchListener
	 *            监听事件
	 */
	public static void showSearchDialog(Context context,
			OnSearchListener searchListener, DialogInterface.OnCancelListener mOnCancelListener) {

		// Closes any showing dialog first, so repeated calls replace the dialog instead of
		// stacking them.
		cancleSearchDialog();

		// The context must be an Activity, or this cast throws ClassCastException.
		mSearchDialog = new ProSearchDialog((Activity) context);
		mSearchDialog.show();

		mSearchDialog.setOnSearchListener(searchListener);

		// With a null cancel listener, the dialog gets no cancel callback from here.
		if (mOnCancelListener != null) {
			mSearchDialog.setOnCancelListener(mOnCancelListener);
		}
	}

	public static void showSearchDialog(Context context,
			OnSearchListener searchListener) {
		showSearchDialog(context, searchListener, null);
	}

	public static void cancleSearchDialog() {
		try {
			if (mSearchDialog != null && isDialogShowing()) {
				mSearchDialog.cancel();
				// cancel already clears the field for the same dialog. This line also clears it
				// when cancel did nothing because the activity was finishing.
				mSearchDialog = null;
			}
		} catch (Exception e) {
			// Exceptions from cancelling are printed and not rethrown to the caller.
			e.printStackTrace();
		}
	}
}
