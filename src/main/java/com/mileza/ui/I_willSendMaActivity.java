/*
 * Lists gift codes in two tabs, unused and used, and lets the user send an unused code through
 * WeChat, another messaging app, SMS or the clipboard. Each tab fetches its list from the server
 * through a Runnable posted to the main handler and caches it in noUseDataList or hasUsedDataList;
 * while a cache is non-empty, switching tabs only swaps the adapter. Tapping an unused code stores
 * it in yaoQinNum and opens a bottom dialog whose buttons share onClick with the tabs. The SMS
 * path picks a contact, reads a number in onActivityResult and sends the code in parts. ifUsed
 * decides which tab onResume loads.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.HasSendMaAdapter;
import com.mileza.module.HasSendMaEntity;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要赠送
 */

public class I_willSendMaActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private LinearLayout noUseTitle;
	private LinearLayout hasUseTitle;
	private TextView noUseText;
	private TextView hasUseText;
	private View noUseBotton;
	private View hasUseBotton;
	private ImageView backBtm;
	private ImageView iv_about;
	private ListView myListView;
	/**
	 * Cache for the unused tab; while it is non-empty, getNoUseItem makes no request.
	 */
	private ArrayList<String> noUseDataList=new ArrayList<String>();
	private ArrayList<HasSendMaEntity> hasUsedDataList=new ArrayList<HasSendMaEntity>();
	private Handler handler;                                //用于主线程的消息机制
	private ArrayAdapter<String> noUseAdapter;              //未使用的码的适配器
	private HasSendMaAdapter hasUsedAdapter;                //已使用码的适配器
	private View dialogView;
	private boolean ifUsed = false;                //是否为已使用的码
	private Dialog shareDialog;                    //分享的 dialog
	/**
	 * The code last tapped in the list; every share action sends this value, and it stays empty
	 * until an item is tapped.
	 */
	private String yaoQinNum="";
	private IWXAPI wxapi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_second);
		// Inflated once and reused as the content of the single shareDialog.
		dialogView=getLayoutInflater().inflate(R.layout.selecte, null, false);
		handler = new Handler();
		// This constructor gives the adapter its own empty list, separate from noUseDataList, so
		// rows must be added to the adapter explicitly.
		noUseAdapter = new ArrayAdapter<String>(this, R.layout.newtitlebar,R.id.shelf_manage_ll_filter_xiaoliang_iv);
		hasUsedAdapter = new HasSendMaAdapter(this, hasUsedDataList);
		wxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Views are looked up and listeners bound on every resume, not once in onCreate, and the
		// current tab is loaded again, from the cache when it holds data.
		initView();
		boundEvent();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		noUseTitle= (LinearLayout) findViewById(R.id.iv_mall_type_1);
		hasUseTitle=(LinearLayout) findViewById(R.id.textview);
		noUseText=(TextView) findViewById(R.id.tv_shop_endTime);
		hasUseText=(TextView) findViewById(R.id.image_theme);
		noUseBotton=findViewById(R.id.tv_mall_price);
		hasUseBotton=findViewById(R.id.title_theme);
		backBtm=(ImageView) findViewById(R.id.btn_item_shelf);
		iv_about=(ImageView) findViewById(R.id.iv_shop_type_0);
		myListView=(ListView) findViewById(R.id.button_theme_state1);
		// The unused adapter is set first; getHasUsedItem replaces it when ifUsed is true.
		myListView.setAdapter(noUseAdapter);
		myListView.setOnItemClickListener(this);
		if (ifUsed) {
			getHasUsedItem();
		} else {
			getNoUseItem();
		}
	}
	
	/**
	 * 获取未使用过的码
	 */
	private void getNoUseItem(){
		
		// A non-empty cache only reattaches the adapter. The request runs only while the cache is
		// empty, so a fetch that returned codes is not repeated for this activity instance.
		if(noUseDataList.size()!=0){
			myListView.setAdapter(noUseAdapter);
		}else{
			// The Runnable runs on the main thread at a later loop pass; any exception while
			// building or sending the request is logged and the list stays as it was.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try{
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", SharePerferenceHelper.getToken());
						String url = WebUtil.toUrl("unusedcode", WebUtil.SHELVE_MANAGE_MODULE,params);
						Log.i("url", url);
						WebUtil.sendRequest(url, null, new IWebCallback() {
							
							@Override
							public void webCallback(String jsonString) {
								Log.i("rex", jsonString);
								try {
									// A failed response shows its "message" field as a toast; a
									// JSON error while reading it is only logged.
									if(!WebUtil.isSuccessCallback(jsonString)){
										String msg = new JSONObject(jsonString).optString("message");
										Toast.makeText(I_willSendMaActivity.this.getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
									}else{
										List<String> data = FastjsonTools.toJsonArray(jsonString, String.class);
										myListView.setAdapter(noUseAdapter);
										// The parsed codes go into the cache first and are then
										// copied into the adapter's separate list before the
										// adapter is notified.
										noUseDataList.addAll(data);
										noUseAdapter.addAll(noUseDataList);
										noUseAdapter.notifyDataSetChanged();
									   }
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}, null);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 获取已使用过的码
	 */
	private void getHasUsedItem(){
		
		if(hasUsedDataList.size()!=0){
			myListView.setAdapter(hasUsedAdapter);
		}else{
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try{
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", SharePerferenceHelper.getToken());
						String url = WebUtil.toUrl("usedcode", WebUtil.SHELVE_MANAGE_MODULE,params);
						Log.i("url", url);
						WebUtil.sendRequest(url, null, new IWebCallback() {

							@Override
							public void webCallback(String jsonString) {
								Log.i("rex", jsonString);
								try {
									if(!WebUtil.isSuccessCallback(jsonString)){
										String msg = new JSONObject(jsonString).optString("message");
										Toast.makeText(I_willSendMaActivity.this.getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
									}else{
										// Used codes parse to HasSendMaEntity and are appended to
										// the list that was passed to hasUsedAdapter when it was
										// built.
										List<HasSendMaEntity> data = FastjsonTools.toJsonArray(jsonString, HasSendMaEntity.class);
										myListView.setAdapter(hasUsedAdapter);
										hasUsedDataList.addAll(data);
										hasUsedAdapter.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}, null);
					}catch (Exception e){
						e.printStackTrace();
					}
					
				}
			});
		}
	}
	
	/**
	 * The dialog buttons are not bound here; showShareDialog binds them when it first builds the
	 * dialog.
	 */
	private void boundEvent() {
		noUseTitle.setOnClickListener(this);
		hasUseTitle.setOnClickListener(this);
		backBtm.setOnClickListener(this);
		iv_about.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_item_shelf:
			this.onBackPressed();
			break;
		case R.id.iv_shop_type_0:
			Intent intent_about = new Intent(I_willSendMaActivity.this, StaticWebpageActivity.class);
			intent_about.putExtra("url", "http://jxwap.shop.example/wap/tmpl/help/shop_code.html");
			startActivity(intent_about);
			break;
		// Each tab switch recolours the labels and underline bars and loads that tab, then sets
		// ifUsed so that onItemClick and onResume follow the new tab.
		case R.id.iv_mall_type_1:
			noUseText.setTextColor(Color.RED);
			hasUseText.setTextColor(Color.BLACK);
			noUseBotton.setBackgroundColor(Color.RED);
			hasUseBotton.setBackgroundColor(Color.WHITE);
			getNoUseItem();
			ifUsed = false;
			break;
		case R.id.textview:
			noUseText.setTextColor(Color.BLACK);
			hasUseText.setTextColor(Color.RED);
			noUseBotton.setBackgroundColor(Color.WHITE);
			hasUseBotton.setBackgroundColor(Color.RED);
			getHasUsedItem();
			ifUsed = true;
			break;
		// The dialog cases act on yaoQinNum, which onItemClick sets before the dialog opens.
		case R.id.refound_intoMsgId:                //微信赠与码
			ShareUtils.shareToWeixinText(0, yaoQinNum, "邀请码");
			if (shareDialog != null) {
				shareDialog.dismiss();
			}
			break;
		case R.id.refound_msg_content:                //qq赠与码
			shareToQQF(this, yaoQinNum);
			if (shareDialog != null) {
				shareDialog.dismiss();
			}
			break;
		// The SMS path leaves the dialog open; onActivityResult closes it once a contact comes
		// back.
		case R.id.iv_refound1:						//短信赠与码
			Intent intent1 = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent1, 1);
			break;
		case R.id.iv_refound2:						//复制赠与码
			copy(yaoQinNum);
			break;
		case R.id.iv_refound3: 						//取消赠与码
			if (shareDialog != null) {
				shareDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 通过QQ分享文本
	 * @param context
	 * @param text
	 */
	public static void shareToQQF(Context context,String text) {
		// Targets one activity of another app by package and class name, and the SEND_MULTIPLE
		// action is replaced by SEND before the start. If that app is not installed, startActivity
		// throws ActivityNotFoundException and a toast is shown instead.
		ComponentName comp = new ComponentName("com.tencent.mobileqq",
				"com.tencent.mobileqq.activity.JumpActivity");
		Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
		intent.setComponent(comp);
		intent.setAction("android.intent.action.SEND");
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Tools.toastShow("请先安QQ信客户端喔~");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the contact pick started from onClick; a cancelled pick does nothing.
		switch (requestCode) {
			case 1: {
				if (resultCode == RESULT_OK) {
					Uri contactData = data.getData();
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					// Moves the cursor onto the single picked contact before its columns are read.
					cursor.moveToFirst();
					String num = getContactPhone(cursor);
					shareDialog.dismiss();
					sendMsgByDuanXin(num);
				}
			}
			break;
		}
	}
	
	/**
	 * 通过短信赠与码
	 * @param num
	 */
	private void sendMsgByDuanXin(String num){
		String content=yaoQinNum;
		String phone=num;
		// An empty number, which getContactPhone returns when the contact has no phone, stops here
		// with a toast.
		if (phone == null || phone.length() == 0) {
			Tools.toastShow("该联系人没有电话号码");
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits a code too long for one SMS into parts, and each part is sent
		// separately to the same number.
		List<String> texts = smsManager.divideMessage(content);
		for (String text : texts) {
			smsManager.sendTextMessage(phone, null, text, null, null);
		}
		Tools.toastShow("邀请码发送成功");
	}

	/**
	 * Returns the number from the last phone row found for the contact, or an empty string when
	 * HAS_PHONE_NUMBER is 0.
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// Phone rows are matched by CONTACT_ID equal to the picked contact's _ID.
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);
			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					result = phoneNumber;
					switch (phone_type) {
					case 2:
						result = phoneNumber;
						break;
				}
			}
			if (!phones.isClosed()) {
				phones.close();
			}
		}
	  }
	  return result;
	}
	
	/**
	 * 复制赠与码
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	public void copy(String content)
	{
	// 得到剪贴板管理器
	ClipboardManager cmb = (ClipboardManager)getSystemService(Activity.CLIPBOARD_SERVICE);
	// This is the text-only setText of android.content.ClipboardManager. The toast appears only
	// when a dialog exists, which is the case when copy is reached through the dialog's button.
	cmb.setText(content);
	if (shareDialog != null) {
		shareDialog.dismiss();
		Tools.toastShow("邀请码已成功复制到剪切板!");
	}
}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		handler.removeCallbacks(handler.getLooper().getThread());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(handler.getLooper().getThread());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(handler.getLooper().getThread());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only unused codes open the share dialog; tapping a used code just stores it in
		// yaoQinNum.
		if(ifUsed==false){                  //未使用
			yaoQinNum=noUseDataList.get(position);
			showShareDialog();
		}else{                              //已使用,但是这里不能赠与
			yaoQinNum=hasUsedDataList.get(position).getCode();
		}

	}
	
	/**
	 * 显示赠与方式
	 */
	private void showShareDialog() {
		// The dialog is built only once and reused afterwards, so later calls just show it again
		// with the listeners bound the first time. After show(), its window is made full width,
		// given the custom layout and placed at the bottom.
		if (shareDialog == null) {
			shareDialog = new AlertDialog.Builder(this).create();
			shareDialog.setCancelable(true);
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.show();
			Window window = shareDialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView cancelBtm = (TextView)dialogView.findViewById(R.id.iv_refound3);
			ImageView duanxin=(ImageView) dialogView.findViewById(R.id.iv_refound1);
			ImageView fuzhi=(ImageView) dialogView.findViewById(R.id.iv_refound2);
			ImageView weixin=(ImageView) dialogView.findViewById(R.id.refound_intoMsgId);
			ImageView qqBtn=(ImageView) dialogView.findViewById(R.id.refound_msg_content);
			cancelBtm.setOnClickListener(this);
			duanxin.setOnClickListener(this);
			fuzhi.setOnClickListener(this);
			weixin.setOnClickListener(this);
			qqBtn.setOnClickListener(this);
			window.setContentView(dialogView);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyleDialog);
		} else {
			shareDialog.show();
		}
	}
}
