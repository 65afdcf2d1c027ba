/*
 * Lets the user withdraw part of their balance to a bank card. The available amount and whether a
 * withdrawal password exists come in as extras; each resume fetches the default card, whose id and
 * presence decide what the card row and the submit button do. Every edit of the amount is
 * rechecked by moneyIsRight, and submit runs the same check, then either asks for the password in
 * a dialog and posts the withdrawal, or first sends the user to set a password. A successful
 * withdrawal opens the detail screen with the server's figures; backing out returns the current
 * password flag to the caller.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.enjoylife.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WithDrawCashActivity extends Activity implements View.OnClickListener {

	/**
	 * Three request codes tell onActivityResult which screen returned: adding a card, choosing a
	 * card, or setting the withdrawal password.
	 */
	private final int REQUEST_CODE_FOR_ADDBANKCARD = 33;// 请求码
	private final int REQUEST_CODE_FOR_CHOOSEBANKCARD = 34;// 请求码
	private final int REQUEST_CODE_FOR_SETUP = 35;// 请求码
	// 标题
	private NewTitleBar titleBar;
	private EditText withdrawcashMoney;

	// 添加银行卡
	private LinearLayout withdrawcashAddBankBtn;
	private ImageView withdrawcashAddBankIcon;
	private TextView withdrawcashAddBankText;
	private TextView withdrawcashAddBankInfo;
	private TextView withdrawcashMsgText;
	private Button withdrawcashSubmitBtn;

	/**
	 * Available balance as text; moneyIsRight parses it with Double.parseDouble on every check and
	 * the hint shows it verbatim.
	 */
	private String currentmoney = "0";
	/**
	 * True once the server reported a default card; the card row then opens the card chooser
	 * instead of the add-card screen.
	 */
	private boolean hasDefault = false;
	/**
	 * Id of the default card; submit does nothing while it is empty.
	 */
	private String cardid = "";

	private BitmapUtils bitmapUtils;
	/**
	 * Whether a withdrawal password is already set; becomes true after the setup screen returns
	 * RESULT_OK.
	 */
	private boolean isIncomepwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash_page);
		currentmoney = getIntent().getStringExtra("currentmoney");
		bitmapUtils = new BitmapUtils(this);
		isIncomepwd = getIntent().getBooleanExtra("isIncomepwd", false);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the default card on each resume so changes made on the card screens show up.
		getDefaultBankCard();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {

		titleBar = (NewTitleBar) findViewById(com.mileza.R.id.xunxian_titlebar);
		titleBar.setCenterText("提现", View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(com.mileza.R.drawable.loading_icon, View.GONE);
		titleBar.setCenterImage(com.mileza.R.drawable.loading_icon, 0, 0, View.GONE);
		titleBar.setLeftImage(com.mileza.R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		withdrawcashMoney = (EditText) findViewById(com.mileza.R.id.lv_xunxian_shops);

		withdrawcashAddBankBtn = (LinearLayout) findViewById(R.id.withdrawcashAddBankBtn);
		withdrawcashAddBankBtn.setOnClickListener(this);
		withdrawcashAddBankIcon = (ImageView) findViewById(com.mileza.R.id.edit_shelf_manage_list_item_pic);
		withdrawcashAddBankText = (TextView) findViewById(com.mileza.R.id.edit_sshelf_manage_list_item_pic_layer);
		withdrawcashAddBankInfo = (TextView) findViewById(R.id.withdrawcashAddBankInfo);
		withdrawcashMsgText = (TextView) findViewById(com.mileza.R.id.buy_webview1);
		withdrawcashSubmitBtn = (Button) findViewById(R.id.withdrawcashSubmitBtn);
		withdrawcashSubmitBtn.setOnClickListener(this);

		// The hint text starts with a five-character prefix, so the range 5 to 5 + length passed
		// below covers just the amount; for "250.5" that is characters 5 to 10.
		String hintText = "当前可提现" + currentmoney + "元";

		withdrawcashMoney.setHint(Tools.setStringColor(hintText, 5, 5 + currentmoney.length()));
		withdrawcashMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String content = s.toString();
					// The result is ignored here; the call only updates the message line as the
					// user types.
					moneyIsRight(content);
				}
			}

		});
	}

	/**
	 * Returns true only if the amount passes each rule in order: at most two decimals, at least
	 * 100, no more than the balance, no more than 500000; the first failing rule's message is
	 * shown. Empty text or a lone "." hides the message but still returns false.
	 */
	private boolean moneyIsRight(String content) {

		Double currentmoneyInt = Double.parseDouble(currentmoney);
		if (!content.equals("") && !content.equals(".")) {
			Double money = Double.parseDouble(content);
			// Counts digits after the point: for "12.345" the length is 6 and the point is at
			// index 2, so 6 - 1 - 2 = 3 exceeds 2; "12.34" gives 2 and passes.
			if (content.contains(".") && content.length() - 1 - content.indexOf(".") > 2) {
				withdrawcashMsgText.setText("您提现的金额小数点不能超过2位");
				withdrawcashMsgText.setVisibility(View.VISIBLE);
			} else if (money < 100) {
				withdrawcashMsgText.setText("提现的金额不能小于100元");
				withdrawcashMsgText.setVisibility(View.VISIBLE);
			} else if (money > currentmoneyInt) {
				withdrawcashMsgText.setText("提现的金额不能大于" + currentmoneyInt + "元");
				withdrawcashMsgText.setVisibility(View.VISIBLE);
			} else if (money > 500000) {
				withdrawcashMsgText.setText("提现的金额不能大于于50万");
				withdrawcashMsgText.setVisibility(View.VISIBLE);
			} else {
				withdrawcashMsgText.setVisibility(View.INVISIBLE);
				return true;
			}
		} else {
			withdrawcashMsgText.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawcashAddBankBtn:
			Intent i = new Intent();
			// Without a default card the row leads to adding one, otherwise to choosing among
			// cards; either result reloads the default card.
			if (!hasDefault) {
				i.setClass(WithDrawCashActivity.this, AddBankCardActivity.class);
				startActivityForResult(i, REQUEST_CODE_FOR_ADDBANKCARD);
			} else {
				i.setClass(WithDrawCashActivity.this, ChooseBankcardPageActivity.class);
				startActivityForResult(i, REQUEST_CODE_FOR_CHOOSEBANKCARD);
			}
			break;
		case R.id.withdrawcashSubmitBtn:
			if (moneyIsRight(withdrawcashMoney.getText().toString())) {
				// Both a valid amount and a known card id are needed; with no card the tap is
				// silently ignored.
				if (!TextUtils.isEmpty(cardid)) {
					if (isIncomepwd) {
						showInputPasswordDialog();
					} else {
						// No password yet: the setup screen receives the amount and card id, and
						// its RESULT_OK flips isIncomepwd so the next submit asks for the password
						// here.
						Intent intent = new Intent(WithDrawCashActivity.this, SetUpWithDrawPasswordActivity.class);
						intent.putExtra("withdrawcashMoney", withdrawcashMoney.getText().toString().trim());
						intent.putExtra("cardid", cardid);
						startActivityForResult(intent, REQUEST_CODE_FOR_SETUP);
					}
				}
			} else {
				Tools.toastShow("请填入合适的金额");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Returning here is followed by onResume, which loads the default card again as well.
			if (requestCode == REQUEST_CODE_FOR_ADDBANKCARD) {
				getDefaultBankCard();
			}
			else if (requestCode == REQUEST_CODE_FOR_CHOOSEBANKCARD) {
				getDefaultBankCard();
			}
			else if(requestCode == REQUEST_CODE_FOR_SETUP){
				isIncomepwd = true;
			}
		}
	}

	private void getDefaultBankCard() {
		LoadingDialog.showLoadingDialog(WithDrawCashActivity.this);
		String url = WebUtil.toUrl("defaultbankcardinfo", WebUtil.MYINCOME_MODULE, null);
		// 日志中不输出 token
		Log.i("defaulturl", url);
		url = url + "&" + "token=" + SharePerferenceHelper.getToken();
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				Log.i("defaultBank", jsonString);
				LoadingDialog.hideLoadingDialog();
				try {
					// Anything not starting with "{" is taken as having no default card, so the
					// row reverts to the add-card state and hasDefault is cleared.
					if (jsonString.startsWith("{")) {
						JSONObject obj = new JSONObject(jsonString);
						String cardicon = obj.getString("cardicon");
						String cardname = obj.getString("cardname");
						String cardinfo = obj.getString("cardinfo");
						// Kept for submit and for the withdrawal request.
						cardid = obj.getString("cardid");
						
						withdrawcashAddBankInfo.setText(cardinfo);
						withdrawcashAddBankInfo.setVisibility(View.VISIBLE);
						withdrawcashAddBankText.setText(cardname);
						bitmapUtils.display(withdrawcashAddBankIcon, cardicon);
						hasDefault = true;
					} else {
						withdrawcashAddBankInfo.setVisibility(View.GONE);
						withdrawcashAddBankText.setText("添加银行卡");
						withdrawcashAddBankIcon.setImageResource(com.mileza.R.drawable.xiaoxi_icon_new);
						hasDefault = false;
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
	 * 输入提现密码的对话框
	 */
	private void showInputPasswordDialog() {
		// The amount is read once when the dialog opens, so the figure shown and the one sent
		// match.
		final String money = withdrawcashMoney.getText().toString().trim();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		dialog.show();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels; // 屏幕宽度
		// The dialog is 80% of screen width and 70% of that in height: a 1080-pixel-wide screen
		// gives 864 by 604.
		int w = (int) (width * 0.8);
		int h = (int) (w * 0.7);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = w; // 设置弹出框的宽度
		params.height = h;
		dialog.getWindow().setAttributes(params);

		window.setBackgroundDrawable(new BitmapDrawable()); // 背景色透明
		window.setContentView(com.mileza.R.layout.downloadnotification);

		TextView tv_money = (TextView) dialog.findViewById(com.mileza.R.id.feedContactNum);
		final EditText et = (EditText) dialog.findViewById(com.mileza.R.id.feed_back_submitBtn);

		Button btn_left = (Button) dialog.findViewById(com.mileza.R.id.yingdao_shareId);
		Button btn_right = (Button) dialog.findViewById(com.mileza.R.id.findgood_comment_item_head);

		tv_money.setText("￥" + money);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String psd = et.getText().toString();
				// An empty password keeps the dialog open with a prompt; otherwise the dialog
				// closes before the request starts.
				if (!TextUtils.isEmpty(psd)) {
					dialog.dismiss();
					applywithdraw(psd, cardid, money);
				} else {
					Tools.toastShow("请输入密码");
				}
			}
		});
		dialog.show();

	}

	private void applywithdraw(String incomepwd, String cardid, String sumofmoney) {
		LoadingDialog.showLoadingDialog(WithDrawCashActivity.this);
		String url = WebUtil.toUrl("applywithdraw", WebUtil.MYINCOME_MODULE, null);
		Map<String, String> params = new HashMap<String, String>();
		// The token goes in the POST body here, whereas the default-card request carries it in the
		// query string.
		params.put("token", SharePerferenceHelper.getToken());
		params.put("sumofmoney", sumofmoney);
		params.put("incomepwd", incomepwd);
		params.put("cardid", cardid);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					boolean success = obj.getBoolean("success");
					// On success the receipt fields go to the detail screen and this one finishes;
					// a missing key throws JSONException, which is caught below and only hides the
					// spinner.
					if(success){
						String account = obj.getString("account");
						String tradingamout = obj.getString("tradingamount");
						String time = obj.getString("time");
						String trademo = obj.getString("tradeno");
						String arrivalamount = obj.getString("arrivalamount");
						String counterfee = obj.getString("counterfee");
						obj.getString("bankname");
						
						Intent i = new Intent();
						i.putExtra(DrawcashDetailActivity.Account_Key, account);
						i.putExtra(DrawcashDetailActivity.Amount_Key, tradingamout);
						i.putExtra(DrawcashDetailActivity.Apply_Time_Key, time);
						i.putExtra(DrawcashDetailActivity.Deal_Code_Key, trademo);
						i.putExtra(DrawcashDetailActivity.Recive_Amount_Key,	arrivalamount);
						i.putExtra(DrawcashDetailActivity.Fee_Key, counterfee);
						i.setClass(WithDrawCashActivity.this, DrawcashDetailActivity.class);
						startActivity(i);
						finish();
					}else{
						String msg = obj.getString("message");
						Tools.toastShow(msg);
					}
					// Hidden on both the success and failure branches, and in the catch for parse
					// errors.
					LoadingDialog.hideLoadingDialog();
				} catch (Exception e) {
					e.printStackTrace();
					LoadingDialog.hideLoadingDialog();
				}

			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				// Network or server error path: only the spinner is cleared.
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK carrying the password flag, so the caller learns whether a
		// password was set here.
		Intent intent = new Intent();
		intent.putExtra("isincomepwd", isIncomepwd);
		setResult(RESULT_OK, intent);
		finish();
	}
}
