package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.MyAttentionAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.MyFavoriteGoods;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述: 我的关注界面
 */
public class MyAttentionActivity extends Activity {
	private TitleBar my_attention_titlebar;
	private ListView lv_my_attention;
	private TextView tv_my_attention_nothing;
	/**
	 * Replaced with a new instance each time edit mode is entered or left; the boolean argument
	 * selects editable rows.
	 */
	MyAttentionAdapter adapter;
	/**
	 * Holds the last favourites reply. It stays null until requestData's callback runs, and the
	 * right button does nothing while it is null or empty.
	 */
	private List<MyFavoriteGoods> list;
	private TextView tv_title_right;
	/**
	 * 获取每个item的id存在里面
	 */
	private List<Long> listItemID = new ArrayList<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention);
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
		my_attention_titlebar = (TitleBar) findViewById(R.id.my_attention_titlebar);
		my_attention_titlebar.setEditVisibility(View.GONE);
		my_attention_titlebar.setTextVisibility("我的关注", View.VISIBLE);
		my_attention_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		my_attention_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		my_attention_titlebar.findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
		tv_title_right = (TextView)my_attention_titlebar.findViewById(R.id.tv_title_right);
		// The label text doubles as the mode flag: the right button reads "编辑" or "删除" to decide
		// whether to enter edit mode or to delete.
		tv_title_right.setText("编辑");
		my_attention_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
		lv_my_attention = (ListView) findViewById(R.id.lv_my_attention);
		tv_my_attention_nothing = (TextView) findViewById(R.id.tv_my_attention_nothing);
		my_attention_titlebar.bindRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (list != null && !list.isEmpty()) {
					if (tv_title_right.getText().equals("编辑")) {
						bindEditData();

					} else if (tv_title_right.getText().equals("删除")) {
						
						// 把选择id添加到集合里面
						isDeleteStatus = false;
						// Cleared each time so ids from an earlier deletion are not sent again,
						// then filled with the goodsid of every row marked selected.
						listItemID.clear();
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).isHasSelected()) {
								listItemID.add(list.get(i).getGoodsid());
							}
						}
						// Pressing delete with nothing selected simply returns to view mode.
						if(listItemID.size()==0){
							 bindNoEditData();
						}else{
							 //循环提交删除
							for(int i=0;i<listItemID.size();i++){
								Log.e("TAG", "goodsid = "+listItemID.get(i));
								long goodsId = listItemID.get(i);
								final String removeGoodsUrl =WebUtil.toUrl("http://api.shop.example:8080/removefavgoods/android/")+SharePerferenceHelper.getToken()+"/"+goodsId;
								// One request is sent per id. A reply with success false shows its
								// message and reloads the whole list from the server, while
								// success true changes nothing here.
								WebUtil.sendRequest(removeGoodsUrl, new IWebCallback() {
									
									@Override
									public void webCallback(String jsonString) {
										try {
											JSONObject removeObj = new JSONObject(jsonString);
											boolean success = removeObj.getBoolean("success");
											if(!success){
												String message = removeObj.getString("message");
												Tools.toastShow(message);
												requestData();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
								});
							} 
							// 从列表中移除已删除的项并刷新
							List<MyFavoriteGoods> remaining = new ArrayList<MyFavoriteGoods>();
							// The local list is filtered right after the requests are sent,
							// without waiting for replies; five rows with two selected leave three
							// shown. If a removal later fails, requestData brings back the
							// server's list.
							for (int i = 0; i < list.size(); i++) {
								if (!list.get(i).isHasSelected()) {
									remaining.add(list.get(i));
								}
							}
							list = remaining;
							bindNoEditData();
							// When every row was removed, the empty text replaces the list.
							if (list.isEmpty()) {
								tv_my_attention_nothing.setVisibility(View.VISIBLE);
								lv_my_attention.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});

		// The first load starts only after both title bar listeners are bound.
		requestData();

	}

	private void requestData() {
		String myFavUrl = WebUtil.toUrl("http://api.shop.example:8080/myfavgoods/android/")+SharePerferenceHelper.getToken();
		WebUtil.sendRequest(myFavUrl, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				// Replaces list wholesale. An empty reply shows the empty text; otherwise the rows
				// are bound in view mode.
				list = FastjsonTools.toJsonArray(jsonString, MyFavoriteGoods.class);
				if(list.size()==0){
					tv_my_attention_nothing.setVisibility(View.VISIBLE);
					lv_my_attention.setVisibility(View.GONE);
				}else{
					tv_my_attention_nothing.setVisibility(View.GONE);
					lv_my_attention.setVisibility(View.VISIBLE);
					bindNoEditData();
				}
				
			}
		});
	}

	// 是否为删除状态
	boolean isDeleteStatus = false;

	/**
	 * Returns to view mode: read-only rows, the label set back to "编辑", and isDeleteStatus false.
	 * bindEditData below is its mirror with editable rows and the "删除" label.
	 */
	private void bindNoEditData() {
		// 默认为不可编辑
		adapter = new MyAttentionAdapter(MyAttentionActivity.this, list,
				false);
		lv_my_attention.setAdapter(adapter);
		// 设置分割线
		lv_my_attention.setDividerHeight(0);
		isDeleteStatus = false;
		tv_title_right.setText("编辑");
	}

	private void bindEditData() {
		// 可编辑状态
		adapter = new MyAttentionAdapter(MyAttentionActivity.this,list, true);
		lv_my_attention.setAdapter(adapter);
		// 设置分割线
		lv_my_attention.setDividerHeight(0);
		isDeleteStatus = true;
		tv_title_right.setText("删除");
	}

	private void goBack() {
		// In edit mode, both the title back arrow and the system back key leave edit mode instead
		// of closing the screen.
		if (isDeleteStatus) {
			bindNoEditData();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
