/*
 * A full-width popup menu with two option rows that both report to the caller's listener, which
 * must tell them apart by the clicked view, plus a cancel row that just dismisses it. It is
 * focusable, so it takes input while shown. A finger lifted above a marker view in the layout also
 * dismisses it.
 */
package com.mileza.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mileza.R;

public class PhotographPopupWindow extends PopupWindow {

	private TextView tv_share_canel;
	private TextView tv_select_photo_click;
	private TextView tv_take_photo_click;
	private View mMenuView;

	public PhotographPopupWindow(Context context, View.OnClickListener itemOnclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root means the layout's own root size is not applied; the window sets width and
		// height itself below.
		mMenuView = inflater.inflate(R.layout.edit_shelfmanage_list_item, null);
		tv_share_canel = (TextView) mMenuView.findViewById(R.id.tv_msd_apply_first);
		tv_select_photo_click = (TextView) mMenuView.findViewById(R.id.tv_select_photo_click);
		tv_take_photo_click = (TextView) mMenuView.findViewById(R.id.tv_take_photo_click);

		tv_share_canel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		tv_select_photo_click.setOnClickListener(itemOnclick);
		tv_take_photo_click.setOnClickListener(itemOnclick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Theme);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// y is relative to mMenuView: with the marker's top at 40, a touch released at y
				// 10 dismisses the popup. Returning true consumes every touch that reaches the
				// root view.
				int height = mMenuView.findViewById(R.id.findgood_comment_tv_send).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
