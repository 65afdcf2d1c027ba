/*
 * Hosts two order lists in a ViewFlipper, a stock order view and a goods order view, and switches
 * between them with the title bar's two center buttons. The stock view is added first, so it shows
 * at start, which matches the left center button starting disabled. The show_stock_item extra is
 * passed to the stock view to pick which of its lists to open on.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.mileza.R;
import com.mileza.fragment.NewTitleBar1;
import com.mileza.fragment.ProGoodsOrderView;
import com.mileza.fragment.ProStockOrderView;

/**
 * 我的订单界面
 */
public class ProOrderActivity extends BaseFragmentActivity {

	private NewTitleBar1 titleBar;

	private ProGoodsOrderView proGoodsOrderView;

	public final int type_sellstock = 0, type_buystock = 1;

	public final int type_all = 0, type_pay = 1, type_receipt = 2, type_receipted = 3, type_refund = 4;

	private ViewFlipper flipper;

	private int show_stock_item = 0;

	// 初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_history);
		
		// 查看指定位置股权订单
		show_stock_item = getIntent().getIntExtra("show_stock_item", type_sellstock);
		
		// show_stock_item defaults to type_sellstock (0) when the caller sets no extra, and it
		// must be read before initView, which passes it to ProStockOrderView.
		initView();
	}

	private void initView() {

		titleBar = (NewTitleBar1) findViewById(R.id.setup_password_psd);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.yulan_icon_2, View.GONE);
		// The disabled button marks the view currently shown; a disabled button cannot fire its
		// click, so each click moves to the other view.
		titleBar.getCenterBtnLeft().setEnabled(false);
		titleBar.getCenterBtnRight().setEnabled(true);

		titleBar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.bindCenterLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleBar.getCenterBtnLeft().setEnabled(false);
				titleBar.getCenterBtnRight().setEnabled(true);
				flipper.setInAnimation(AnimationUtils.loadAnimation(ProOrderActivity.this, R.anim.slide_in_from_bottom));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(ProOrderActivity.this, R.anim.right_out));
				// With exactly two children, showNext and showPrevious both wrap to the other
				// child. Starting at index 0, a right click calls showPrevious and lands on index
				// 1; a left click then calls showNext from 1 and wraps back to 0.
				flipper.showNext();
			}
		});
		titleBar.bindCenterRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleBar.getCenterBtnLeft().setEnabled(true);
				titleBar.getCenterBtnRight().setEnabled(false);
				flipper.setInAnimation(AnimationUtils.loadAnimation(ProOrderActivity.this, R.anim.right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(ProOrderActivity.this, R.anim.slide_in_from_top));
				flipper.showPrevious();
			}
		});

		// The flipper is looked up after the listeners are bound; this works because the listeners
		// only read the field when clicked, after initView has returned.
		flipper = (ViewFlipper) findViewById(R.id.showpsd);

		ProStockOrderView proStockOrderFragment = new ProStockOrderView(this,
				show_stock_item);
		// 添加进flipper
		flipper.addView(proStockOrderFragment.getStockOrderView());

		proGoodsOrderView = new ProGoodsOrderView(this);
		// 添加进flipper
		flipper.addView(proGoodsOrderView.getGoodsOrderView());

	}

}
