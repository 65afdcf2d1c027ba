/*
 * Shows a centered, titleless popup of actions for one shelf item (ShelfManageGoodsList), enabling
 * or greying its rows from the item's state, and hands the tapped row's view id back to the
 * caller. Callers create it, call setShelfManageGoodsList and setPosition, set an
 * OnItemClickListener, then show it. The constructor must finish binding views before
 * setShelfManageGoodsList runs, because that method writes to them. Every tap, on an action row or
 * on the cancel button, dismisses the dialog. Only action rows reach the listener, which receives
 * the position and item stored earlier.
 */
package com.mileza.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.module.ShelfManageGoodsList;

/**
 * 货架管理弹出框
 * 
 * 
 */
public class PopupDialog extends Dialog {

	/**
	 * The six action rows. ll_shanchu and btn_cancle are never passed to setBtnClickable, so they
	 * stay clickable whatever the item's state.
	 */
	private LinearLayout ll_xiajia, ll_zhiding, ll_liyou, ll_zhutu,
			ll_lianjie, ll_shanchu;
	private TextView tv_xiajia, tv_zhiding;
	private ImageView iv_xiajia, iv_zhiding, iv_liyou, iv_zhutu, iv_lianjie;
	private Button btn_cancle;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Must be an Activity, because initView casts it to reach getLayoutInflater; any other Context
	 * type throws ClassCastException there.
	 */
	private Context context;
	private ShelfManageGoodsList mShelfManageGoodsList;
	/**
	 * Passed back unchanged in onItemClick; it stays 0 until setPosition is called.
	 */
	private int position;
	public PopupDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * 初始化自定的view
	 */
	private void initView() {
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.personal_message_list_item, null);
		setContentView(view);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int with = dm.widthPixels;
		// Example: a 1080 px wide screen gives width (int)(1080*0.9)=972 and height
		// (int)(972*0.85)=826, so the height follows the width, not the screen height.
		int width = (int) (with * 0.9);// dialog宽度为屏幕的90%
		int height = (int) (width * 0.85);// 高度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width; // 设置宽度
		lp.height = height;// 设置高度
		lp.alpha = 1.0f; // 屏幕透明度0.0-1.0 1表示完全不透明
		lp.gravity = Gravity.CENTER;// 居中显示
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.popupdialogAnimation);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().setBackgroundDrawable(new BitmapDrawable());// 防止周围有多余背景
		setCanceledOnTouchOutside(true);// 设置点击外部区域可关闭
		// Runs after setContentView so the lookups in bindView search the inflated layout.
		bindView(view);
	}

	/**
	 * 绑定控件
	 */
	private void bindView(View view) {
		ll_xiajia = (LinearLayout) view
				.findViewById(R.id.edit_shelf_manage_batch_btn_up);// 下架上架
		ll_zhiding = (LinearLayout) view.findViewById(R.id.et_opinion);// 置顶
		ll_liyou = (LinearLayout) view.findViewById(R.id.order_into_webViewId);// 设为礼品
		ll_zhutu = (LinearLayout) view
				.findViewById(R.id.order_manage_obligation);// 设置主图
		ll_lianjie = (LinearLayout) view
				.findViewById(R.id.order_manage_undone);// 获取链接
		ll_shanchu = (LinearLayout) view
				.findViewById(R.id.order_manage_close);// 删除

		iv_xiajia = (ImageView) view
				.findViewById(R.id.edit_shelf_manage_batch_btn_down);// 下架上架图标
		iv_zhiding = (ImageView) view.findViewById(R.id.btn_opinion);// 置顶图标
		iv_liyou = (ImageView) view.findViewById(R.id.order_manage_titlebar);// 设为礼品图标
		iv_zhutu = (ImageView) view
				.findViewById(R.id.click_order_manage_obligation);// 设置主图图标
		iv_lianjie = (ImageView) view
				.findViewById(R.id.click_order_manage_undone);// 获取链接图标

		tv_xiajia = (TextView) view.findViewById(R.id.opinion_titlebar);// 下架上架
		tv_zhiding = (TextView) view.findViewById(R.id.order_into_titleId);// 置顶

		btn_cancle = (Button) view.findViewById(R.id.rl_order_manage_wait);// 取消
		// One listener instance serves all seven views; it tells them apart only by view id.
		MyOnClickListener onClickListener = new MyOnClickListener();
		ll_xiajia.setOnClickListener(onClickListener);
		ll_zhiding.setOnClickListener(onClickListener);
		ll_liyou.setOnClickListener(onClickListener);
		ll_zhutu.setOnClickListener(onClickListener);
		ll_lianjie.setOnClickListener(onClickListener);
		ll_shanchu.setOnClickListener(onClickListener);
		btn_cancle.setOnClickListener(onClickListener);
	}
 /**
  * 对弹出框进行数据填充
  * @param mShelfManageGoodsList 货架对应的对象
  */
	public void setShelfManageGoodsList(
			ShelfManageGoodsList mShelfManageGoodsList) {
		this.mShelfManageGoodsList = mShelfManageGoodsList;
		// Items that are not sold out get every action row enabled. Sold-out items get all rows
		// disabled, except the up/down row, which is re-enabled only when getOptype is "0".
		if (!mShelfManageGoodsList.isSellout()) {
			setBtnClickable(true);
			// 判断是置顶还是已置顶
			if (mShelfManageGoodsList.isIstop()) {
				tv_zhiding.setText("已置顶");
			} else {
				tv_zhiding.setText("置顶");
				iv_zhiding.setImageResource(com.mileza.enjoylife.R.drawable.zhiding_icon);
			}
			// 下架或上架
			if (mShelfManageGoodsList.getOptype().equals("0")) {// 上架状态，点击下架
				tv_xiajia.setText("下架");
				iv_xiajia.setImageResource(com.mileza.enjoylife.R.drawable.xiajia_icon);
				iv_zhiding.setImageResource(com.mileza.enjoylife.R.drawable.zhiding_icon);
			} else {// 已经下架，点击上架
				tv_xiajia.setText("上架");
				iv_xiajia.setImageResource(R.drawable.skyblue_logo_facebook);
				iv_zhiding.setImageResource(com.mileza.enjoylife.R.drawable.zhiding_icon_gray);
			}
			iv_liyou.setImageResource(R.drawable.xihuan_icon2);
			iv_zhutu.setImageResource(com.mileza.enjoylife.R.drawable.zhutushezhi_icon);
			iv_lianjie.setImageResource(R.drawable.huodegengduohuojia_icon);
		} else {
			// Disables every row first, so the branch below can then re-enable only ll_xiajia;
			// swapping this order would undo that choice.
			setBtnClickable(false);
			// 可以上架或下架
			if (mShelfManageGoodsList.getOptype().equals("0")) {// 上架状态，点击下架
				tv_xiajia.setText("下架");
				iv_xiajia.setImageResource(com.mileza.enjoylife.R.drawable.xiajia_icon);
				ll_xiajia.setClickable(true);
			} else {// 已经下架，点击上架
				tv_xiajia.setText("上架");
				iv_xiajia.setImageResource(R.drawable.skyblue_logo_facebookmessenger_checked);
				ll_xiajia.setClickable(false);
			}
			iv_zhiding.setImageResource(com.mileza.enjoylife.R.drawable.zhiding_icon_gray);
			iv_liyou.setImageResource(R.drawable.xinpin_icon_1);
			iv_zhutu.setImageResource(com.mileza.enjoylife.R.drawable.zhutushezhi_icon_gray);
			iv_lianjie.setImageResource(R.drawable.huojiaguanli_icon);

		}
	}
 
 /**
  * 设置是否可点击
  * @param b
  */
	private void setBtnClickable(boolean b) {
		ll_xiajia.setClickable(b);
		ll_zhiding.setClickable(b);
		ll_liyou.setClickable(b);
		ll_zhutu.setClickable(b);
		ll_lianjie.setClickable(b);
	}

	/**
	 * 自定义按钮监听器
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Rows made unclickable by setClickable(false) do not reach here. The id passed on is
			// the row's layout id, so listeners compare it with the R.id values used in bindView.
			if (view.getId() != btn_cancle.getId()
					&& mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(view.getId(),position, mShelfManageGoodsList);
			}
			// Runs for every tap, including when no listener is set.
			dismiss();
		}
	}

	/**
	 * item监听接口
	 */
	public interface OnItemClickListener {
        /**
         * item接口
         * @param id item id
         * @param position 
         * @param mShelfManageGoodsList 货架对应的商品对象
         */
		public void onItemClick(int id, int position,ShelfManageGoodsList mShelfManageGoodsList);
	}

	/**
	 * 设置item监听接口
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}
	/**
	 * 设置当前位置
	 * @param position
	 */

	public void setPosition(int position) {
		// Only stored; it is read when a row is tapped.
		this.position = position;
	}

}
