/*
 * Shows the user's asset summary (a main figure, four secondary figures, the withdrawable amount
 * and three action buttons), all filled from one server response. onResume calls requestData each
 * time the screen comes to the foreground; requestData shows a loading dialog, fetches with the
 * stored token and passes a success body to dealWithJson. dealWithJson writes labels, values,
 * explain texts and button flags and messages into fields. onClick later reads those fields to
 * choose between opening the transfer-in, withdraw or detail screens and toasting a message. The
 * five explain icons share one dialog that is built on first use.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.myviews.ProShowExplainDialog;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName ProMyAssetActivity
 * @Description 我的资产界面
 */
public class ProMyAssetActivity extends BaseActivity implements
		View.OnClickListener {

	// 标题
	private NewTitleBar titleBar;

	// 主资产
	private TextView mainShowText;
	private TextView mainShowNum;
	// 资产1
	private TextView show1Text;
	private TextView show1Num;
	// 资产2
	private TextView show2Text;
	private TextView show2Num;
	// 资产3
	private TextView show3Text;
	private TextView show3Num;
	// 资产4
	private TextView show4Text;
	private TextView show4Num;
	// 资产解释说明
	private ImageView explainMain;
	private ImageView explain1;
	private ImageView explain2;
	private ImageView explain3;
	private ImageView explain4;

	// 可提现金额
	private TextView withdrawableMoneyText;

	// 所有描述信息
	private String messageMain;
	private String message1;
	private String message2;
	private String message3;
	private String message4;

	// 底部按钮
	private Button zhuanruBtn;
	private LinearLayout drawcashBtn;
	private LinearLayout detailBtn;
	private TextView drawcashBtnText;
	private TextView detailBtnText;
	private TextView intoAssetBtn;

	// 转入、提现、明细 三个按钮 是否可用
	private boolean zhuanruable = false;
	private boolean drawcashable = false;
	private boolean detailable = false;

	// 转入、提现、明细 三个按钮的消息
	private String zhuanruMsg = "暂时不可用";
	/**
	 * These texts are toasted when the matching flag is false; until a response supplies a button
	 * entry, the false flags and this default text apply.
	 */
	private String drawcashMsg = "暂时不可用";
	private String detailMsg = "暂时不可用";
	// 转入类型 1外部 2内部
	private int btntype = 0;
	/**
	 * Set only when the transfer-in entry is shown, and handed unchanged to the web screen when
	 * btntype is 1.
	 */
	private String payurl = "";

	// 是否设置了提现密码
	private boolean isincomepwd;

	// 可提现金额
	private String withdrawableMoney = "";

	// 说明
	ProShowExplainDialog messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fav_goods);

		// Runs before onResume, so every view field is bound before the first requestData can
		// write to it.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch is repeated on every resume, not once in onCreate, so the figures reload each
		// time the user comes back from a screen this one started.
		requestData();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so Umeng analytics can track the page session.
		MobclickAgent.onPause(this);
	}

	// 初始化界面
	private void initView() {

		titleBar = (NewTitleBar) findViewById(R.id.msd_shop_finish_click);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setCenterText("我的资产", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);

		// 主资产
		mainShowText = (TextView) findViewById(R.id.msd_order_manage_click);
		mainShowNum = (TextView) findViewById(R.id.msd_client_manage_click);
		// 资产1
		show1Text = (TextView) findViewById(R.id.tv_msd_open_sell_money);
		show1Num = (TextView) findViewById(R.id.iv_msd_un_back);
		// 资产2
		show2Text = (TextView) findViewById(R.id.click_msd_invite);
		show2Num = (TextView) findViewById(R.id.msd_apply);
		// 资产3
		show3Text = (TextView) findViewById(R.id.msd_help);
		show3Num = (TextView) findViewById(R.id.msd_invite);
		// 资产4
		show4Text = (TextView) findViewById(R.id.click_msd_apply);
		show4Num = (TextView) findViewById(R.id.fragment_introduce);

		drawcashBtn = (LinearLayout) findViewById(R.id.my_attention_titlebar);
		detailBtn = (LinearLayout) findViewById(R.id.my_fav_goods_titlebar);

		zhuanruBtn = (Button) findViewById(R.id.tv_msd_open_number);
		intoAssetBtn = (TextView) findViewById(R.id.msd_my_earning_click);

		withdrawableMoneyText = (TextView) findViewById(R.id.tv_my_attention_nothing);

		drawcashBtnText = (TextView) findViewById(R.id.lv_my_attention);
		detailBtnText = (TextView) findViewById(R.id.my_fav_nodataId);

		// The four action views and the five explain icons all use this activity as listener;
		// onClick tells them apart by view id.
		drawcashBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
		zhuanruBtn.setOnClickListener(this);
		intoAssetBtn.setOnClickListener(this);

		explainMain = (ImageView) findViewById(R.id.msd_sell_manage_click);
		explain1 = (ImageView) findViewById(R.id.tv_msd_open_discount);
		explain2 = (ImageView) findViewById(R.id.tv_msd_apply);
		explain3 = (ImageView) findViewById(R.id.tv_msd_invite);
		explain4 = (ImageView) findViewById(R.id.fragment_container);

		explainMain.setOnClickListener(this);
		explain1.setOnClickListener(this);
		explain2.setOnClickListener(this);
		explain3.setOnClickListener(this);
		explain4.setOnClickListener(this);
	}

	// 网络请求数据
	private void requestData() {
		LoadingDialog.showLoadingDialog(ProMyAssetActivity.this);
		String url = WebUtil.toUrl("myasset", WebUtil.PRO_ASSET, null);
		Log.i("asseturl", url);
		// The token is appended after the log call, so the logged URL does not contain it.
		url = url + "&token=" + SharePerferenceHelper.getToken();
		// The second callback is the failure path: it only hides the loading dialog and leaves the
		// figures from the last successful load on screen.
		WebUtil.sendRequest(url, null, new IWebCallback() {

			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithJson(jsonString);
			}
		}, new IWebCallback() {

			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	// 处理数据
	private void dealWithJson(String jsonString) {
		// A non-success body is handled in the else branch, which toasts its "message"; if that
		// body cannot be parsed, nothing is shown.
		if (WebUtil.isSuccessCallback(jsonString)) {
			try {
				// Any missing required key throws and jumps to the catch, so parsing stops there.
				// For example, if "show3" is absent, the main figure, show1 and show2 are updated,
				// while show3, show4, the withdrawable amount and the buttons keep their previous
				// values.
				JSONObject obj = new JSONObject(jsonString);

				// 主资产
				JSONObject mainShow = obj.getJSONObject("mainshow");
				String mainKey = mainShow.getString("key");
				mainShowText.setText(mainKey);

				String mainValue = mainShow.getString("value");
				// optString yields an empty string for an absent key, so a missing color means the
				// value is shown as plain text.
				String mainColor = mainShow.optString("color");

				String msgmain = mainShow.optString("message");
				// The explain icon appears only when the server sends a message text, so a click
				// on it always finds a text from some response.
				if (!TextUtils.isEmpty(msgmain)) {
					messageMain = msgmain;
					explainMain.setVisibility(View.VISIBLE);
				} else {
					explainMain.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(mainColor)) {
					// The color is applied over the whole value, from index 0 to its length.
					mainShowNum.setText(Tools.setStringColor(mainValue, 0,
							mainValue.length(), mainColor));
				} else {
					mainShowNum.setText(mainValue);
				}

				// 资产1
				JSONObject show1 = obj.getJSONObject("show1");
				// Same key, value, color and message handling as the main figure, repeated for
				// show1 to show4.
				String sho1Key = show1.getString("key");
				show1Text.setText(sho1Key);
				String show1Value = show1.getString("value");
				String show1Color = show1.optString("color");

				String msg1 = show1.optString("message");
				if (!TextUtils.isEmpty(msg1)) {
					message1 = msg1;
					explain1.setVisibility(View.VISIBLE);
				} else {
					explain1.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(show1Color)) {
					show1Num.setText(Tools.setStringColor(show1Value, 0,
							show1Value.length(), show1Color));
				} else {
					show1Num.setText(show1Value);
				}

				// 资产2
				JSONObject show2 = obj.getJSONObject("show2");
				String sho2Key = show2.getString("key");
				show2Text.setText(sho2Key);
				String show2Value = show2.getString("value");
				String show2Color = show2.optString("color");

				String msg2 = show2.optString("message");
				if (!TextUtils.isEmpty(msg2)) {
					message2 = msg2;
					explain2.setVisibility(View.VISIBLE);
				} else {
					explain2.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(show2Color)) {
					show2Num.setText(Tools.setStringColor(show2Value, 0,
							show2Value.length(), show2Color));
				} else {
					show2Num.setText(show2Value);
				}

				// 资产3
				JSONObject show3 = obj.getJSONObject("show3");
				String sho3Key = show3.getString("key");
				show3Text.setText(sho3Key);
				String show3Value = show3.getString("value");
				String show3Color = show3.optString("color");

				String msg3 = show3.optString("message");
				if (!TextUtils.isEmpty(msg3)) {
					message3 = msg3;
					explain3.setVisibility(View.VISIBLE);
				} else {
					explain3.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(show3Color)) {
					show3Num.setText(Tools.setStringColor(show3Value, 0,
							show3Value.length(), show3Color));
				} else {
					show3Num.setText(show3Value);
				}

				// 资产4
				JSONObject show4 = obj.getJSONObject("show4");
				String sho4Key = show4.getString("key");
				show4Text.setText(sho4Key);
				String show4Value = show4.getString("value");
				String show4Color = show4.optString("color");

				String msg4 = show4.optString("message");
				if (!TextUtils.isEmpty(msg4)) {
					message4 = msg4;
					explain4.setVisibility(View.VISIBLE);
				} else {
					explain4.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(show4Color)) {
					show4Num.setText(Tools.setStringColor(show4Value, 0,
							show4Value.length(), show4Color));
				} else {
					show4Num.setText(show4Value);
				}

				// 可提现资产
				withdrawableMoney = obj.getString("withdrawablemoney");
				// The raw string is kept in the field so it can go into the withdraw Intent; the
				// "￥" prefix is added only for display.
				withdrawableMoneyText.setText("￥" + withdrawableMoney);

				// 按钮
				JSONArray btn = obj.getJSONArray("btn");
				// Entries are matched by position: 0 is transfer-in, 1 is withdraw and 2 is
				// detail. Extra entries are ignored, and any position the array lacks keeps its
				// current flag and message.
				for (int i = 0; i < btn.length(); i++) {
					JSONObject objBtn = btn.getJSONObject(i);

					String name = objBtn.getString("name");
					boolean useable = objBtn.getBoolean("useable");
					// name, useable and message are required on every entry, so one incomplete
					// entry aborts the loop and leaves all later entries unapplied.
					String message = objBtn.getString("message");

					switch (i) {
					// 转入
					case 0:
						// When isshow is false, the other fields of this entry are not read, so
						// zhuanruable, btntype and payurl keep their earlier values.
						boolean isshow = objBtn.getBoolean("isshow");
						if (!isshow) {// 转入按钮 不显示
							zhuanruBtn.setVisibility(View.GONE);
						} else {
							zhuanruBtn.setText(name);
							zhuanruMsg = message;
							zhuanruable = useable;
							// 转入类型 1外部 2内部
							btntype = objBtn.getInt("btntype");
							// 如果是外部转入，需要后台传一个转入链接过来
							payurl = objBtn.getString("url");
						}
						break;

					// 提现
					case 1:
						drawcashBtnText.setText(name);
						drawcashMsg = message;
						drawcashable = useable;
						break;

					// 明细
					case 2:
						detailBtnText.setText(name);
						detailMsg = message;
						detailable = useable;
						break;

					default:
						break;
					}

					// isincomepwd is read from the top-level object on each pass, so an empty btn
					// array leaves it unchanged.
					isincomepwd = obj.getBoolean("isincomepwd");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject obj = new JSONObject(jsonString);
				Tools.toastShow(obj.getString("message"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		Intent i;
		// Each case below is keyed by the id bound to the view in initView.
		switch (v.getId()) {
		case R.id.msd_sell_manage_click:
			showMsgDialog(messageMain);
			break;

		// 立即转入
		case R.id.msd_my_earning_click:
			// This view always opens the stock goods screen, without checking zhuanruable or
			// btntype.
			Intent kucunIntent = new Intent(this, ProKucunGoodsActivity.class);
			startActivity(kucunIntent);

			break;
		case R.id.tv_msd_open_number:
			// 如果有权限转入 再检测转入类型
			if (zhuanruable) {
				// Only btntype 1 or 2 leads anywhere; any other value, including the initial 0,
				// does nothing here, even when the button is usable.
				if (btntype == 1) {// 外部转入
					i = new Intent(ProMyAssetActivity.this,
							ProWebActivity.class);
					i.putExtra("ispayurl", true);
					i.putExtra("url", payurl);
					startActivity(i);
				} else if (btntype == 2) {// 内部转入
					i = new Intent(ProMyAssetActivity.this,
							ProChangeIntoActivity.class);
					startActivity(i);
				}
			} else {
				// 否则提示不可转入消息
				Tools.toastShow(zhuanruMsg);
			}
			break;

		// 资产说明
		case R.id.tv_msd_open_discount:
			showMsgDialog(message1);
			break;
		case R.id.tv_msd_invite:
			showMsgDialog(message3);
			break;
		case R.id.tv_msd_apply:
			showMsgDialog(message2);
			break;
		case R.id.fragment_container:
			showMsgDialog(message4);
			break;

		// 提现
		case R.id.my_attention_titlebar:
			if (drawcashable) {
				i = new Intent();
				// The withdraw screen receives the unformatted amount string and the password
				// flag, both taken from the last successful response.
				i.putExtra("currentmoney", withdrawableMoney);
				i.putExtra("isIncomepwd", isincomepwd);
				i.setClass(ProMyAssetActivity.this, WithDrawCashActivity.class);
				startActivity(i);
			} else {
				Tools.toastShow(drawcashMsg);
			}
			break;
		// 明细
		case R.id.my_fav_goods_titlebar:
			// As with withdraw, a false flag toasts the server's text instead of navigating.
			if (detailable) {
				Intent detailIntent = new Intent(ProMyAssetActivity.this,
						ProIncomeDetailActivity.class);
				startActivity(detailIntent);
			} else {
				Tools.toastShow(detailMsg);
			}
			break;
		default:
			break;
		}
	}

	private void showMsgDialog(String msg) {
		// The dialog is created once and reused; its callback closes it through the field rather
		// than the dialog argument.
		if (messageDialog == null) {
			messageDialog = new ProShowExplainDialog(ProMyAssetActivity.this,
					new ProShowExplainDialog.ProShowExplainCallBack() {
						@Override
						public void clickEvent(ProShowExplainDialog dialog) {
							messageDialog.hideLoadingDialog();
						}
					});
		}
		// Each explain icon overwrites the shared dialog's text before showing it.
		messageDialog.setMsg(msg);
		messageDialog.show();
	}

}
