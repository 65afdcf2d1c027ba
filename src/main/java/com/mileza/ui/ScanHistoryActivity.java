/*
 * Shows the user's scan history and lets them delete one entry through a long-press popup or clear
 * all entries from the title bar's right button. Loading goes to "scanlist" and both kinds of
 * removal go to "removescanhistory" on myrichscan.php, each with the stored app id and token.
 * Every change is applied in place to goodList, which the adapter wraps, and a loading dialog is
 * shown for each request and hidden when it ends.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mileza.R;
import com.mileza.adapter.ScanHistoryAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.PopupDialogFromDown;
import com.mileza.module.ScanHistoryEnty;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:扫一扫 我的扫描历史
 */
public class ScanHistoryActivity extends Activity {

	/**
	 * Shared with the adapter, which wraps this same list, so in-place edits appear after
	 * notifyDataSetChanged.
	 */
	private List<ScanHistoryEnty> goodList = new ArrayList<ScanHistoryEnty>();
	private NewTitleBar titleBar;
	private ListView listView;
	private ScanHistoryAdapter scanHistoryAdapter;// 适配器

	// 删除时的提示框
	private PopupDialogFromDown popupDialogFromDown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_notice);
		initView();
		// The list stays empty, with no adapter, until this request succeeds.
		requestScanHistoryData();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.shop_setup_rl_4);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("扫描历史", View.VISIBLE);
		titleBar.setCenterImage(0, 30, 15, View.GONE);
		titleBar.setRightText("清空", View.VISIBLE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.bindRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing loaded there is nothing to clear, so no request is sent.
				if (!goodList.isEmpty()) {
					// 清空扫描历史
					deleteScanHistory("0", "");
				}
			}
		});

		listView = (ListView) findViewById(R.id.shop_setup_tv_notice);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes goodList directly; for example, long-pressing the third row
				// targets goodList.get(2).
				showDeleteDiaolog(goodList.get(position).getGoodid());
				return true;
			}
		});
	}

	private void showDeleteDiaolog(final String goodsid) {
		if (popupDialogFromDown == null) {
			popupDialogFromDown = new PopupDialogFromDown(this,
					R.layout.edit_shelmanage);
		}
		Button btn_delete = (Button) popupDialogFromDown
				.findViewById(R.id.tv_msd_apply_second);// 删除
		Button btn_cancle = (Button) popupDialogFromDown
				.findViewById(R.id.activity_system_message_plv);// 取消
		
		// Listeners are rebound on every call because the reused popup must act on the goodsid of
		// the latest long-press.
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除
				deleteScanHistory("1", goodsid);
				popupDialogFromDown.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消
				popupDialogFromDown.dismiss();
			}
		});
		
		// Avoids calling show on a popup that is already visible.
		if (!popupDialogFromDown.isShowing()) {
			popupDialogFromDown.show();
		}
	}
	
	/**
	 * 获取扫描历史数据
	 */

	private void requestScanHistoryData() {
		LoadingDialog.showLoadingDialog(ScanHistoryActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", SharePerferenceHelper.getAppId());
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("scanlist","myrichscan.php",map);
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonString);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						String goods = jsonObject.getString("goods");
						List<ScanHistoryEnty> requestGoodList = FastjsonTools.toJsonArray(goods, ScanHistoryEnty.class);
						
						// Contents are replaced rather than appended, so a reload never duplicates
						// entries.
						if(!goodList.isEmpty()){
							goodList.clear();
						}
						
						goodList.addAll(requestGoodList);	
						
						// A new adapter is set on each successful load, wrapping the same goodList
						// instance.
						scanHistoryAdapter = new ScanHistoryAdapter(ScanHistoryActivity.this, goodList);
						listView.setAdapter(scanHistoryAdapter);
						
					} else {
						// optString yields an empty string when "message" is missing, so no empty
						// toast appears.
						String message = jsonObject.optString("message");
						if(!TextUtils.isEmpty(message))
							Tools.toastShow(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the catch as well, so a malformed reply still clears the loading
				// indicator.
				LoadingDialog.hideLoadingDialog();
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				
			}
		});
	}	
	
	/**
	 * 清理/删除扫描历史
	 * @param type 0： 清空
	 * 		 type=1 删除扫描历史
	 */
	private void deleteScanHistory(final String type, final String goodsid) {
		LoadingDialog.showLoadingDialog(ScanHistoryActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", SharePerferenceHelper.getAppId());
		map.put("token", SharePerferenceHelper.getToken());
		map.put("type", type);
		
		// Only the single-delete type carries a goodsid; type "0" clears every entry for this
		// token.
		if(type.equals("1")){
			map.put("goodsid", goodsid);
		}
		
		String url = WebUtil.toUrl("removescanhistory", "myrichscan.php", map);
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonString);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						if(type.equals("1")){
							//删除
							for(ScanHistoryEnty enty : goodList){
								if(enty.getGoodid().equals(goodsid)){
									goodList.remove(enty);
									// Stopping right after remove is required, because continuing
									// a for-each over the list it just changed would throw
									// ConcurrentModificationException.
									break;
								}
							}
							scanHistoryAdapter.notifyDataSetChanged();
							Tools.toastShow("删除成功");
						}else{
							//清空
							goodList.clear();
							// The adapter exists only after a successful load; without it there is
							// nothing to refresh and no toast is shown.
							if(scanHistoryAdapter != null){
								scanHistoryAdapter.notifyDataSetChanged();
								Tools.toastShow("清除成功");
							}
						}	
					} else {
						String message = jsonObject.optString("message");
						if(!TextUtils.isEmpty(message))
							Tools.toastShow(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingDialog.hideLoadingDialog();
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	
	
	
	
	
}
