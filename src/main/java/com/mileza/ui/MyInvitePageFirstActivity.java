/*
 * Invitation summary screen. On every resume it binds the views, attaches itself as the click
 * handler and requests the invitation figures with the stored token. If the reply holds a
 * "success" key, the callback toasts the server message. Otherwise it fills the counts and amounts
 * and sets the progress view's angle from used against total codes. onClick routes taps on the
 * back, help, commission-record and pending-share views.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.myviews.ScheduleView;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请界面
 */
public class MyInvitePageFirstActivity extends Activity implements View.OnClickListener{

	/**
	 * Progress view whose drawn angle, in degrees, is set with setDushu in the request callback.
	 */
	private ScheduleView mySchedule;
	private TextView intoInviteMaInfoBtm;
	private ImageView intoSendMaBtm;
	private ImageView yaoQingBackBtm;
	private ImageView btn_about;
	private TextView beiShuNum;
	private TextView show_beishu;
	private TextView lossNum;
	private TextView hasSendNum;
	private TextView moneyForSell;
	private TextView moneyForYongJin;
	private LinearLayout ifShowHanShu;
	private TextView hanshuNum;
	private TextView showInstructions;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.my_info);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// initView ends by starting the request, so the figures are fetched again on each resume;
		// boundEvent comes after it because the listeners need the fields already bound.
		initView();
		boundEvent();
	}
	private void initView(){
		mySchedule=(ScheduleView)findViewById(R.id.my_info_birthday_click);
		intoInviteMaInfoBtm=(TextView)findViewById(R.id.tv_my_info_birthday);
		intoSendMaBtm=(ImageView)findViewById(R.id.et_my_info_location);
		yaoQingBackBtm=(ImageView)findViewById(R.id.tv_my_income_total);
		btn_about=(ImageView)findViewById(R.id.tv_my_income_totaldraw);
		beiShuNum=(TextView)findViewById(R.id.my_info_titlebar);
		show_beishu=(TextView)findViewById(R.id.tv_my_income_withdraw_maxcount);
		lossNum=(TextView)findViewById(R.id.tv_my_info_sex);
		hasSendNum=(TextView)findViewById(R.id.my_info_sex_click);
		moneyForSell=(TextView)findViewById(R.id.my_info_location_click);
		moneyForYongJin=(TextView)findViewById(R.id.et_my_info_truename);
		ifShowHanShu=(LinearLayout)findViewById(R.id.tv_my_info_loginname);
		hanshuNum=(TextView)findViewById(R.id.et_my_info_username);
		showInstructions=(TextView)findViewById(R.id.btn_my_income);
		//请求数据
		requestData();
	}
	
	private void boundEvent(){
		intoInviteMaInfoBtm.setOnClickListener(this);
		intoSendMaBtm.setOnClickListener(this);
		yaoQingBackBtm.setOnClickListener(this);
		btn_about.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_my_income_total:
			onBackPressed();
			break;
		case R.id.tv_my_income_totaldraw:
			//前往说明网页
			Intent intent = new Intent(MyInvitePageFirstActivity.this, StaticWebpageActivity.class);
			intent.putExtra("url", "http://jxwap.example/wap/tmpl/help/shop_code.html");
			startActivity(intent);
			break;
		case R.id.tv_my_info_birthday:
			//前往我的邀请之佣金记录界面
			Intent inviteIntent=new Intent();
			inviteIntent.setClass(MyInvitePageFirstActivity.this, InviteAndYongJinInfoActivity.class);
			MyInvitePageFirstActivity.this.startActivity(inviteIntent);
			break;
		case R.id.et_my_info_location:
			//前往我的邀请之待分享记录界面
			Intent sendIntent=new Intent();
			sendIntent.setClass(MyInvitePageFirstActivity.this, I_willSendMaActivity.class);
			MyInvitePageFirstActivity.this.startActivity(sendIntent);
			break;
		}
	}
	
	//请求数据
	private void requestData(){
		try {
			// The token travels as a parameter in the map given to WebUtil.toUrl together with the
			// module constant, not as text appended to the address.
			Map<String, String> params = new HashMap<>();
			params.put("token", SharePerferenceHelper.getToken());
			String getMyInvitation = WebUtil.toUrl("invite",WebUtil.SHELVE_MANAGE_MODULE,params);
			Log.i("url", getMyInvitation);
			WebUtil.sendRequest(getMyInvitation, null,new IWebCallback() {
				
				@Override
				public void webCallback(String jsonString) {
					Log.i("rex", jsonString);
					try {
						JSONObject obj = new JSONObject(jsonString);
						//错误返回消息
						if(obj.opt("success")!=null){
							String msg = obj.optString("message");
							Toast.makeText(MyInvitePageFirstActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}else{
							//最大倍数
							int rate = obj.optInt("rate");
							//顾客码总数
							int totalcode = obj.optInt("totalcode");
							//已发码总数
							int usedcode = obj.optInt("usedcode");
							//邀请佣金总额
							int inviteget = obj.optInt("inviteget");
							//售码之宝返佣总额
							int invitesell = obj.optInt("invitesell");
							//当前邀请的返佣比例
							int hsrate = obj.optInt("hsrate");
							//品牌名称
							String shoptype = obj.optString("shoptype");
							//说明
							String instructions = obj.optString("instructions");
							if(!TextUtils.isEmpty(instructions)){
								showInstructions.setText(instructions);
							}else{
								showInstructions.setVisibility(View.GONE);
							}
							// The container is hidden whatever the reply holds.
							ifShowHanShu.setVisibility(View.GONE);
							//数值赋值
							beiShuNum.setText(""+rate);
							// Remaining codes are total minus used: 50 total and 20 used shows 30.
							lossNum.setText(""+(totalcode-usedcode));
							hasSendNum.setText(""+usedcode);
							moneyForSell.setText(""+invitesell);
							moneyForYongJin.setText(""+inviteget);
							//进度条（邀请进行的状况，为0时从哪里开始，为count时在哪里结束）
							float jindu=Float.parseFloat(""+usedcode)/Float.parseFloat(""+totalcode)*360;
							int jindu_int=(int)jindu;
							mySchedule.setDushu(jindu_int);
							// Forces a redraw so the view paints the new angle.
							mySchedule.invalidate();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
	
}
