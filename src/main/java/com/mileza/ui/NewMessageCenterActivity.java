/*
 * Shows one row per message category, each with its latest text and a badge for the unread count,
 * all filled from a single server request. onCreate runs initView, which wires the title bar, the
 * four row click handlers, the row image and text views and then the badges, and after it
 * requestData, whose response goes to dealWithJson. dealWithJson sends each entry, by its
 * messagetype from 0 to 3, to one row. onClick opens the list for the clicked category and, for
 * three of the rows, passes that same type number as a string. Analytics resume and pause calls
 * are made from the matching lifecycle methods.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMessageCenterActivity extends Activity implements View.OnClickListener{
	private ImageView personalImg;
	private ImageView shopImg;
	private ImageView preferenceImg;
	private ImageView systemImg;
	private TextView personalText;
	private TextView shopText;
	private TextView preferenceText;
	private TextView systemText;
	
	/**
	 * Clickable rows; onClick uses each row's view id to choose where to go.
	 */
	private LinearLayout centerPersonalMsg;
	private LinearLayout centerPreferenceMsg;
	private LinearLayout centerShopMsg;
	private LinearLayout centerSystemMessage;
	
	private NewTitleBar titleBar;
	
	/**
	 * Badges attached to the row images; a badge is shown only when its category's count is
	 * positive, and nothing here hides it again.
	 */
	private BadgeView personalBadgeView;
	private BadgeView shopBadgeView;
	private BadgeView preferenceBadgeView;
	private BadgeView systemBadgeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_settings);
		initView();
		requestData();
	}
	
	/**
	 * 初始化未读消息数目的view
	 */
	private void initBadgeView(){
		personalBadgeView = new BadgeView(this, personalImg);
		personalBadgeView.setTextSize(8);
		personalBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		personalBadgeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_title_right));
		
		shopBadgeView = new BadgeView(this, shopImg);
		shopBadgeView.setTextSize(8);
		shopBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		shopBadgeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_title_right));
		
		preferenceBadgeView = new BadgeView(this, preferenceImg);
		preferenceBadgeView.setTextSize(8);
		preferenceBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		preferenceBadgeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_title_right));
		
		systemBadgeView = new BadgeView(this, systemImg);
		systemBadgeView.setTextSize(8);
		systemBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		systemBadgeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_title_right));
	}
	
	private void initView(){
		titleBar = (NewTitleBar) findViewById(R.id.myOrder_item_title0);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.VISIBLE);
		titleBar.setCenterText("消息中心", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("",View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back image acts like the system back button.
				onBackPressed();
				
			}
		});
		
		centerPersonalMsg=(LinearLayout) findViewById(R.id.myOrder_item_title1);
		centerPreferenceMsg=(LinearLayout) findViewById(R.id.my_order_item_fangshi);
		centerShopMsg=(LinearLayout) findViewById(R.id.my_order_item_into);
		centerSystemMessage=(LinearLayout) findViewById(R.id.from_imgId);
		
		// All four rows share this activity as their listener; onClick tells them apart by view
		// id.
		centerPersonalMsg.setOnClickListener(this);
		centerPreferenceMsg.setOnClickListener(this);
		centerShopMsg.setOnClickListener(this);
		centerSystemMessage.setOnClickListener(this);
		
		personalImg=(ImageView) findViewById(R.id.my_order_item_num);
		shopImg=(ImageView) findViewById(R.id.my_order_item_img);
		preferenceImg=(ImageView) findViewById(R.id.my_order_item_type);
		systemImg=(ImageView) findViewById(R.id.my_order_from);
		
		personalText=(TextView) findViewById(R.id.my_order_item_btn);
		shopText=(TextView) findViewById(R.id.my_order_item_price);
		preferenceText=(TextView) findViewById(R.id.my_order_item_time);
		systemText=(TextView) findViewById(R.id.myOrderPageTitleId);
		
		// Must come after the image lookups above, because each BadgeView is attached to an image
		// view that must already be found.
		initBadgeView();
	}
	
	private void requestData(){
		LoadingDialog.showLoadingDialog(this);
		// Builds the message-center list URL, then adds the token as an "&token=" parameter.
		String url = WebUtil.toUrl("messagecenterlist",WebUtil.MESSAGECENTER_MODULE,null);
		url = url + "&token=" + SharePerferenceHelper.getToken();
		WebUtil.sendRequest(url, null, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				// The loading dialog is hidden before parsing, so a parse error still clears it.
				LoadingDialog.hideLoadingDialog();
				dealWithJson(jsonString);
			}
		}, new IWebCallback() {
			
			// The second callback only hides the loading dialog; the rows keep whatever text they
			// had and no badge appears.
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				
			}
		});
	}
	
	/**
	 * Expects an object with a boolean "success". When it is true, every entry of "messages" must
	 * carry "count", "messagetype" and "besttext". Bad JSON or a missing field ends in the
	 * parse-error toast, and any entries processed before that point stay applied.
	 */
	private void dealWithJson(String jsonString){
		try {
			JSONObject obj = new JSONObject(jsonString);
			boolean success = obj.getBoolean("success");
			if (success) {
			JSONArray messageArr = obj.getJSONArray("messages");
			for(int i =0;i<messageArr.length();i++){
				JSONObject messageObj = messageArr.getJSONObject(i);
				int count = messageObj.getInt("count");
				int messageType = messageObj.getInt("messagetype");
				String besttext = messageObj.getString("besttext");
				// An empty besttext is replaced with the no-messages text, so the row shows a
				// placeholder instead of nothing.
				if(TextUtils.isEmpty(besttext)){
					besttext = "暂无消息";
				}
				// Types outside 0 to 3 match no case and are skipped. For example, an entry with
				// messagetype 2 and count 5 sets the shop row text and shows "5" on the shop
				// badge.
				switch (messageType) {
				case 0: //系统消息
					systemText.setText(besttext);
					// A zero or negative count leaves the badge as it was.
					if(count > 0){
						systemBadgeView.setText(count+"");
						systemBadgeView.show();
					}
					break;
				case 1://优惠促销
					preferenceText.setText(besttext);
					if(count > 0){
						preferenceBadgeView.setText(count+"");
						preferenceBadgeView.show();
					}
					break;
				case 2://店铺消息
					shopText.setText(besttext);
					if(count > 0){
						shopBadgeView.setText(count+"");
						shopBadgeView.show();
					}
					break;
				case 3://个人消息
					personalText.setText(besttext);
					if(count > 0){
						personalBadgeView.setText(count+"");
						personalBadgeView.show();
					}
					break;
				}
			}
			}else{
				// When success is false, the server message is shown as a toast and no row
				// changes.
				String message = obj.getString("message");
				Tools.toastShow(message);
			}
		} catch (Exception e) {
			Tools.toastShow("解析出错了");
			e.printStackTrace();
		}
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

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		// The personal row opens a separate list activity and passes no type extra.
		case R.id.myOrder_item_title1:
			i = new Intent(NewMessageCenterActivity.this, PersonalMessageListPageActivity.class);
			startActivity(i);
			break;
		// These type extras match the parsing switch: the shop row sends "2", the promotion row
		// "1" and the system row "0".
		case R.id.my_order_item_into:
			Intent intent_shop = new Intent(NewMessageCenterActivity.this, SystemMessageActivity.class);
			intent_shop.putExtra("message_type","2");
			startActivity(intent_shop);
			break;
		case R.id.my_order_item_fangshi:
			Intent intent_promotion = new Intent(NewMessageCenterActivity.this, SystemMessageActivity.class);
			intent_promotion.putExtra("message_type","1");
			startActivity(intent_promotion);
			break;
		case R.id.from_imgId:
			Intent intent_system = new Intent(NewMessageCenterActivity.this, SystemMessageActivity.class);
			intent_system.putExtra("message_type","0");
			startActivity(intent_system);
			break;
		}
	}
}
