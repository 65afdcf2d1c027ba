/*
 * Shows a supplier's batch-restock list loaded from the server and submits the chosen items in one
 * POST. onCreate wires the views, then requestData runs. Its success callback fills the shared
 * list, sets each item's current quantity to its maximum, builds the adapter and a SelectListener
 * sized to the list, and marks every row selected. The purchase button calls batchPurchaseEvent,
 * which does nothing until that listener exists. It checks that some quantity is positive, then
 * posts the listener's selected positions as a JSON array built by mosaicGoodsIds. On success the
 * screen closes and an open ProWebActivity is told to reload.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.mileza.R;
import com.mileza.adapter.BatchPurchaseAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.BatchPurchaseEnty;
import com.mileza.module.SelectListener;
import com.mileza.utils.ActivityManagerUtil;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商分批进货页面
 */
public class ProBatchPurchaseActivity extends BaseActivity {
	
	private NewTitleBar titleBar;
	private BatchPurchaseAdapter batchPurchaseAdapter;
	/**
	 * Shared by the adapter, the quantity check and mosaicGoodsIds; the positions held by the
	 * SelectListener are indexes into this list.
	 */
	private List<BatchPurchaseEnty> list = new ArrayList<BatchPurchaseEnty>();
	private SelectListener mSelectListener;
	private ListView listView;
	private Button btn_batchpurchase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		
		initView();
		// Runs after initView because its callback uses listView.
		requestData();
	}
	
	private void initView(){
		titleBar = (NewTitleBar) findViewById(R.id.activity_area_titlebar);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("普通商品进货", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setCenterSize(500, -1);
		titleBar.setRightText("完成", View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView)findViewById(R.id.webview_activity_area);
		btn_batchpurchase = (Button) findViewById(R.id.bind_phone_titlebar);
		
		btn_batchpurchase.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				batchPurchaseEvent();
			}
		});
	}
	
	private void requestData(){
		LoadingDialog.showLoadingDialog(this);
		Map<String,String> map = new HashMap<String,String>();
		map.put("token",SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("batchstockgoodslist", WebUtil.PRO_SHOPGOOD,map);

		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				if(WebUtil.isSuccessCallback(jsonString)){
					try {
						JSONObject jobj = new JSONObject(jsonString);
						String jarray = jobj.getString("data");
						List<BatchPurchaseEnty> requestList = FastjsonTools.toJsonArray(jarray, BatchPurchaseEnty.class);
						list.addAll(requestList);
						// Quantities are filled before the adapter is built, so rows first show
						// the maximum and checkPurchaseNum sees them.
						initCurNum();
						batchPurchaseAdapter = new BatchPurchaseAdapter(ProBatchPurchaseActivity.this, list);
						// The listener is created only here, so while it is null no data has
						// loaded and the purchase button does nothing.
						mSelectListener =  new SelectListener(list.size());
						mSelectListener.setOnSelectedAllListener(new MyOnSelectedAllListener());;
						batchPurchaseAdapter.setSelectListener(mSelectListener);
						listView.setAdapter(batchPurchaseAdapter);
						// Runs after the listener is attached, so every id is registered and
						// selectedAll can fire MyOnSelectedAllListener, which enables the button.
						setAllSelect();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	
	/**
	 * @Description:拼接json 请求服务器 批量进货
	 * @param set
	 * @return
	 */
	private JSONArray mosaicGoodsIds(Set<Integer> set){

		// Each set entry is a list position turned into {gc_id, tag_id, num}. An empty set yields
		// an empty array. A JSONException stops the loop but still returns the objects built so
		// far.
		JSONArray jarray = new JSONArray();
		try {
			if(mSelectListener != null ){              
				Iterator<Integer> iter = set.iterator();
				while (iter.hasNext()) {
					JSONObject obj = new JSONObject();
					int num = iter.next();
					BatchPurchaseEnty  info = list.get(num);
					obj.put("gc_id", info.getGc_id());
					obj.put("tag_id",info.getTag_id());
					obj.put("num",info.getCurnum());
					jarray.put(obj);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jarray;
	}
	/**
	 * 初始化当前进货数量为最大值
	 */
	private void initCurNum(){
		if(list != null){
			for(BatchPurchaseEnty info:list){
				info.setCurnum(info.getMaxnum());
			}
		}
	}
	
	/**
	 * 批量进货 原理：存在当前数量值>0 的商品即可以进货，否则不能进货
	 */
	private boolean checkPurchaseNum(){
		// Scans the whole list, not just selected rows, and returns true at the first parseable
		// quantity above zero. Empty quantities are skipped. A non-numeric one ends the scan with
		// false. Example: "0", "", "3" gives true; "abc", "5" gives false.
		boolean ifPurchase = false;
		if(list != null){
			for(BatchPurchaseEnty info:list){
				if(!TextUtils.isEmpty(info.getCurnum())){
					try{
						int num = Integer.parseInt(info.getCurnum());
						if(num > 0){
							return true;
						}
					}catch(NumberFormatException e){
						return ifPurchase;
					}
				}
			}
		}
		return ifPurchase;
	}	
	private void setAllSelect(){
		if(list != null){
			for(BatchPurchaseEnty info:list){
				info.setSelecetState(true);
				if(mSelectListener != null){
					// Selection ids take the form gc_id&tag_id.
					String id = info.getGc_id()+"&"+info.getTag_id();
					mSelectListener.addSelectedId(id);
				}
			}
			if(mSelectListener != null){
				mSelectListener.selectedAll();
			}

		}
	}
	
	private void batchPurchaseEvent(){
		if(mSelectListener!=null){
			if(!checkPurchaseNum()){
				Tools.toastShow("没有可进货商品");
				return;
			}
			LoadingDialog.showLoadingDialog(this);
			Map<String,String> map = new HashMap<String,String>();
			map.put("token",SharePerferenceHelper.getToken());
			String url = WebUtil.toUrl("submitbatchstockgoodslist", WebUtil.PRO_SHOPGOOD,map);

			Map<String, String> params = new HashMap<String, String>();
			// The positions come from the listener, and mosaicGoodsIds reads quantities from the
			// list at those positions.
			params.put("batchdatas",mosaicGoodsIds(mSelectListener.getPositionSet()).toString());
			WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
					if(WebUtil.isSuccessCallback(jsonString)){
						Tools.toastShow("进货成功");
						finish();
						// This lookup returns null when no ProWebActivity is open, so the reload
						// is skipped.
						ProWebActivity proWebActivity = (ProWebActivity)ActivityManagerUtil.getActivityManagerUtil().getActivity(ProWebActivity.class);
						if(proWebActivity!=null)
							proWebActivity.reload();

					}
				}}, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
				}
			});
		}
	}
	
	public void updateBelowTab(boolean isSelectOne){
		// Enabling the button is the only effect of selection changes here.
		btn_batchpurchase.setEnabled(isSelectOne);
		btn_batchpurchase.invalidate();
	}
	/**
	 * Only noHasSelected disables the purchase button; the other three callbacks, including
	 * onNoSelectedAll, leave it enabled.
	 */
	class MyOnSelectedAllListener implements SelectListener.OnSelectedAllListener{

		@Override
		public void hasSelected() {
			updateBelowTab(true);
		}

		@Override
		public void noHasSelected() {
			updateBelowTab(false);
		}

		@Override
		public void onSelectedAll() {
			updateBelowTab(true);
		}

		@Override
		public void onNoSelectedAll() {
			updateBelowTab(true);
		}
	}
}
