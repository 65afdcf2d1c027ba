/*
 * Lets the user edit their nickname with a live counter out of 20 and saves it through a POST
 * request. When the save button is pressed, it first checks the counter. Empty text shows a toast,
 * unchanged text closes the screen without a request, and any other text is sent. On a success
 * response the new name goes back to the caller as the "nick_name" result extra and the screen
 * closes; otherwise the server's message is shown as a toast.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.MyFilterEditText;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNicknameActivity extends Activity{
	
	private TextView tv_count;
	private MyFilterEditText et_myfilteret;
	private NewTitleBar titleBar;
	/**
	 * Original nickname from the "nickname" extra; it prefills the field and is compared with the
	 * text on save to detect a change.
	 */
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname);
		nickName = getIntent().getStringExtra("nickname");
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
		et_myfilteret = (MyFilterEditText)findViewById(R.id.modify_password_submit);
	
		et_myfilteret.setChineseStations(true, 2);
		et_myfilteret.setMaxLength(20);
		tv_count= (TextView) findViewById(R.id.myshop_qr_titlebar);
		// isReachMax parses this text back later, so it must keep the number/limit form.
		tv_count.setText("0/20");
	
		
		et_myfilteret.setOnChineseListener(new MyFilterEditText.OnChineseListener() {
			@Override
			public void hasChinese(String chineseStr, int length, int total) {
				// The shown count is total plus length, and the color is reset to gray.
				tv_count.setText((total + length) + "/20");
				tv_count.setTextColor(getResources().getColor(R.color.color_gray2));
			}

			@Override
			public void reachMaxLength(String chineseStr, int length, int total) {
				// Only the color changes here; the count text stays as it was.
				tv_count.setTextColor(getResources().getColor(R.color.translucent_background));
			}
		});

		
		if(!TextUtils.isEmpty(nickName)){
			et_myfilteret.setText(nickName);
			// Moves the cursor to the end of the prefilled nickname.
			Selection.setSelection(et_myfilteret.getText(), nickName.length());
		}
		titleBar = (NewTitleBar) findViewById(R.id.showNewId);

		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("修改昵称", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setRightText("保存", View.VISIBLE);
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.yulan_icon_2, View.GONE);

		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyNicknameActivity.this.finish();
				
			}
		});

		titleBar.bindRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tv_count_str = tv_count.getText().toString();
				// Saving is blocked when the counter shows more than its limit.
				if(isReachMax(tv_count_str))
					return;
				String text = et_myfilteret.getText().toString().trim();
				if("".equals(text)){
					Tools.toastShow("请输入店铺名称！");
				}else if(!text.equals(nickName)) {
					String fileOrText="";
					// Key "0" is passed with an empty old value; oldvalue is only added for key
					// "2", so this screen never sends it.
					requestModifyNickname("0", text, fileOrText);
				}else {
					ModifyNicknameActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * 判断是否请输入过多内容!
	 */
	private boolean isReachMax(String str) {
		boolean isRetrun = true;
		// Expects "count/limit". For example, "23/20" gives 23 > 20, a toast naming 20, and a
		// return of true. Text without a slash throws when split[1] is read.
		String[] split = str.split("/");
		int length1 = Integer.parseInt(split[0]);
		int length2 = Integer.parseInt(split[1]);
		if (length1 > length2) {
			Tools.toastShow("最多只能输入" + length2 + "个");
		} else {
			isRetrun = false;
		}

		return isRetrun;
	}
	
	
	/**
	 * 请求网络，修改昵称。
	 * 
	 * @param key
	 *            修改的类型
	 * @param value
	 *            新的值
	 * @param oldvalue
	 *            只在key为2时提交
	 */
	private void requestModifyNickname(final String key, final String value, String oldvalue) {
		// Both callbacks below hide this dialog.
		LoadingDialog.showLoadingDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("key", key);
		params.put("value", value);
		if (key.equals("2")) {
			params.put("oldvalue", oldvalue);
		}
		// No parameters are put in the URL; they travel in the POST body.
		String url = WebUtil.toUrl("setinfo",WebUtil.MESSAGE_BOX_MODULE,null);
		
		WebUtil.sendRequestForPost(url, null,params, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					// optBoolean returns false when "success" is missing, which leads to the
					// error-toast branch.
					boolean isSsuccess = jsonObject.optBoolean("success");
					if (isSsuccess) {
						Intent intent = new Intent();
						intent.putExtra("nick_name", value);
						// The caller receives RESULT_OK together with the new name.
						setResult(RESULT_OK, intent);
						ModifyNicknameActivity.this.finish();
					}else {
						String msg = jsonObject.optString("message");
						Tools.toastShow(msg);
					}
				} catch (JSONException e) {
					// On an unparseable response the dialog is already hidden, and the activity
					// stays open with no message.
					e.printStackTrace();
				}

			}
		}, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				// This second callback only hides the dialog, so the dialog does not stay up on
				// that path.
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

}
