/*
 * Lets a signed-in user change their password. The two text fields are read and checked by
 * ifComplete, then sent with the stored token as a form POST to the setinfo endpoint with key "2".
 * A touch listener on one image shows the new password as plain text only while it is pressed. A
 * loading dialog is shown before the request and hidden by either callback; a success reply closes
 * the screen, and any other reply shows the server's message.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {
	private NewTitleBar titleBar;
	private EditText oldPsd;
	private EditText newPsd;
	private ImageView showOld;
	private ImageView showNew;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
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
		showNew = (ImageView) findViewById(R.id.activity_new_myinfo_rl_photo);// 显示新密码
		titleBar = (NewTitleBar)findViewById(R.id.myshop_qr_iv_qr);
		titleBar.setLeftImage(R.drawable.btn_corners_red, android.view.View.VISIBLE);
		titleBar.setLeftText("", android.view.View.GONE);
		
		titleBar.setCenterImage(R.drawable.loading_icon, android.view.View.VISIBLE, 0, android.view.View.GONE);
		titleBar.setCenterText("修改密码", android.view.View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, android.view.View.GONE);
		titleBar.setRightText("", android.view.View.GONE);
		
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		oldPsd = (EditText) findViewById(R.id.myshop_qr_tv_link);
		newPsd = (EditText) findViewById(R.id.activity_new_myinfo_titlebar);

		showNew.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_DOWN switches newPsd to plain text and ACTION_UP restores the password
				// variation, so the password is visible only while the finger is down. Returning
				// false leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 文本设置为可见时的相应事件

					newPsd.setInputType(InputType.TYPE_CLASS_TEXT);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {// 文本设置为不可见时的相应事件

					newPsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// Changing the input type can move the cursor, so the selection is placed
					// after the last character. The cast holds because an EditText's text is an
					// Editable, which is Spannable.
					Spannable spanText = (Spannable) newPsd.getText(); // 获取Spannable对象
					Selection.setSelection(spanText, newPsd.getText().length());
					// 光标移至文本末尾

				}
				return false;
			}

		});

		submitBtn = (Button) findViewById(R.id.activity_new_myinfo_iv_arrow_1);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// Only a form that passes ifComplete is sent. Key "2" is what makes
					// requestModifyNickname add the old password, and both values are trimmed
					// first, so leading or trailing spaces never reach the server.
					if (ifComplete()) {

							requestModifyNickname("2", newPsd.getText().toString()
									.trim(),oldPsd.getText().toString().trim());

					}
			}
		});

	}

	// 判断各个输入框是否完整
	private boolean ifComplete() {

		// Checks run in order and stop at the first failure, showing one toast. All of them use
		// the trimmed text, so a field of only spaces counts as empty; a new password of trimmed
		// length 4 is rejected and one of length 5 passes.
		if (oldPsd.getText().toString().trim().length() == 0) {

			Tools.toastShow("请完成旧密码");
			return false;

		} else if (newPsd.getText().toString().trim().length() == 0) {

			Tools.toastShow("请填写新密码");
			return false;
		} else if (newPsd.getText().toString().trim().length() < 5) {

			Tools.toastShow("新密码长度需大于5");
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the form parameters. oldvalue is included only when key equals "2", which is the
	 * value the submit button passes.
	 */
	private void requestModifyNickname(String key, String value,String oldvalue) {
		LoadingDialog.showLoadingDialog(ModifyPasswordActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("key", key);
		params.put("value", value);
        if(key.equals("2")){
        	
        	params.put("oldvalue",oldvalue);
        }

		String url = WebUtil.toUrl("setinfo",
				WebUtil.MESSAGE_BOX_MODULE, null);

		WebUtil.sendRequestForPost(url, null, params,
				new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						// The dialog is hidden before parsing, so it closes even when the reply is
						// not valid JSON and the exception is only printed.
						LoadingDialog.hideLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							String msg;
							// optBoolean gives false when "success" is missing, so such a reply
							// takes the failure branch and toasts whatever "message" holds.
							boolean isSsuccess = jsonObject.optBoolean("success");
							if(isSsuccess){
								Tools.toastShow("修改成功");
								finish();
							}else{
								msg = jsonObject.optString("message");
								Tools.toastShow(msg);
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						// The second callback passed to sendRequestForPost only closes the dialog
						// and leaves the screen open for another attempt.
						LoadingDialog.hideLoadingDialog();// 关闭
					}
				});
	}
}
