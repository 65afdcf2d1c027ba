/*
 * Shows the user's followed goods in a grid, reloaded from the server on every resume, and lets
 * the user switch to an edit mode to select goods and remove them. requestData replaces the shared
 * list, then bindNoEditData clears every selection flag and binds a read-only adapter. The title
 * bar's right button toggles between that and bindEditData, which binds a selectable adapter over
 * the same list and shows the r_fav_goods panel. isDeleteStatus records which mode is showing and
 * decides whether back leaves the screen or only leaves edit mode. A successful removal reloads
 * the whole list from the server instead of editing it in place.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.MyFavGoodsAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.MyFavoriteGoods;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//我的关注的商品页面
public class MyFavGoodsActivity extends Activity{
	private NewTitleBar titlebar;// 标题栏
	private GridView item_gridview;
	MyFavGoodsAdapter adapter;
	private Button btn_fav_goods_delete,btn_fav_goods_selectall;
	private RelativeLayout r_fav_goods,my_fav_nodataId;
	/**
	 * Holds the ids of the selected goods for one delete tap; it is cleared at the start of each
	 * tap so earlier taps don't carry over.
	 */
	private List<Long> listItemID = new ArrayList<Long>();
	/**
	 * Null until the first response arrives, then replaced whole on each successful fetch; the
	 * selection flags live on these elements and are shared with whichever adapter is bound.
	 */
	private List<MyFavoriteGoods> list;
	private TextView tv_empty;
	
	/**
	 * True only while the selectable adapter is bound: bindEditData sets it, and bindNoEditData
	 * clears it.
	 */
	boolean isDeleteStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fav_goods);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Because this runs on every resume, the listeners are rebound and the data is fetched
		// again each time the screen comes back.
		initView();
	}

	private void initView() {
		titlebar = (NewTitleBar) findViewById(R.id.my_fav_goods_titlebar);
		// 显示左图标
		titlebar.setLeftImage(R.drawable.btn_back, View.VISIBLE);
		titlebar.setLeftText("", View.GONE);

		titlebar.setCenterText("关注的商品", View.VISIBLE);
		titlebar.setCenterImage(R.drawable.tab_arrow_down, 30, 15, View.GONE);
		titlebar.setRightText("", View.GONE);
		titlebar.setRightImage(0, View.GONE);

		titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		titlebar.bindRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle does nothing while the list is still null or empty.
				if (list != null&&!list.isEmpty()) {
					if(!isDeleteStatus)
					{
						bindEditData();
					}
					else
					{
						bindNoEditData();
					}
				}
			}
		});
		
		

		r_fav_goods = (RelativeLayout) findViewById(R.id.r_fav_goods);
		item_gridview = (GridView) findViewById(R.id.shelf_gridview);
		btn_fav_goods_delete = (Button) findViewById(R.id.btn_fav_goods_delete);
		btn_fav_goods_selectall = (Button) findViewById(R.id.btn_fav_goods_selectall);
		my_fav_nodataId = (RelativeLayout) findViewById(R.id.my_fav_nodataId);
		tv_empty = (TextView) findViewById(R.id.my_fav_goods_tv_empty);
		
		// The empty panel shows a loading text until the first response replaces it.
		bindEmptyData("正在加载...");

		btn_fav_goods_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isDeleteStatus = false;
				listItemID.clear();
				
				for(int i = 0; i < list.size(); i++)
				{
					if(list.get(i).isHasSelected())
					{
						listItemID.add(list.get(i).getGoodsid());
					}
				}
				
				// With nothing selected, a toast is shown and edit mode ends without any request.
				if(listItemID.size() == 0)
				{
					Tools.toastShow("您既不选，我便不删");
					bindNoEditData();
					return;
				}
				
				// Selected ids 12 and 40 give "|12|40"; substring(1) drops the leading bar to
				// "12|40", which is URL-encoded and appended after the token as the last path
				// segment.
				String ids = "";
				for(int i = 0; i < listItemID.size(); i++)
				{
					Log.e("TAG", "goodsid = "+ listItemID.get(i));
					long goodsId = listItemID.get(i);
					ids += "|"+goodsId;
				}

				if(ids.length() > 0)
				{
					String newId;
					try {
						newId = URLEncoder.encode(ids.substring(1),"UTF-8");
						LoadingDialog.showLoadingDialog(MyFavGoodsActivity.this);
						String removeGoodsUrl = WebUtil.toUrl("http://api.shop.example:8080/removefavgoods/android/") +
								SharePerferenceHelper.getToken() +"/"
								+ newId;
						
						WebUtil.sendRequest(removeGoodsUrl, null,
								new IWebCallback() {
									@Override
									public void webCallback(String jsonString) {
										try {
											JSONObject removeObj = new JSONObject(jsonString);
											boolean success = removeObj.getBoolean("success");
											// On success the loading dialog stays up, because
											// requestData shows it again and hides it in both of
											// its callbacks. On failure the dialog is hidden here
											// and the server's message is shown.
											if(success)
											{
												requestData();
											}
											else
											{
												LoadingDialog.hideLoadingDialog();
												String message = removeObj.getString("message");
												Tools.toastShow(message);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, new IWebCallback() {
									@Override
									public void webCallback(String jsonString) {
										
										// A network failure only hides the dialog.
										LoadingDialog.hideLoadingDialog();
									}
								});
					} catch (Exception e1) {
						// URLEncoder.encode declares a checked exception for the charset name, so
						// any failure while building or sending the request ends here.
						Tools.toastShow("操作错误");
					}

					
				}
			}
		});
		
		btn_fav_goods_selectall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every item is marked, then the selectable adapter is rebuilt so the marks
				// appear.
				for(MyFavoriteGoods mf:list)
				{
					mf.setHasSelected(true);
				}
				bindEditData();
			}
		});
		
		requestData();
	}

	private void requestData() {
		LoadingDialog.showLoadingDialog(MyFavGoodsActivity.this);
		String myFavUrl = WebUtil.toUrl("http://api.shop.example:8080/myfavgoods/android/") +
				SharePerferenceHelper.getToken();
		
		WebUtil.sendRequest(myFavUrl, null,
				new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						// The parsed array replaces the list, and bindNoEditData then decides
						// between the grid and the empty panel.
						list = FastjsonTools.toJsonArray(jsonString, MyFavoriteGoods.class);
						bindNoEditData();
						LoadingDialog.hideLoadingDialog();
					}
				}, new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						// On network failure the list is left unchanged and only the message panel
						// shows.
						bindEmptyData("网络不给力!");
						LoadingDialog.hideLoadingDialog();
					}
				});
	}
	
	private void bindNoEditData()
	{
		// An empty list shows the empty panel. Otherwise all flags are cleared first, so the next
		// edit mode starts with nothing selected.
		if(list.size() == 0)
		{
			bindEmptyData("暂无记录");
		}
		else
		{
			bindNoEmptyData();
			for(MyFavoriteGoods mf:list)
			{
				mf.setHasSelected(false);
			}
			adapter = new MyFavGoodsAdapter(MyFavGoodsActivity.this, list, false);
			item_gridview.setAdapter(adapter);		
		}
		isDeleteStatus = false;

	}
	
	private void bindEditData()
	{
		// The delete handler later reads isHasSelected from the same list objects this adapter
		// receives.
		adapter = new MyFavGoodsAdapter(MyFavGoodsActivity.this, list, true);
		item_gridview.setAdapter(adapter);		
		isDeleteStatus = true;
		r_fav_goods.setVisibility(View.VISIBLE);
		titlebar.setRightText("完成", View.VISIBLE);

	}
	
	//绑定空数据时的页面
	private void bindEmptyData(String text)
	{
		// Hiding the right text keeps the edit toggle off screen while there is nothing to edit.
		titlebar.setRightText("编辑", View.GONE);
		my_fav_nodataId.setVisibility(View.VISIBLE);
		tv_empty.setText(text);
		item_gridview.setVisibility(View.GONE);
		r_fav_goods.setVisibility(View.GONE);
	}
	
	//绑定有数据时的页面
	private void bindNoEmptyData()
	{
		titlebar.setRightText("编辑", View.VISIBLE);
		my_fav_nodataId.setVisibility(View.GONE);
		item_gridview.setVisibility(View.VISIBLE);
		r_fav_goods.setVisibility(View.GONE);
	}
	
	/**
	 * In edit mode, back only returns to the read-only grid; otherwise the activity finishes.
	 */
	private void goBack() {
		if(isDeleteStatus)
		{
			bindNoEditData();
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
}
