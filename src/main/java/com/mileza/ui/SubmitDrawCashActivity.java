/*
 * Confirms a withdrawal with an SMS code. onCreate takes the bound phone, amount and card id from
 * the intent, builds the view and requests a code at once through questCheckNum. When that request
 * succeeds, the expected code is stored, and the 60-second TimeCount locks the resend button. On
 * submit, canSubmit compares the typed code with the stored one on the device; only then does
 * submit send the withdrawal and, on success, open DrawcashDetailActivity with the returned
 * fields. submit shows the loading dialog and hides it in each of its response paths.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

/**
 * 提交提现信息
 */
public class SubmitDrawCashActivity extends Activity implements android.view.View.OnClickListener{
	private NewTitleBar titleBar;
	private TextView submitdrawcashPhone;//将验证码发送到的手机
	private Button submitBtn;//提交按钮
	private Button checkBtn;//验证码按钮
	private EditText checkNumText;//验证码
	private String bindMobile;//手机号
	private TimeCount time;
	/**
	 * Expected code from the last successful request; while it is still empty, blank input fails
	 * the first check and any other input fails the match, so nothing can be submitted.
	 */
	private String code = "";
	private String withdrawcashMoney = "";
	private String cardid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shou_zhi_mingxi);
		bindMobile = getIntent().getStringExtra("bindMobile");
		withdrawcashMoney = getIntent().getStringExtra("withdrawcashMoney");
		cardid = getIntent().getStringExtra("cardid");
		initView();
		questCheckNum();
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
		submitdrawcashPhone = (TextView) findViewById(R.id.advance_titlebar);
		submitdrawcashPhone.setText(bindMobile);
		// One minute in total with one-second ticks; created once and started again after each
		// code response.
		time = new TimeCount(1 * 60 * 1000, 1 * 1000);
		titleBar = (NewTitleBar) findViewById(R.id.tuikuanDingDanImg);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
		titleBar.setCenterText("提现验证", View.VISIBLE);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.VISIBLE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		checkBtn = (Button) findViewById(R.id.view_advance_xiuxian);
		checkNumText = (EditText) findViewById(R.id.tv_advance_xiuxian);
		submitBtn = (Button) findViewById(R.id.click_advance_xiuxian);
		checkBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	private void questCheckNum(){
		String url = WebUtil.toUrl("withdrawsms", WebUtil.MYINCOME_MODULE, null);
		// The token is sent in the query string; for the log, the regex replaces everything after
		// token= up to the next & with ***.
		url += "&token=" + SharePerferenceHelper.getToken();
		// 日志中隐去token
		Log.i("checkUrl", url.replaceAll("token=[^&]*", "token=***"));
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				Log.i("jiaoyi0", jsonString);
				try{
					JSONObject obj = new JSONObject(jsonString);
					boolean success = obj.getBoolean("success");
					if(success){
						code = obj.getString("code");
					}else{
						Tools.toastShow(obj.getString("message"));
					}
					// The countdown starts after any parsed response, even a failed one; a
					// response that cannot be parsed skips it.
					time.start();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				
			}
		});
	}
	
	/**
	 * 计时器 主要作用是60秒只能请求一次验证码
	 *
	 */
	class TimeCount extends CountDownTimer
	{
		
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			// Making the button clickable again is what allows a new request; onTick keeps it
			// disabled until then.
			checkBtn.setText("重新验证");
			checkBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			checkBtn.setClickable(false);
			// Integer division floors the value: with 45300 ms left, the button shows 45 seconds.
			checkBtn.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.view_advance_xiuxian:
			questCheckNum();
			break;
		case R.id.click_advance_xiuxian:
			if(canSubmit()){
				submit();
			}
			break;
		}
	}
	
	private boolean canSubmit(){
		boolean z = false;
		// Blank input and a mismatch give the same toast; the trimmed input must equal code
		// exactly, so " 1234 " passes when code is 1234.
		if(checkNumText.getText() != null && !checkNumText.getText().toString().trim().equals("")){
			if(checkNumText.getText().toString().trim().equals(code)){
				z = true;
			}else{
				z = false;
				Tools.toastShow("验证码填写错误");
			}
		}else{
			z = false;
			Tools.toastShow("验证码填写错误");
		}
		return z;
	}
	
	private void submit(){
		LoadingDialog.showLoadingDialog(this);
		String url = WebUtil.toUrl("applywithdraw", WebUtil.MYINCOME_MODULE, null);
		// The amount and card id are passed on unchanged from the launching intent, and the code
		// is the trimmed input that canSubmit already checked.
		url += "&token=" + SharePerferenceHelper.getToken();
		url += "&sumofmoney=" + withdrawcashMoney;
		url += "&code=" + checkNumText.getText().toString().trim();
		url += "&cardid=" + cardid;
		// 日志中隐去token
		Log.i("submitUrl", url.replaceAll("token=[^&]*", "token=***"));
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				Log.i("jiaoyi", jsonString);
				try{
					JSONObject obj = new JSONObject(jsonString);
					boolean success = obj.getBoolean("success");
					// getString throws on any missing key, so the catch only hides the dialog and
					// no detail screen opens.
					if(success){
						String account = obj.getString("account");
						String tradingamout = obj.getString("tradingamount");
						String time = obj.getString("time");
						String trademo = obj.getString("tradeno");
						String arrivalamount = obj.getString("arrivalamount");
						String counterfee = obj.getString("counterfee");
						@SuppressWarnings("unused")
						String bankname = obj.getString("bankname");
						Intent i1 = new Intent();
						i1.putExtra(DrawcashDetailActivity.Account_Key, account);
						i1.putExtra(DrawcashDetailActivity.Amount_Key, tradingamout);
						i1.putExtra(DrawcashDetailActivity.Apply_Time_Key, time);
						i1.putExtra(DrawcashDetailActivity.Deal_Code_Key, trademo);
						i1.putExtra(DrawcashDetailActivity.Recive_Amount_Key,arrivalamount);
						i1.putExtra(DrawcashDetailActivity.Fee_Key, counterfee);
						i1.setClass(SubmitDrawCashActivity.this,DrawcashDetailActivity.class);
						// This screen is not finished, so it stays beneath the detail screen.
						SubmitDrawCashActivity.this.startActivity(i1);
					}else{
						Tools.toastShow(obj.getString("message"));
					}
					LoadingDialog.hideLoadingDialog();
				}catch(Exception e){
					e.printStackTrace();
					LoadingDialog.hideLoadingDialog();
				}
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				// The failure path only hides the dialog and shows no message.
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

}
