/*
 * Links a WeChat openId to an existing account by posting the entered account number and password,
 * with the stored app id and the openId, to the "bindloginbywx" endpoint. On success the returned
 * token and user id are saved, an alias is registered and CustomApplication.getData() is called.
 * RelatedWeixinCallbackOne then hides the loading dialog and calls showSuccessDialog. That dialog
 * reuses dialogView, inflated once in onCreate, and its button ends the activity with RESULT_OK so
 * the caller learns that the binding completed.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RelatedWeixinActivity extends Activity implements View.OnClickListener{
	
	private View dialogView;
	private Dialog successDialog;
	private NewTitleBar titleBar;
	private Button submitBtn;
	private EditText userNum, userPassword;
	private String openid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.related_dialog_msg);
		LayoutInflater layoutInflater = getLayoutInflater();
		// May be null if the caller passed no "openId" extra; it is sent as is.
		openid = getIntent().getStringExtra("openId");
		// Inflated without a parent so it can later become the dialog window's content.
		dialogView = layoutInflater.inflate(R.layout.register, null, false);
		initView();
	}
	
	private void initView() {
		
		titleBar = (NewTitleBar) findViewById(R.id.sp_refound_type);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
		titleBar.setCenterText("关联鲜LIFE账号", View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submitBtn = (Button) findViewById(R.id.reasonTextContent);
		submitBtn.setOnClickListener(this);
		
		userNum = (EditText) findViewById(R.id.chooseTypeTextContent);
		userPassword = (EditText) findViewById(R.id.sp_refound_reason);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reasonTextContent:
			// A request goes out only after canSubmit passes; when it fails, canSubmit has already
			// shown its own toast for empty fields.
			if(canSubmit())
				sendData();
			break;

		default:
			break;
		}
	}
	
	private void sendData() {
		LoadingDialog.showLoadingDialog(this);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", SharePerferenceHelper.getAppId());
		params.put("openid", openid);
		// Both fields are trimmed, matching the emptiness check in canSubmit.
		params.put("usercode", userNum.getText().toString().trim());
		params.put("password", userPassword.getText().toString().trim());
		
		String url = WebUtil.toUrl("bindloginbywx", WebUtil.MESSAGE_BOX_MODULE, null);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					boolean success = obj.getBoolean("success");
					if(success){
						String token = obj.getString("token");
						String userid = obj.getString("userid");
						
						SharePerferenceHelper.saveToken(token);
						SharePerferenceHelper.saveUserId(userid);
						//注册别名
						WebUtil.setAlias(RelatedWeixinActivity.this, userid);
						CustomApplication.getData();
						new RelatedWeixinCallbackOne(new RelatedWeixinCallbackOwner(RelatedWeixinActivity.this)).webCallback(jsonString);
					}else{
						// On a rejected bind the server's "message" is shown and the screen stays
						// open for another try.
						LoadingDialog.hideLoadingDialog();
						String message = obj.getString("message");
						Tools.toastShow(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				// The second callback only clears the loading indicator.
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	
	private boolean canSubmit(){
		// A field made only of spaces counts as empty because of the trim.
		if(userNum.getText().toString().trim().equals("") || 
				userPassword.getText().toString().trim().equals("")){
			Tools.toastShow("信息不能为空");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Package-private so RelatedWeixinCallbackOne and RelatedWeixinCallbackTwo can call it through
	 * their owner. The dialog is built on the first call and only re-shown afterwards, so the
	 * account number it shows is the one set on that first call.
	 */
	void showSuccessDialog(){
		if(null == successDialog){
			successDialog = new AlertDialog.Builder(this).create();
			successDialog.setCancelable(false);
			successDialog.setCanceledOnTouchOutside(false);
			successDialog.show();
			Window window = successDialog.getWindow();
			
			// Shows the trimmed account number the user bound.
			TextView numText = (TextView) dialogView.findViewById(R.id.pull_to_refresh_sub_text);
			numText.setText(userNum.getText().toString().trim());
			Button btn = (Button) dialogView.findViewById(R.id.refound_requestTitleId);
			
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					successDialog.dismiss();
					Intent intent = new Intent();

					RelatedWeixinActivity.this.setResult(RESULT_OK, intent);
					RelatedWeixinActivity.this.finish();
				}
			});
			
			window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Set after show(), since AlertDialog installs its own layout when first shown, and
			// that layout would otherwise replace dialogView.
			window.setContentView(dialogView);
			window.setGravity(Gravity.CENTER);
		}else{
			successDialog.show();
		}
	}
}
