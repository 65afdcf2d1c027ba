/*
 * Shows the signed-in user's profile, fetched from the server with the stored token each time the
 * screen resumes, and lets the user edit it and post it back. initView binds the views and starts
 * the fetch. Its network callback copies the fields into locals and posts a Runnable on the
 * handler, so the widgets are filled through that handler. setData handles taps by view id: an
 * overlay tap unlocks its EditText, sex and birthday come from dialogs, and the save button
 * validates the fields and posts JSON. initFocus clears focus from the four EditTexts and attaches
 * listeners that hide the soft keyboard.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.module.MyInfo;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

public class MyInfoActivity extends Activity{

	private TitleBar my_info_titlebar;
	private TextView tv_my_info_loginname;//登录名
	private EditText et_my_info_username;//昵称
	private TextView tv_my_info_sex;//性别
	private TextView tv_my_info_birthday;//生日
	private EditText et_my_info_location;//地区
	private EditText et_my_info_truename;//真实姓名
	private EditText et_my_info_identity;//身份证
	private TextView tv_my_info_mobile;//手机号
	/**
	 * Created with no arguments in onCreate, so it is bound to the looper of the thread running
	 * onCreate; the network callbacks post their widget updates through it.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);
		handler=new Handler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// initView runs on every resume, so the views are rebound and the profile is fetched again
		// each time. The reply overwrites any unsaved text in the fields.
		initView();
	}
	
	//用于隐藏软键盘
	@Override
	 public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes get here. Clearing focus then hides the
		// keyboard through the listeners, but only from the second call on, because on the first
		// call initFocus clears focus before it attaches them.
		initFocus();
	    return super.onTouchEvent(event);
	}
	
	private void initView() {
		my_info_titlebar=(TitleBar) findViewById(R.id.my_info_titlebar);
		tv_my_info_loginname=(TextView) findViewById(R.id.tv_my_info_loginname);
		et_my_info_username=(EditText) findViewById(R.id.et_my_info_username);
		tv_my_info_sex=(TextView) findViewById(R.id.tv_my_info_sex);
		tv_my_info_birthday=(TextView) findViewById(R.id.tv_my_info_birthday);
		et_my_info_location=(EditText) findViewById(R.id.et_my_info_location);
		et_my_info_truename=(EditText) findViewById(R.id.et_my_info_truename);
		et_my_info_identity=(EditText) findViewById(R.id.et_my_info_identity);
		tv_my_info_mobile=(TextView) findViewById(R.id.tv_my_info_mobile);
		my_info_titlebar.setEditVisibility(View.GONE);
		my_info_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		my_info_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		my_info_titlebar.setTextVisibility("基本信息", View.VISIBLE);
		my_info_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The stored token is appended after WebUtil.toUrl has converted the base address; it is
		// not passed through toUrl.
		String myInfoUrl=WebUtil.toUrl("http://apprestful.example:8080/myinfo/android/")+SharePerferenceHelper.getToken();
		WebUtil.sendRequest(myInfoUrl , new IWebCallback() {
			public void webCallback(String jsonString) {
				// The reply is mapped onto MyInfo, and each value is copied into a final local so
				// the Runnable below can read it.
				MyInfo myInfo=FastjsonTools.toJsonObj(jsonString, MyInfo.class);
				final String loginname=myInfo.getLoginname();
				final String username=myInfo.getUsername();
				final String sex=myInfo.getSexy();
				final String birthday=myInfo.getBirthday();
				final String location=myInfo.getLocation();
				final String identity=myInfo.getIdentity();
				final String mobile=myInfo.getMobile();
				final String truename=myInfo.getTruename();
				// The widgets are set inside the posted Runnable, not directly in the callback, so
				// the update runs on the handler's thread.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						et_my_info_username.setText(username);
						tv_my_info_loginname.setText(loginname);
						tv_my_info_sex.setText(sex);
						tv_my_info_birthday.setText(birthday);
						et_my_info_identity.setText(identity);
						et_my_info_location.setText(location);
						et_my_info_truename.setText(truename);
						tv_my_info_mobile.setText(mobile);
					}
				});
			}
		});
		
	}
	
	/**
	 * initFocus runs first, so any field being edited loses focus and the keyboard closes before
	 * the tapped action runs.
	 */
	public void setData(View view){
		initFocus();
		switch(view.getId()){
		case R.id.my_info_username_click:
			// Hiding the overlay uncovers the EditText, and making it focusable in touch mode lets
			// the next tap put the cursor in it.
			findViewById(R.id.my_info_username_click).setVisibility(View.GONE);
			et_my_info_username.setFocusableInTouchMode(true);
			break;
		case R.id.my_info_sex_click:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("请选择性别");
			// which is the index of the chosen row: 0 gives 男 and 1 gives 女.
			final String[] sexs=new String[]{"男","女"};
			builder.setItems(sexs, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_my_info_sex.setText(sexs[which]);
				}
			});
			builder.show();
			break;
		case R.id.my_info_birthday_click:
			String birthday=tv_my_info_birthday.getText().toString();
			// Defaults to 1970-1-1 when the field is empty. Text is split on "-", so "1990-5-12"
			// gives 1990, 5 and 12. For "1990-5" the third index throws; the exception is caught,
			// year and month keep their parsed values and day stays 1.
			int year=1970,month=1,day=1;
			if(!TextUtils.isEmpty(birthday)){
				String[] birthdays=birthday.split("-");
				try{
					year=Integer.parseInt(birthdays[0]);
					month=Integer.parseInt(birthdays[1]);
					day=Integer.parseInt(birthdays[2]);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			MyDatePickerDialog myDatePickerDialog=new MyDatePickerDialog();
			//DatePickerDialog的月份从0开始
			DatePickerDialog datePickerDialog=new DatePickerDialog(this, myDatePickerDialog, year, month-1, day);
			datePickerDialog.show();
			break;
		case R.id.my_info_location_click:
			findViewById(R.id.my_info_location_click).setVisibility(View.GONE);
			et_my_info_location.setFocusableInTouchMode(true);
			break;
		case R.id.my_info_truename_click:
			findViewById(R.id.my_info_truename_click).setVisibility(View.GONE);
			et_my_info_truename.setFocusableInTouchMode(true);
			break;
		case R.id.my_info_identity_click:
			findViewById(R.id.my_info_identity_click).setVisibility(View.GONE);
			et_my_info_identity.setFocusableInTouchMode(true);
			break;
		// Focus is cleared before the fields are read, so no editor stays active during the save.
		case R.id.btn_my_info:
			et_my_info_identity.clearFocus();
			et_my_info_username.clearFocus();
			et_my_info_location.clearFocus();
			et_my_info_truename.clearFocus();
			String username=et_my_info_username.getText().toString();
			String sex=tv_my_info_sex.getText().toString();
			String myBirthday=tv_my_info_birthday.getText().toString();
			String location=et_my_info_location.getText().toString();
			String trueName=et_my_info_truename.getText().toString();
			String identity=et_my_info_identity.getText().toString();
			if(TextUtils.isEmpty(username)){
				Tools.toastShow("昵称不能为空！");
				return;
			}
			if(TextUtils.isEmpty(trueName)){
				Tools.toastShow("真实姓名不能为空！");
				return;
			}
			// An identity number is optional. An empty one passes; otherwise only its length is
			// checked, and it must be 15 or 18, so a 16-character entry is rejected.
			if((identity.length()>0&&identity.length()!=15&&identity.length()!=18)){
				Tools.toastShow("身份证格式不正确！");
				return;
			}
			
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("token", SharePerferenceHelper.getToken());
				jsonObject.put("nickname", username);
				// 男 maps to 0 and 女 to 1; any other text, including an empty field, also sends 0.
				int sexy=0;
				if(sex.equals("男")){
					sexy=0;
				}else if(sex.equals("女")){
					sexy=1;
				}
				jsonObject.put("sexy",  sexy);
				jsonObject.put("birthday", myBirthday);
				jsonObject.put("location", location);
				jsonObject.put("truename", trueName);
				jsonObject.put("identity", identity);
				String updateMyInfoUrl=WebUtil.toUrl("http://apprestful.example:8080/updatemyinfo/android/");
				// The reply must carry a boolean "success". On true a saved toast is posted; on
				// false the server's "message" is shown. If the reply is not JSON or lacks a key,
				// the exception is only printed and no toast appears.
				WebUtil.PostRequest(updateMyInfoUrl, jsonObject,new IWebCallback() {
					
					@Override
					public void webCallback(String jsonString) {
						try{
							JSONObject myInfoObj=new JSONObject(jsonString);
							boolean success=myInfoObj.getBoolean("success");
							if(success){
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										Tools.toastShow("保存成功!");
									}
								});
								
							}else{
								final String message=myInfoObj.getString("message");
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										Tools.toastShow(message);
									}
								});
								
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Fires on every focus change, gained or lost, and hides the keyboard using that view's window
	 * token.
	 */
	class myFocusOnclickListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		
	}
	
	public class MyDatePickerDialog implements DatePickerDialog.OnDateSetListener{

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added to match the format parsed in setData.
			// Nothing is zero-padded: 2000, 0, 5 becomes "2000-1-5".
			String birthday=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			tv_my_info_birthday.setText(birthday);
		}
		
	}
	
   	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(handler.getLooper().getThread());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		handler.removeCallbacks(handler.getLooper().getThread());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(handler.getLooper().getThread());
	}
	
	private void initFocus(){
		et_my_info_username.clearFocus();
		et_my_info_truename.clearFocus();
		et_my_info_location.clearFocus();
		et_my_info_identity.clearFocus();
		// A new listener is attached on every call, replacing the one set on the field before.
		et_my_info_username.setOnFocusChangeListener(new myFocusOnclickListener());
		et_my_info_truename.setOnFocusChangeListener(new myFocusOnclickListener());
		et_my_info_location.setOnFocusChangeListener(new myFocusOnclickListener());
		et_my_info_identity.setOnFocusChangeListener(new myFocusOnclickListener());
	}
}
