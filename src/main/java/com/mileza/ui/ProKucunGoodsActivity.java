/*
 * Shows the inventory asset list. On create it sets up the title bar and a list with pulling
 * disabled, backed by dataList, then fetches the list with the stored token. On success the JSON
 * array replaces dataList's contents and the list height is recomputed; otherwise the server's
 * message is toasted. The adapter's refresh callback starts a new instance of this screen and
 * finishes the current one, so the new instance fetches again.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mileza.R;
import com.mileza.adapter.ProKuCunListAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ProStockGoodsModule;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 库存资产页面
 * 
 * 
 */
public class ProKucunGoodsActivity extends BaseActivity {
	private PullToRefreshListView listView;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<ProStockGoodsModule> dataList = new ArrayList<ProStockGoodsModule>();
	private NewTitleBar titleBar;

	private ProKuCunListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hint_noting);
		initView();
		requestData();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.tv_fenlei_endTime);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.GONE);
		titleBar.setLeftText("", View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setCenterText("库存资产", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		listView = (PullToRefreshListView) findViewById(R.id.tv_fenlei_cqgy);
		// Pull gestures are off; data reloads only when the screen is restarted.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		adapter = new ProKuCunListAdapter(this, dataList,
				new ProKuCunListAdapter.ProStockListRefreshCallBack() {
					@Override
					public void refresh() {
						Intent i = new Intent(ProKucunGoodsActivity.this,
								ProKucunGoodsActivity.class);
						startActivity(i);
						finish();
					}
				});
		listView.setAdapter(adapter);

	}

	private void requestData() {
		LoadingDialog.showLoadingDialog(this);
		String url = WebUtil.toUrl("inventoryasset", WebUtil.PRO_ASSET, null);
		// toUrl gets no params here, so the token is appended afterward with an ampersand.
		url += "&token=" + SharePerferenceHelper.getToken();
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String json) {
				// The dialog is hidden on both paths; failure shows nothing else.
				LoadingDialog.hideLoadingDialog();
				dealWithJson(json);
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String json) {
				LoadingDialog.hideLoadingDialog();
			}
		});

	}

	/**
	 * On success the body is parsed as an array of modules, otherwise as an object with a message;
	 * any parse error is caught and leaves the list as it was.
	 */
	private void dealWithJson(String json) {
		try {
			if (WebUtil.isSuccessCallback(json)) {
				new JSONArray(json);
				List<ProStockGoodsModule> list = FastjsonTools.toJsonArray(
						json, ProStockGoodsModule.class);
				dataList.clear();
				dataList.addAll(list);
				adapter.notifyDataSetChanged();
				// Recomputes the list height after the adapter update so it measures the new rows.
				WebUtil.setPullToRefreshListViewHeightBasedOnChildren(listView);
			} else {
				JSONObject obj = new JSONObject(json);
				String msg = obj.getString("message");
				Tools.toastShow(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
