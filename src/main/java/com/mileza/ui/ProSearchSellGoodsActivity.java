/*
 * Shows the sell-search results handed in by the caller and, on leaving, returns dealGoods as the
 * activity result. onCreate reads the "search_result" and "allinfo" extras before initView,
 * because initView gives those objects, the dealGoods list and the share dialog to the adapter.
 * The title bar's back button and the system back key both go through goBack, so the result is set
 * the same way on either path.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ProSearchSellGoodsAdapter;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.ProShareDialog;
import com.mileza.module.ProDealGoodInfo;
import com.mileza.module.ProSellGoodsInfo;
import com.mileza.module.ProSellOfGoodsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description :出售搜索结果页
 */
public class ProSearchSellGoodsActivity extends BaseActivity {

	private NewTitleBar titleBar;
	private ListView listView;
	private ProSearchSellGoodsAdapter mProSearchSellGoodsAdapter;
	/** 搜索结果 */
	private List<ProSellOfGoodsInfo> searchResult;
	/** 批量进货成功的商品 */
	private List<ProDealGoodInfo> dealGoods = new ArrayList<ProDealGoodInfo>();
	/** 空布局 */
	private LinearLayout ll_empty;
	/**暂无数据*/
	private TextView tv_empty;
	/** 出售商品信息 */
	private ProSellGoodsInfo sellGoodsInfo;
	/** 分享对话框 */
	private ProShareDialog proShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_setup);
		// getSerializableExtra returns null when the extra is absent, and that null is passed to
		// the adapter unchanged.
		searchResult = (List<ProSellOfGoodsInfo>) getIntent().getSerializableExtra("search_result");
		sellGoodsInfo = (ProSellGoodsInfo) getIntent().getSerializableExtra("allinfo");
		// Created before initView because the adapter receives this dialog in its constructor.
		proShareDialog = new ProShareDialog(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.shop_setup_iv_arrow_4);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("搜索结果", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setCenterSize(500, -1);
		titleBar.setRightText("批量进货", View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		/**空布局相关*/
		listView = (ListView) findViewById(R.id.shop_setup_tv_notice_text);
		ll_empty = (LinearLayout) findViewById(R.id.shop_setup_rl_5);
		tv_empty = (TextView) findViewById(R.id.shop_setup_iv_arrow_5);
		// The ListView shows ll_empty in place of its rows whenever the adapter reports zero
		// items.
		listView.setEmptyView(ll_empty);

		// The adapter gets the same dealGoods instance that goBack returns, so whatever the list
		// holds when goBack runs is what the caller receives.
		mProSearchSellGoodsAdapter = new ProSearchSellGoodsAdapter(this, sellGoodsInfo, searchResult, dealGoods, proShareDialog);
		listView.setAdapter(mProSearchSellGoodsAdapter);
	}
	
	/** finish带数据 */
	public void goBack() {
		Intent intent = new Intent();
		// dealGoods is declared as List, which is not Serializable, so the cast is needed to pick
		// the Serializable overload of putExtra.
		intent.putExtra("deal_goods", (Serializable)dealGoods);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 响应返回key */
    @Override
    public void onBackPressed() {
    	// Replaces the default back behaviour so the result intent is still set before finishing.
    	goBack();
    }
}
