/*
 * A title bar variant that inflates R.layout.new_msd_open_shelf_manage into itself, with left and
 * right icon-and-text areas and two Buttons in the center in place of a center label or image.
 * Every constructor runs init, so all view fields are set before any setter is called. As in the
 * other bar, visibility is applied first and text or icon content changes only when it is VISIBLE.
 * The two center Buttons each take their own listener, while the left and right listeners go on
 * their wrapper containers.
 */
package com.mileza.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileza.R;

public class NewTitleBar1 extends LinearLayout {
	// 控件
	private RelativeLayout rl_titlebar;
	private LinearLayout click_left;
	private ImageButton ib_left;
	private TextView tv_left;
	private LinearLayout click_right;
	private ImageButton ib_right;
	private TextView tv_right;
	private LinearLayout click_center;
	private Button center_btn_left;
	private Button center_btn_right;
	private View v_banner_line;

	public NewTitleBar1(Context context) {
		super(context);
		init(context);
	}

	public NewTitleBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewTitleBar1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root adds the layout's views as children of this bar; any id
		// missing from that layout leaves its field null and its setter would throw.
		View layout = inflater.inflate(R.layout.new_msd_open_shelf_manage, this);

		rl_titlebar = (RelativeLayout) layout.findViewById(R.id.new_messagecenter_preferenceImg);
		click_left = (LinearLayout) layout.findViewById(R.id.centerSystemMsg);
		click_right = (LinearLayout) layout.findViewById(R.id.shelf_manage_ll_filter_time_tv);
		click_center = (LinearLayout) layout.findViewById(R.id.shelf_manage_page_1);
		center_btn_left = (Button) layout.findViewById(R.id.shelf_manage_ll_filter);
		center_btn_right = (Button) layout.findViewById(R.id.shelf_manage_ll_filter_time);
		ib_left = (ImageButton) layout.findViewById(R.id.new_messagecenter_systemImg);
		ib_right = (ImageButton) layout.findViewById(R.id.shelf_manage_ll_filter_xiaoliang);
		tv_left = (TextView) layout.findViewById(R.id.new_messagecenterSystemText);
		tv_right = (TextView) layout.findViewById(R.id.shelf_manage_ll_filter_time_iv);
		v_banner_line = layout.findViewById(R.id.shelf_manage_ll_filter_xiaoliang_tv);
	}

	// 各个控件布局setter
	public void setTitleBarBackground(int resid) {
		// The value is used as an ARGB colour by setBackgroundColor, not as a resource id, despite
		// the name.
		rl_titlebar.setBackgroundColor(resid);
	}
	public void setBannerLineBarBackground(int resid){
		v_banner_line.setBackgroundColor(resid);
	}
	// 设置大小(居中)
	public void setCenterSize(int width_px, int height_px) {
		// Casts to RelativeLayout.LayoutParams, so click_center's parent must be a RelativeLayout;
		// width and height are raw pixels.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) click_center
				.getLayoutParams();
		params.width = width_px;
		params.height = height_px;
		click_center.setLayoutParams(params);
	}

	// 设置文字区域(左边)
	public void setLeftText(String text, int visibility) {
		tv_left.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			tv_left.setText(text);
		}
	}

	// 设置文字区域(左边)颜色
	public void setLeftTextColor(int resid) {
		// Takes a colour value, not a resource id.
		tv_left.setTextColor(resid);
	}

	// 设置按钮区域(左边)
	public void setLeftImage(int resid, int visibility) {
		ib_left.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// Applied as the background drawable, so it fills the button's bounds rather than
			// being scaled as image content.
			ib_left.setBackgroundResource(resid);
		}
	}

	// 设置大小(左边)
	public void setLeftImageSize(int width_px, int height_px) {
		// The unqualified LayoutParams here is LinearLayout.LayoutParams, so ib_left's parent must
		// be a LinearLayout or the cast fails.
		LayoutParams params = (LayoutParams) ib_left.getLayoutParams();
		params.width = width_px;
		params.height = height_px;
		ib_left.setLayoutParams(params);
	}

	// 设置文字区域(右边)
	public void setRightText(String text, int visibility) {
		tv_right.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			tv_right.setText(text);
		}
	}

	// 设置文字区域(右边)颜色
	public void setRightTextColor(int resid) {
		tv_right.setTextColor(resid);
	}

	// 设置按钮区域(右边)
	public void setRightImage(int resid, int visibility) {
		ib_right.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			ib_right.setBackgroundResource(resid);
		}
	}

	// 设置大小(右边)
	public void setRightImageSize(int width_px, int height_px) {
		// Same LinearLayout parent requirement, here for ib_right.
		LayoutParams params = (LayoutParams) ib_right.getLayoutParams();
		params.width = width_px;
		params.height = height_px;
		ib_right.setLayoutParams(params);
	}

	// 各个控件点击事件BindOnClickListener
	public void bindCenterLeftOnClickListener(OnClickListener myOnClickListener) {
		// Listeners on the center Buttons are separate from any on click_center; a later call
		// replaces the earlier listener.
		center_btn_left.setOnClickListener(myOnClickListener);
	}

	public void bindCenterRightOnClickListener(OnClickListener myOnClickListener) {
		center_btn_right.setOnClickListener(myOnClickListener);
	}

	/**
	 * Bound to the wrapper, so taps anywhere in the left area, not only on the icon, reach this
	 * listener.
	 */
	public void bindLeftOnClickListener(OnClickListener myOnClickListener) {
		click_left.setOnClickListener(myOnClickListener);
	}

	public void bindRightOnClickListener(OnClickListener myOnClickListener) {
		click_right.setOnClickListener(myOnClickListener);
	}

	// getters
	public LinearLayout getLeftView() {
		return click_left;
	}

	public LinearLayout getRightView() {
		return click_right;
	}

	public ImageButton getRightImageView() {
		return ib_right;
	}
	/**
	 * The center Buttons are exposed so callers can change their text or selection state when
	 * switching between them.
	 */
	public Button getCenterBtnLeft() {
		return center_btn_left;
	}
	public Button getCenterBtnRight() {
		return center_btn_right;
	}
}
