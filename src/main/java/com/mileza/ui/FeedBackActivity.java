/*
 * Collects a feedback text of up to 500 characters plus optional contact details, and posts them
 * with the user's token. The text field's listener keeps a "count/max" label current. The submit
 * handler first refuses an empty trimmed text, then reads the label back through isReachMax to
 * decide whether to send. sendData shows a loading dialog that both server callbacks hide, and on
 * success the screen closes after 3 seconds via handler.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONObject;

/**
 * 意见反馈 提交内容时必须填写内容,最多可以输入500字,联系方式不必填
 */
public class FeedBackActivity extends BaseActivity {
	private TextView modify_password_new_psd_tv_count;
	private NewTitleBar titleBar;
	private MyFilterEditText feedContent;
	private EditText feedContract;
	private Button submitBtn;
	/**
	 * Created in onCreate before initView, so the delayed finish after a successful send can post
	 * through it.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_will_send_ma);
		handler = new Handler();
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

	/**
	 * 初始化
	 */
	private void initView() {
		modify_password_new_psd_tv_count = (TextView) findViewById(R.id.tv_income_detail_money);
		titleBar = (NewTitleBar) findViewById(R.id.tv_income_detail_date);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("意见反馈", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, View.VISIBLE,
				View.VISIBLE, View.GONE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		feedContent = (MyFilterEditText) findViewById(R.id.tv_income_detail_type);
		feedContent.setChineseStations(true, 2);

		feedContent.setMaxLength(500);

		feedContent
				.setOnChineseListener(new MyFilterEditText.OnChineseListener() {

					// Both counts are ints, so they are added before "/500" is appended: count 3
					// and keyCount 2 show "5/500". This label text is exactly what isReachMax
					// later parses.
					public void hasChinese(String s, int keyCount, int count) {
						// 已输入字数
						modify_password_new_psd_tv_count.setText(count
								+ keyCount + "/500");
						modify_password_new_psd_tv_count
								.setTextColor(getResources().getColor(
										R.color.color_gray2));
					}

					// At the limit only the colour changes; the label text stays as hasChinese
					// last set it.
					public void reachMaxLength(String s, int keyCount, int count) {
						// 长度最大
						modify_password_new_psd_tv_count
								.setTextColor(getResources().getColor(
										R.color.translucent_background));
					}
				});

		feedContract = (EditText) findViewById(R.id.cover_item_message);
		submitBtn = (Button) findViewById(R.id.tv_item_message_title);

		submitBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty.
				String s = feedContent.getText().toString().trim();
				if (s.length() == 0) {
					Tools.toastShow("请填写反馈内容");
					return;
				} else {
					String sizeCountString = modify_password_new_psd_tv_count
							.getText().toString();
					// Submission is blocked when the label's current count exceeds its max.
					if (isReachMax(sizeCountString)) {
						return;
					}
				}

				sendData();
			}
		});
	}

	/**
	 * 提交反馈
	 */
	public void sendData() {
		// 显示等待框
		LoadingDialog.showLoadingDialog(this);
		// 提交的数据链接
		String url = WebUtil.toUrl("feedback", WebUtil.MESSAGE_BOX_MODULE,
				null);
		// Form fields for the POST. The contact is added only when it is non-empty, so a blank
		// field sends no whoami key at all.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken()); // token
		params.put("saysomething", feedContent.getText().toString().trim()); // 反馈内容

		String whoiam = feedContract.getText().toString().trim();
		if (whoiam.length() != 0) {
			params.put("whoami", whoiam);
		}

		Log.i("url", url);
		// The first callback handles the reply body and the second only hides the dialog, so the
		// dialog is dismissed on either path.
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					// A missing success key or bad JSON is caught and printed. The dialog is
					// already hidden by then, and no message is shown.
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						Tools.toastShow("反馈成功");
						// 3秒后结束界面
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 3000);
					} else {
						Tools.toastShow("反馈失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/**
	 * 判断输入字数是否超过最大值
	 */
	private boolean isReachMax(String countTextString) {
		// Expects the label to hold two integers separated by "/"; any other text makes parseInt
		// throw. For "501/500", current 501 > max 500 shows a toast and returns true. "500/500"
		// returns false, so exactly the maximum is still allowed.
		boolean b = true;

		String[] str = countTextString.split("/");

		int current = Integer.parseInt(str[0]);
		int max = Integer.parseInt(str[1]);

		if (current > max) {
			Tools.toastShow("最多只能输入" + max + "个");
		} else {
			b = false;
		}

		return b;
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

}
