/*
 * Bottom share menu shown as a full-width popup. Its three share buttons forward taps to the
 * listener the caller passes in, while the cancel text, or a touch released above a marker view,
 * dismisses it.
 */
package com.mileza.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mileza.R;

public class SharePopupWindow  extends PopupWindow{

	private ImageButton ib_share_pengyouquan;
	private ImageButton ib_share_sina;
	private ImageButton ib_share_weixin;
	private TextView tv_share_canel;
	private View mMenuView;

	@SuppressLint("InflateParams") public SharePopupWindow(Context context,
			View.OnClickListener itemOnclick)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.feedback, null);

		ib_share_pengyouquan = (ImageButton)mMenuView.findViewById(R.id.ll_msd_introduce);
		ib_share_sina = (ImageButton)mMenuView.findViewById(R.id.ll_msd_invite);
		ib_share_weixin = (ImageButton)mMenuView.findViewById(R.id.tv_msd_radio);
		tv_share_canel = (TextView)mMenuView.findViewById(R.id.tv_msd_apply_first);

		tv_share_canel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				dismiss();
			}});
		// All three buttons share one listener, so the caller must tell them apart by the clicked
		// view.
		ib_share_weixin.setOnClickListener(itemOnclick);
		ib_share_sina.setOnClickListener(itemOnclick);
		ib_share_pengyouquan.setOnClickListener(itemOnclick);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Being focusable lets the popup receive key events, such as back, while it is shown.
		this.setFocusable(true);

		this.setAnimationStyle(R.style.Theme);
		// 点击弹窗内容区域以上的位置时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A touch released above the top of this child dismisses the popup, e.g. lifting
				// at y 120 over a top of 300; returning true consumes every touch on the root
				// view.
				int h = mMenuView.findViewById(R.id.findgood_comment_tv_send).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < h)
					{
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
