/*
 * A reusable title bar that inflates R.layout.new_messgecenter into itself and gives callers
 * setters for left, center and right text, images, sizes, colours and click targets. Every
 * constructor calls init, so all view fields are looked up before any setter can run. The text and
 * image setters apply visibility first and change content only when it is VISIBLE, so a value
 * passed with GONE or INVISIBLE is dropped. Click listeners go on the wrapper LinearLayouts, so
 * the whole area around an icon or label responds to taps.
 */
package com.mileza.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileza.R;

public class NewTitleBar extends LinearLayout {
	// 控件
	private RelativeLayout rl_titlebar;
	/**
	 * The three click_ containers are the tap targets; the getters below hand them out so callers
	 * can change them directly.
	 */
	private LinearLayout click_left;
	private LinearLayout click_right;
	private LinearLayout click_center;
	private ImageButton ib_left;
	private ImageButton ib_right;
	private TextView tv_left;
	private TextView tv_right;
	private ImageView iv_center;
	private TextView tv_center;
	private View v_banner_line;

	public NewTitleBar(Context context) {
		super(context);
		init(context);
	}

	public NewTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated views as children of this bar; each
		// findViewById then returns null if the id is missing from that layout, and the matching
		// setter would throw.
		View layout = inflater.inflate(R.layout.new_messgecenter, this);

		rl_titlebar = (RelativeLayout) layout.findViewById(R.id.my_vouchers_failure);
		click_left = (LinearLayout) layout.findViewById(R.id.lv_my_vouchers);
		click_right = (LinearLayout) layout.findViewById(R.id.centerShopMsg);
		click_center = (LinearLayout) layout.findViewById(R.id.centerPersonalMsg);
		ib_left = (ImageButton) layout.findViewById(R.id.tv_my_vouchers_nothing);
		ib_right = (ImageButton) layout.findViewById(R.id.new_messagecenterShopText);
		tv_left = (TextView) layout.findViewById(R.id.newMessageTitle);
		tv_right = (TextView) layout.findViewById(R.id.new_messagecenter_shopImg);
		tv_center = (TextView) layout.findViewById(R.id.new_messagecenter_personalImg);
		iv_center = (ImageView) layout.findViewById(R.id.new_messagecenterPersonalText);
		v_banner_line = layout.findViewById(R.id.centerPreferenceMsg);
	}

	// 各个控件布局setter
	public void setTitleBarBackground(int resid) {
		// Despite the parameter name, the value goes to setBackgroundColor, so callers pass an
		// ARGB colour such as 0xFFFFFFFF, not a resource id.
		rl_titlebar.setBackgroundColor(resid);
	}
	public void setBannerLineBarBackground(int resid){
		v_banner_line.setBackgroundColor(resid);
	}

	// 设置文字区域(居中)
	public void setCenterText(String text, int visibility) {
		tv_center.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			tv_center.setText(text);
		}
	}

	// 设置文字区域(居中)颜色
	public void setCenterTextColor(int resid) {
		// Also a colour value, not a resource id.
		tv_center.setTextColor(resid);
	}

	// 设置图片区域(居中)
	public void setCenterImage(int resid, int width_px, int height_px, int visibility) {
		iv_center.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// Casts to LinearLayout.LayoutParams, so iv_center's parent in the layout must be a
			// LinearLayout or this throws ClassCastException.
			LayoutParams params = (LayoutParams) iv_center.getLayoutParams();
			params.width = width_px;
			params.height = height_px;
			iv_center.setLayoutParams(params);
			iv_center.setImageResource(resid);
		}
	}

	// 设置大小(居中)
	public void setCenterSize(int width_px, int height_px) {
		// Requires click_center's parent to be a RelativeLayout; the size is in raw pixels.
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
		tv_left.setTextColor(resid);
	}

	// 设置按钮区域(左边)
	public void setLeftImage(int resid, int visibility) {
		// Sets the button's background, not its image source, so the drawable is stretched to the
		// button's size.
		ib_left.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			ib_left.setBackgroundResource(resid);
		}
	}

	// 设置大小(左边)
	public void setLeftImageSize(int width_px, int height_px) {
		// Same LinearLayout parent requirement as setCenterImage; with View.GONE set earlier the
		// new size has no visible effect until shown.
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
		// Needs ib_right to sit inside a LinearLayout for this cast to succeed.
		LayoutParams params = (LayoutParams) ib_right.getLayoutParams();
		params.width = width_px;
		params.height = height_px;
		ib_right.setLayoutParams(params);
	}

	// 各个控件点击事件BindOnClickListener
	public void bindCenterOnClickListener(OnClickListener myOnClickListener) {
		// A later call replaces the previous listener; passing null removes it.
		click_center.setOnClickListener(myOnClickListener);
	}

	public void bindLeftOnClickListener(OnClickListener myOnClickListener) {
		click_left.setOnClickListener(myOnClickListener);
	}

	public void bindRightOnClickListener(OnClickListener myOnClickListener) {
		click_right.setOnClickListener(myOnClickListener);
	}

	// getter of return click_left/center/right
	public LinearLayout getCenterView() {
		return click_center;
	}

	public LinearLayout getLeftView() {
		return click_left;
	}

	public LinearLayout getRightView() {
		return click_right;
	}

	/**
	 * Exposes the right button itself, for callers that need to change it beyond setRightImage.
	 */
	public ImageButton getRightImageView() {
		return ib_right;
	}
}
