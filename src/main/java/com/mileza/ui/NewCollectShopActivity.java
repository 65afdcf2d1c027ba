/*
 * Lists the shops the user has saved, opens a shop preview on tap, and removes a shop after a long
 * press and confirmation. onCreate sets up the views and listeners, then requestCollectData
 * fetches the list and installs the adapter. collectShopList and adapter are shared fields that
 * the delete path later edits and refreshes. A delete goes from the long press to
 * showDeleteDiaolog to deleteCollectShop, which on success drops the matching entry locally
 * without refetching. A loading dialog is shown before each request and hidden in both callbacks.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.NewCollectShopAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.PopupDialogFromDown;
import com.mileza.module.Xunxian;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NewCollectShopActivity extends Activity{

	private ListView listView;
	private LinearLayout ll_empty;
	private TextView tv_empty;
	private NewTitleBar titleBar;
	/**
	 * Set from the fetch response and null until it arrives; while it is null, the delete path
	 * skips the local removal.
	 */
	private List<Xunxian> collectShopList;
	private NewCollectShopAdapter adapter;
	/**
	 * Created on the first long press and reused after that.
	 */
	private PopupDialogFromDown popupDialogFromDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_shop);
		initView();
		requestCollectData();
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
		
		titleBar = (NewTitleBar) findViewById(R.id.activity_collect_shop_titlebar);
		titleBar.setLeftImage(R.drawable.btn_back, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("收藏的店铺", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.tab_arrow_down, 30, 15, View.GONE);
		titleBar.setRightText("",View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		listView = (ListView) findViewById(R.id.activity_collect_shop_lv);
		ll_empty = (LinearLayout) findViewById(R.id.activity_collect_shop_ll_empty);
		tv_empty = (TextView) findViewById(R.id.activity_collect_shop_tv_empty);
		// The ListView shows ll_empty while the adapter is null or empty, so it is visible before
		// data arrives; the request callbacks set the text of tv_empty inside it.
		listView.setEmptyView(ll_empty);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent =new Intent(NewCollectShopActivity.this,ShopPreviewActivity.class);
				Xunxian xunxian = (Xunxian) listView.getAdapter().getItem(position);
				// The shop id travels as a string extra; for example, id 42 becomes "42".
				intent.putExtra("shopid", xunxian.getShopid()+"");
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Xunxian xunxian = (Xunxian) listView.getAdapter().getItem(position);
				showDeleteDiaolog(xunxian.getShopid() + "");
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	
	private void showDeleteDiaolog(final String shopid) {
		if (popupDialogFromDown == null) {
			popupDialogFromDown = new PopupDialogFromDown(NewCollectShopActivity.this,
					R.layout.dialog_popup_from_down);
		}

		// The listeners are rebound on every call so that, although the dialog is reused, delete
		// always acts on the shopid of the most recently long-pressed row.
		Button btn_delete = (Button) popupDialogFromDown.findViewById(R.id.btn_delete);
		Button btn_cancle = (Button) popupDialogFromDown.findViewById(R.id.btn_cancel);

		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCollectShop(shopid);
				popupDialogFromDown.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialogFromDown.dismiss();
			}
		});

		// Avoids calling show on a dialog that is already visible.
		if (!popupDialogFromDown.isShowing()) {
			popupDialogFromDown.show();
		}
	}
	
	private void deleteCollectShop(final String shopid){
		LoadingDialog.showLoadingDialog(this);
		String removeShopUrl = WebUtil
				.toUrl("http://api.shop.example:8080/removefavshops/android/")
				+ SharePerferenceHelper.getToken() + "/" + shopid;
		WebUtil.sendRequest(removeShopUrl, null, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				// Hidden first so that it is cleared even when the parsing below throws.
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject object = new JSONObject(jsonString);
					boolean success = object.getBoolean("success");
					if (success) {
						if (collectShopList != null) {
							// The id was built from an int, so it is parsed back for comparison,
							// for example "42" to 42; a non-numeric id would throw and be caught
							// below.
							int parseInt = Integer.parseInt(shopid);
							Iterator<Xunxian> iterator = collectShopList.iterator();
							while (iterator.hasNext()) {
								Xunxian next = iterator.next();
								if (next.getShopid() == parseInt) {
									// The entry is removed through the list, not the iterator, so
									// the loop breaks right away and never advances the iterator
									// over the changed list.
									collectShopList.remove(next);
									break;
								}
							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}

						}
					} else {
						// When success is false, the server message is shown as a toast and the
						// list is left as it was.
						String message = object.getString("message");
						Tools.toastShow(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	private void requestCollectData() {
		LoadingDialog.showLoadingDialog(this);
		String token = SharePerferenceHelper.getToken();
		String collectShopUrl = WebUtil
				.toUrl("http://api.shop.example:8080/myfavshop/android/")
				+ token;
		
		WebUtil.sendRequest(collectShopUrl, null, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				collectShopList = FastjsonTools.toJsonArray(jsonString, Xunxian.class);
				adapter = new NewCollectShopAdapter(NewCollectShopActivity.this, collectShopList);
				listView.setAdapter(adapter);
				// A null list skips this and leaves tv_empty unchanged; an empty list sets the
				// no-records text.
				if (collectShopList != null && collectShopList.size() == 0) {
					tv_empty.setText("暂无记录!");
				}
				LoadingDialog.hideLoadingDialog();
			}
		}, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				// The second callback sets the poor-network text, which the empty view shows while
				// no adapter is set.
				tv_empty.setText("网络不给力!");
			}
		});
		
	}
}
