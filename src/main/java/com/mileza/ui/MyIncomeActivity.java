/*
 * Shows the user's income figures, reloaded from the server on every resume, and opens the
 * withdrawal and statement screens. requsetMyincomeData parses the response into a MyIncome,
 * enables or disables the withdraw button from its canwithdraw flag, and fills the daily-limit
 * line and five amounts. isIncomepwd holds the server's flag and is passed to
 * WithDrawCashActivity, whose result can update it. The mobile number comes from the launching
 * intent under "bind_mobile" and is forwarded under "bindMobile".
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.MyIncome;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

// 我的收入页面
public class MyIncomeActivity extends Activity {
	private TextView tv_my_income_currentmoney, tv_my_income_withdrawing,
			tv_my_income_indeal, tv_my_income_total, tv_my_income_totaldraw,
			tv_my_income_withdraw_maxcount;
	private Button btn_my_income;
	private NewTitleBar my_income_titlebar;

	/**
	 * Lets onActivityResult tell the withdrawal result apart from other results.
	 */
	private final int REQUEST_CODE_FOR_WITHDRAWCASH = 35;

	/**
	 * The {0} placeholder is filled by MessageFormat with the maximum daily withdrawal count, so a
	 * count of 3 puts 3 in that place.
	 */
	private String text = "2、每天只允许提现{0}次，单笔提现需要扣除5元手续费;";
	/**
	 * Becomes null if the launching intent has no "bind_mobile" extra, and is forwarded as it is.
	 */
	private String bindMobile = "";
	
	/**
	 * Stays true until the first response or a withdrawal result sets it.
	 */
	private boolean isIncomepwd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_income);
		bindMobile = getIntent().getStringExtra("bind_mobile");
	}

	@Override
	public void onResume() {
		super.onResume();
		// initView runs on each resume, so the figures are fetched again after returning from the
		// withdrawal screen.
		initView();
		MobclickAgent.onResume(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		my_income_titlebar = (NewTitleBar) findViewById(R.id.my_income_titlebar);
		tv_my_income_currentmoney = (TextView) findViewById(R.id.tv_my_income_currentmoney);
		tv_my_income_withdrawing = (TextView) findViewById(R.id.tv_my_income_withdrawing);
		tv_my_income_indeal = (TextView) findViewById(R.id.tv_my_income_indeal);
		tv_my_income_total = (TextView) findViewById(R.id.tv_my_income_total);
		tv_my_income_totaldraw = (TextView) findViewById(R.id.tv_my_income_totaldraw);
		tv_my_income_withdraw_maxcount = (TextView) findViewById(R.id.tv_my_income_withdraw_maxcount);

		btn_my_income = (Button) findViewById(R.id.btn_my_income);
		btn_my_income.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// This passes the displayed text, which checkPoint has already formatted, for
				// example "12.00".
				i.putExtra("currentmoney", tv_my_income_currentmoney.getText().toString());
				i.putExtra("bindMobile", bindMobile);
				i.putExtra("isIncomepwd", isIncomepwd);
				i.setClass(MyIncomeActivity.this, WithDrawCashActivity.class);
				// It is started for a result so that the returned isincomepwd flag can update the
				// field.
				startActivityForResult(i, REQUEST_CODE_FOR_WITHDRAWCASH);
			}
		});

		my_income_titlebar.setRightImage(R.drawable.loading_icon,View.GONE);
		my_income_titlebar.setLeftText("",View.GONE);
		my_income_titlebar.setCenterImage(R.drawable.loading_icon, 0, 0,View.GONE);
		my_income_titlebar.setRightText("收支明细", View.VISIBLE);
		my_income_titlebar.bindRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyIncomeActivity.this, ShouZhiMingXiActivity.class);
				startActivity(intent);
			}
		});
		my_income_titlebar.setCenterText("我的收入", View.VISIBLE);
		my_income_titlebar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		my_income_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		requsetMyincomeData();
	}

	private void requsetMyincomeData() {
		LoadingDialog.showLoadingDialog(this);
		Map<String, String> params = new HashMap<String, String>();

		params.put("token", SharePerferenceHelper.getToken());
		String myIncomeUrl = WebUtil.toUrl("myincome",
				WebUtil.SHELVE_MANAGE_MODULE, params);

		WebUtil.sendRequest(myIncomeUrl, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				// The dialog is hidden before parsing, so it is gone even if later steps fail.
				LoadingDialog.hideLoadingDialog();

				MyIncome myIncome = FastjsonTools.toJsonObj(jsonString,
						MyIncome.class);
				
				isIncomepwd = myIncome.isIsincomepwd();

				// Enabled and clickable both follow canwithdraw, so the button is fully off when
				// the server forbids withdrawal.
				if (myIncome.isCanwithdraw()) {
					btn_my_income.setEnabled(true);
					btn_my_income.setClickable(true);
				} else {
					btn_my_income.setEnabled(false);
					btn_my_income.setClickable(false);
				}

				tv_my_income_withdraw_maxcount.setText(MessageFormat.format(text, myIncome.getWithdrawMaxCount()));
				
				String currentmoney = myIncome.getCurrentall();
				String withdrawing = myIncome.getCurrentwithdraw();
				String indeal = myIncome.getFrozen();
				String total = myIncome.getAll();
				String totaldraw = myIncome.getAllwithdraw();

				// Each amount goes through checkPoint, so whole numbers show two decimals.
				tv_my_income_currentmoney.setText(checkPoint(currentmoney));
				tv_my_income_indeal.setText(checkPoint(indeal));
				tv_my_income_total.setText(checkPoint(total));
				tv_my_income_withdrawing.setText(checkPoint(withdrawing));
				tv_my_income_totaldraw.setText(checkPoint(totaldraw));

			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				btn_my_income.setEnabled(true);
				btn_my_income.setClickable(false);
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/**
	 * Appends ".00" only when there is no dot: "120" becomes "120.00", but "120.5" stays as it is.
	 * The input must not be null.
	 */
	private String checkPoint(String org) {
		if (org.indexOf(".") < 0)
			return org + ".00";
		else
			return "" + org;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the result code and the request code must match. The extra key is lowercase
		// "isincomepwd", and the current value is the default. onResume runs after this and
		// fetches again, so the next server response sets the flag once more.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_WITHDRAWCASH)
		{
			isIncomepwd = data.getBooleanExtra("isincomepwd", isIncomepwd);
		}
	}
}
