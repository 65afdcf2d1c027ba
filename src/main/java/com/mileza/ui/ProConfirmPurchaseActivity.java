/*
 * Shows a stock purchase confirmation for one order and lets the user pay offline or online,
 * optionally covering part of the total from an account balance. onCreate builds the view lists,
 * then requestData fetches the order. dealWithJson fills label rows, the balance block, up to
 * three payment rows, the bottom total and the two buttons from the response. The switch and edit
 * text watcher then keep the fields balance and the bottom text in step with what the user enters,
 * capped by paymoney and balancemoney. The submit methods send orderid and the chosen state and
 * route to a web pay page or the success screen.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ChangeIntoPayModule;
import com.mileza.module.MapModule;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles the three payment rows and both submit buttons, dispatching by view id.
 */
public class ProConfirmPurchaseActivity extends BaseActivity implements
		View.OnClickListener {
	private NewTitleBar titleBar;
	/**
	 * The five key views and five value views are stored in order in lableKeyArr and
	 * lableValueArr, so entry i of the server's "lable" array lands in row i.
	 */
	private TextView comfirm_pro_tv1, comfirm_pro_tv2, comfirm_pro_tv3,
			comfirm_pro_tv4, comfirm_pro_tv5, comfirm_pro_value1,comfirm_pro_value2,
			comfirm_pro_value3, comfirm_pro_value4, comfirm_pro_value5;
	private TextView comfirm_pro_message, comfirm_pro_botton_tv,comfirm_pro_balancetitle;
	private Button comfirm_pro_btn_outline, comfirm_pro_btn_online;
	private CheckBox comfirm_pro_balance_switchbtn;
	private EditText comfirm_pro_balance_edt;
	private LinearLayout comfirm_pro_pay1, comfirm_pro_pay2, comfirm_pro_pay3,comfirm_pro_balancemoneyblock,comfirm_pro_balancemoneyblock2;
	private ImageView comfirm_pro_pay1_img, comfirm_pro_pay2_img,comfirm_pro_pay3_img;
	private TextView comfirm_pro_pay1_tv, comfirm_pro_pay2_tv,comfirm_pro_pay3_tv,comfirm_pro_balance_content0,comfirm_pro_balance_content1,comfirm_pro_balance_content2;
	
	/**
	 * Read from the intent extra "orderid" and sent with every request on this screen.
	 */
	private String orderid;
	/**
	 * paymoney is the order total and balancemoney the usable balance, both set by dealWithJson;
	 * they stay 0.0 until a successful response arrives.
	 */
	private double paymoney,balancemoney;
	/**
	 * Parts of the bottom line, taken from the second "other" entry; when bottonColor is set, only
	 * the text after bottonKey is colored.
	 */
	private String bottonKey,bottonValue,bottonColor ;
	
	/**
	 * Title and three content views of the balance block, filled by index from the "balanceblock"
	 * array.
	 */
	private ArrayList<TextView> balanceblock = new ArrayList<TextView>();
	private ArrayList<TextView> lableKeyArr = new ArrayList<TextView>();
	private ArrayList<TextView> lableValueArr = new ArrayList<TextView>();
	private ArrayList<LinearLayout> typeArr = new ArrayList<LinearLayout>();
	private ArrayList<ImageView> typeimgArr = new ArrayList<ImageView>();
	private ArrayList<TextView> typetvArr = new ArrayList<TextView>();
	/**
	 * Payment types from the server, appended in dealWithJson; index i matches payment row i in
	 * typeArr, typetvArr and typeimgArr.
	 */
	private ArrayList<ChangeIntoPayModule> typeData = new ArrayList<ChangeIntoPayModule>();
	/**
	 * Sent as "paytype" by submitOnline; starts as "1" and is replaced by the first server type on
	 * load or by the row the user taps.
	 */
	private String submitPayType = "1";
	/**
	 * Amount of balance to apply; an empty string means none, and submitOnline then omits the
	 * "balance" parameter.
	 */
	private String balance = "";
	/**
	 * Keeps the server's isshow flag for the offline button, so unchecking the balance switch can
	 * restore its visibility.
	 */
	private boolean outlineShow = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_shop);
		orderid = getIntent().getStringExtra("orderid");
		// initView must run before requestData because dealWithJson writes into the views and
		// lists that initView fills.
		initView();
		requestData();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.activity_collect_shop_lv);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("进货确认", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 0, 0,
				View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comfirm_pro_tv1 = (TextView) findViewById(R.id.activity_collect_shop_ll_empty);
		comfirm_pro_tv2 = (TextView) findViewById(R.id.activity_editelogisticsnum_titlebar);
		comfirm_pro_tv3 = (TextView) findViewById(R.id.activity_editelogisticsnum_tv_count);
		comfirm_pro_tv4 = (TextView) findViewById(R.id.webview_goods_introduction);
		comfirm_pro_tv5 = (TextView) findViewById(R.id.ib_go_buy);
		lableKeyArr.add(comfirm_pro_tv1);
		lableKeyArr.add(comfirm_pro_tv2);
		lableKeyArr.add(comfirm_pro_tv3);
		lableKeyArr.add(comfirm_pro_tv4);
		lableKeyArr.add(comfirm_pro_tv5);
		
		comfirm_pro_value1 = (TextView) findViewById(R.id.activity_collect_shop_tv_empty);
		comfirm_pro_value2 = (TextView) findViewById(R.id.activity_editelogisticsnum_et_myfilteret);
		comfirm_pro_value3 = (TextView) findViewById(R.id.goods_introduction_titlebar);
		comfirm_pro_value4 = (TextView) findViewById(R.id.rl_foot_banner);
		comfirm_pro_value5 = (TextView) findViewById(R.id.ib_go_like);
		lableValueArr.add(comfirm_pro_value1);
		lableValueArr.add(comfirm_pro_value2);
		lableValueArr.add(comfirm_pro_value3);
		lableValueArr.add(comfirm_pro_value4);
		lableValueArr.add(comfirm_pro_value5);
		
		comfirm_pro_message = (TextView) findViewById(R.id.activity_mastersay_rl_page1);
		comfirm_pro_botton_tv = (TextView) findViewById(R.id.activity_mastersay_rl_1);
		comfirm_pro_btn_outline = (Button) findViewById(R.id.activity_mastersay_tv_title);
		comfirm_pro_btn_outline.setOnClickListener(this);
		comfirm_pro_btn_online = (Button) findViewById(R.id.activity_mastersay_tv_subtitle);
		comfirm_pro_btn_online.setOnClickListener(this);
		
		comfirm_pro_pay1 = (LinearLayout) findViewById(R.id.stock);
		comfirm_pro_pay2 = (LinearLayout) findViewById(R.id.tv1);
		comfirm_pro_pay3 = (LinearLayout) findViewById(R.id.btn2);
		comfirm_pro_pay1.setOnClickListener(this);
		comfirm_pro_pay2.setOnClickListener(this);
		comfirm_pro_pay3.setOnClickListener(this);
		typeArr.add(comfirm_pro_pay1);
		typeArr.add(comfirm_pro_pay2);
		typeArr.add(comfirm_pro_pay3);
		
		comfirm_pro_pay1_tv = (TextView) findViewById(R.id.join_buy);
		comfirm_pro_pay2_tv = (TextView) findViewById(R.id.btn1);
		comfirm_pro_pay3_tv = (TextView) findViewById(R.id.tv3);
		typetvArr.add(comfirm_pro_pay1_tv);
		typetvArr.add(comfirm_pro_pay2_tv);
		typetvArr.add(comfirm_pro_pay3_tv);
		
		comfirm_pro_pay1_img = (ImageView) findViewById(R.id.btn);
		comfirm_pro_pay2_img = (ImageView) findViewById(R.id.tv2);
		comfirm_pro_pay3_img = (ImageView) findViewById(R.id.id_switch_tab_ll);
		typeimgArr.add(comfirm_pro_pay1_img);
		typeimgArr.add(comfirm_pro_pay2_img);
		typeimgArr.add(comfirm_pro_pay3_img);
		
		comfirm_pro_balancemoneyblock = (LinearLayout) findViewById(R.id.id_tab_ll_1);
		comfirm_pro_balancemoneyblock2 = (LinearLayout) findViewById(R.id.tab_tv_2);
		comfirm_pro_balancetitle = (TextView) findViewById(R.id.tab_tv_1);
		comfirm_pro_balance_content0 = (TextView) findViewById(R.id.id_tab_ll_3);
		comfirm_pro_balance_content1 = (TextView) findViewById(R.id.tab_tv_3);
		comfirm_pro_balance_content2 = (TextView) findViewById(R.id.activity_mastersay_cfl);
		comfirm_pro_balance_edt = (EditText) findViewById(R.id.id_tab_line_iv);
		comfirm_pro_balance_switchbtn = (CheckBox) findViewById(R.id.id_tab_ll_2);
		balanceblock.add(comfirm_pro_balancetitle);
		balanceblock.add(comfirm_pro_balance_content0);
		balanceblock.add(comfirm_pro_balance_content1);
		balanceblock.add(comfirm_pro_balance_content2);
		// Checking the switch shows the amount input, hides the offline button and pre-fills the
		// largest usable amount via recovery(). Unchecking clears balance and shows bottonKey plus
		// the raw paymoney double, e.g. "128.0".
		comfirm_pro_balance_switchbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					comfirm_pro_balancemoneyblock2.setVisibility(View.VISIBLE);
					comfirm_pro_btn_outline.setVisibility(View.GONE);
					recovery();
				} else {
					comfirm_pro_balancemoneyblock2.setVisibility(View.GONE);
					comfirm_pro_btn_outline.setVisibility(outlineShow ? View.VISIBLE : View.GONE);
					balance = "";
					if (TextUtils.isEmpty(bottonColor)) {
						comfirm_pro_botton_tv.setText(bottonKey+paymoney);
					} else {
						// setStringColor colors from the end of the key to the end of the string,
						// so only the amount is colored.
						comfirm_pro_botton_tv.setText(Tools.setStringColor(bottonKey+paymoney, bottonKey.length(), (bottonKey+paymoney).length(), bottonColor));
					}
				}
			}
		});
		comfirm_pro_balance_edt.addTextChangedListener(new TextWatcher() {
			// Keeps at most two decimals, prefixes a lone "." with "0" and drops leading zeros
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// With "12.345" the dot is at index 2 and 6 - 1 - 2 = 3 digits follow, so the
					// text is cut to "12.34". The setText call runs this watcher again on the
					// shortened text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						comfirm_pro_balance_edt.setText(s);
						comfirm_pro_balance_edt.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." and the cursor goes after the dot at position 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					comfirm_pro_balance_edt.setText(s);
					comfirm_pro_balance_edt.setSelection(2);
				}
				// Text like "05" is cut back to "0", so no digit can follow a leading zero, while
				// "0.5" is kept because its second character is the dot.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						comfirm_pro_balance_edt.setText(s.subSequence(0, 1));
						comfirm_pro_balance_edt.setSelection(1);
						return;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String Strs = comfirm_pro_balance_edt.getText().toString();
				// Empty text restores the server's bottom value and clears the balance.
				if (!Strs.trim().equals("")) {
					// Parsing is done on the current edit text rather than on s. The balance cap
					// is checked before the total cap. With paymoney 100, balancemoney 30 and an
					// entry of 50, recovery sets "30.0". The watcher re-runs, 30 passes both
					// checks, balance becomes "30.0" and the bottom shows "￥70.0".
					double ss = Double.parseDouble(Strs);
					if (ss > balancemoney) {
						recovery();
						Tools.toastShow("不能超过余额");
					} else if (ss > paymoney) {
						recovery();
						Tools.toastShow("不能超过总价");
					}else{
						balance = Strs;
						// The difference is plain double subtraction concatenated without
						// formatting, e.g. 100 - 30.5 shows "￥69.5".
						double result = paymoney - ss;
						String showPrice = "￥"+result;
						if (TextUtils.isEmpty(bottonColor)) {
							comfirm_pro_botton_tv.setText(bottonKey + showPrice);
						} else {
							comfirm_pro_botton_tv.setText(Tools.setStringColor((bottonKey + showPrice), bottonKey.length(), (bottonKey + showPrice).length(), bottonColor));
						}
					}
				} else {
					balance = "";
					if (TextUtils.isEmpty(bottonColor)) {
						comfirm_pro_botton_tv.setText(bottonKey + bottonValue);
					} else {
						comfirm_pro_botton_tv.setText(Tools.setStringColor((bottonKey + bottonValue), bottonKey.length(), (bottonKey + bottonValue).length(), bottonColor));
					}
				}
			}
		});
	}

	/**
	 * Puts the smaller of paymoney and balancemoney into the input and into balance; on a tie
	 * paymoney is used. The setText call fires the watcher, which sets balance again and redraws
	 * the bottom text.
	 */
	private void recovery() {
		if (paymoney <= balancemoney) {
			comfirm_pro_balance_edt.setText(""+paymoney);
			balance = ""+paymoney;
		}else{
			comfirm_pro_balance_edt.setText(""+balancemoney);
			balance = ""+balancemoney;
		}
	}
	
	/**
	 * GET to "checkstockgoods" with token and orderid appended to the URL. Both callbacks hide the
	 * dialog and pass the body to dealWithJson, which decides success itself through
	 * isSuccessCallback.
	 */
	private void requestData() {
		LoadingDialog.showLoadingDialog(this);
		String url = WebUtil.toUrl("checkstockgoods", WebUtil.PRO_SHOPGOOD,
				null);
		url = url + "&token=" + SharePerferenceHelper.getToken() + "&orderid="
				+ orderid;
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithJson(jsonString);
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithJson(jsonString);
			}
		});
	}

	/**
	 * On success every value is read with strict getters, so a missing key or bad JSON jumps to
	 * the catch and leaves the remaining views as they were. On failure the server's "message" is
	 * shown as a toast.
	 */
	private void dealWithJson(String jsonString) {
		if (WebUtil.isSuccessCallback(jsonString)) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				if (obj.getBoolean("canusebalance")) {
					comfirm_pro_balancemoneyblock.setVisibility(View.VISIBLE);
				} else {
					comfirm_pro_balancemoneyblock.setVisibility(View.GONE);
				}
				// Both amounts are stored before any UI is filled, so later watcher and switch
				// callbacks compare against server values.
				paymoney = obj.getDouble("paymoney");
				balancemoney = obj.getDouble("balancemoney");
				
				JSONArray lable = obj.getJSONArray("lable");
				JSONArray paytypes = obj.getJSONArray("paytypes");
				JSONArray other = obj.getJSONArray("other");
				JSONArray btn = obj.getJSONArray("btn");
				JSONArray balanceblocks = obj.getJSONArray("balanceblock");
				
				List<MapModule> lableArr = FastjsonTools.toJsonArray(lable.toString(), MapModule.class);
				List<MapModule> otherArr = FastjsonTools.toJsonArray(other.toString(), MapModule.class);
				List<MapModule> balanceArr = FastjsonTools.toJsonArray(balanceblocks.toString(), MapModule.class);
				List<ChangeIntoPayModule> paytypesArr = FastjsonTools.toJsonArray(paytypes.toString(), ChangeIntoPayModule.class);
				// typeData is appended to, never cleared, so its first three entries always drive
				// the rows.
				typeData.addAll(paytypesArr);
				for (int i = 0; i < lableArr.size(); i++) {
					lableKeyArr.get(i).setText(lableArr.get(i).getKey());
					String value = lableArr.get(i).getValue();
					String color = lableArr.get(i).getColor();
					if (TextUtils.isEmpty(color)) {
						lableValueArr.get(i).setText(value);
					} else {
						// For label values the whole value string is colored, unlike other rows
						// where the key stays uncolored.
						lableValueArr.get(i).setText(Tools.setStringColor(value, 0, value.length(), color));
					}
				}
				for (int i = 0; i < balanceArr.size(); i++) {
					String t = balanceArr.get(i).getKey();
					String v = balanceArr.get(i).getValue();
					String c = balanceArr.get(i).getColor();
					String showText = t+v;
					if (TextUtils.isEmpty(c)) {
						balanceblock.get(i).setText(showText);
					} else {
						// Only v, the part after t, gets color c.
						balanceblock.get(i).setText(Tools.setStringColor(showText, t.length(), showText.length(), c));
					}
				}
				// A payment row is made visible only for a type the server sent, and at most the
				// first three types get a row.
				for (int i = 0; i < typeData.size(); i++) {
					if (i < 3) {
						typeArr.get(i).setVisibility(View.VISIBLE);
						typetvArr.get(i).setText(typeData.get(i).getText());
					}
				}
				// The first type is selected by default so submitOnline has a server-provided
				// paytype without a tap.
				if (typeData.size() != 0) {
					submitPayType = typeData.get(0).getType();
					changeTypeImg(0);
				}
				// "other" entry 0 feeds the message line and entry 1 the bottom total line; both
				// must be present.
				String messageKey = otherArr.get(0).getKey();
				String messageValue = otherArr.get(0).getValue();
				String messageColor = otherArr.get(0).getColor();
				if (TextUtils.isEmpty(messageColor)) {
					comfirm_pro_message.setText(messageKey+messageValue);
				} else {
					comfirm_pro_message.setText(Tools.setStringColor((messageKey+messageValue), messageKey.length(), (messageKey+messageValue).length(), messageColor));
				}
				
				bottonKey = otherArr.get(1).getKey();
				bottonValue = otherArr.get(1).getValue();
				bottonColor = otherArr.get(1).getColor();
				if (TextUtils.isEmpty(bottonColor)) {
					comfirm_pro_botton_tv.setText(bottonKey + bottonValue);
				} else {
					comfirm_pro_botton_tv.setText(Tools.setStringColor((bottonKey + bottonValue), bottonKey.length(), (bottonKey + bottonValue).length(), bottonColor));
				}
				
				// Button entry 0 configures the offline button and entry 1 the online button;
				// optString yields "" for a missing color, which takes the uncolored branch.
				JSONObject btn1 = btn.getJSONObject(0);
				String key1 = btn1.getString("key");
				String value1 = btn1.getString("value");
				String color1 = btn1.optString("color");
				outlineShow = btn1.getBoolean("isshow");
				if (outlineShow) {
					comfirm_pro_btn_outline.setVisibility(View.VISIBLE);
					String text1 = key1+value1;
					if (TextUtils.isEmpty(color1)) {
						comfirm_pro_btn_outline.setText(text1);
					}else{
						comfirm_pro_btn_outline.setText(Tools.setStringColor(text1, key1.length(), text1.length(), color1));
					}
				} else {
					comfirm_pro_btn_outline.setVisibility(View.GONE);
				}
				
				JSONObject btn2 = btn.getJSONObject(1);
				String key2 = btn2.getString("key");
				String value2 = btn2.getString("value");
				String color2 = btn2.optString("color");
				if (btn2.getBoolean("isshow")) {
					comfirm_pro_btn_online.setVisibility(View.VISIBLE);
					String text2 = key2+value2;
					if (TextUtils.isEmpty(color2)) {
						comfirm_pro_btn_online.setText(text2);
					}else{
						comfirm_pro_btn_online.setText(Tools.setStringColor(text2, key2.length(), text2.length(), color2));
					}
				} else {
					comfirm_pro_btn_online.setVisibility(View.GONE);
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

	/**
	 * Shows only the check image at index and hides the others; an index outside 0 to 2 hides all
	 * three.
	 */
	private void changeTypeImg(int index) {
		for (int i = 0; i < typeimgArr.size(); i++) {
			if (i == index) {
				typeimgArr.get(i).setVisibility(View.VISIBLE);
			} else {
				typeimgArr.get(i).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Rows map to typeData indexes 0, 1 and 2; a row is clickable only after dealWithJson made
		// it visible.
		switch (v.getId()) {
		case R.id.stock:
			submitPayType = typeData.get(0).getType();
			changeTypeImg(0);
			break;
		case R.id.tv1:
			submitPayType = typeData.get(1).getType();
			changeTypeImg(1);
			break;
		case R.id.btn2:
			submitPayType = typeData.get(2).getType();
			changeTypeImg(2);
			break;
		case R.id.activity_mastersay_tv_title:
			submitOutline();
			break;
		case R.id.activity_mastersay_tv_subtitle:
			submitOnline();
			break;
		default:
			break;
		}
	}

	/**
	 * Requires a non-empty paytype, then POSTs orderid, paytype and the optional balance to
	 * "stockgoodonline" with the token in the URL. A success with a payurl opens ProWebActivity
	 * with the token appended and "ispayurl" true. A success without one goes straight to
	 * ProPaySuccessActivity. A failure toasts "message", and the error callback only hides the
	 * dialog.
	 */
	private void submitOnline() {
		if (TextUtils.isEmpty(submitPayType)) {
			Tools.toastShow("请选择一种支付方式");
		} else {
			LoadingDialog.showLoadingDialog(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderid", orderid);
			params.put("paytype", submitPayType);
			String url = WebUtil.toUrl("stockgoodonline",
					WebUtil.PRO_SHOPGOOD, null);
			url = url + "&token=" + SharePerferenceHelper.getToken();
			if (!TextUtils.isEmpty(balance)) {
				params.put("balance", balance);
			}
			Log.i("payparams", params.toString());
			WebUtil.sendRequestForPost(url, null, params,
					new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
					if (WebUtil.isSuccessCallback(jsonString)) {
						try {
							JSONObject o1 = new JSONObject(jsonString);
							String payurl = o1.optString("payurl");
							// An empty payurl means there is no web payment step, so the success
							// screen opens with pay_type 2 and the order id.
							if (!TextUtils.isEmpty(payurl)) {
								payurl = payurl + "&token="
										+ SharePerferenceHelper.getToken();
								Intent i1 = new Intent(
										ProConfirmPurchaseActivity.this,
										ProWebActivity.class);
								i1.putExtra("url", payurl);
								i1.putExtra("ispayurl", true);
								startActivity(i1);
							} else {
								Intent i1 = new Intent(
										ProConfirmPurchaseActivity.this,
										ProPaySuccessActivity.class);
								i1.putExtra("pay_type", 2);
								i1.putExtra("order_id", orderid);
								startActivity(i1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							JSONObject obj = new JSONObject(jsonString);
							String message = obj.getString("message");
							Tools.toastShow(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
				}
			});
		}
	}

	/**
	 * GET to "stockgoodoutline" with token and orderid only; the selected pay type and balance are
	 * not sent. The response goes to dealWithOutLine, and the error callback only hides the
	 * dialog.
	 */
	private void submitOutline() {
		LoadingDialog.showLoadingDialog(this);
		String url = WebUtil.toUrl("stockgoodoutline", WebUtil.PRO_SHOPGOOD,
				null);
		url = url + "&token=" + SharePerferenceHelper.getToken() + "&orderid="
				+ orderid;
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithOutLine(jsonString);
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/**
	 * A success opens ProPaySuccessActivity with the same pay_type 2 and order_id extras as the
	 * online path; anything else toasts the server's "message".
	 */
	private void dealWithOutLine(String jsonString) {
		if (WebUtil.isSuccessCallback(jsonString)) {
			Intent i = new Intent(this, ProPaySuccessActivity.class);
			i.putExtra("pay_type", 2);
			i.putExtra("order_id", orderid);
			startActivity(i);
		} else {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String message = obj.getString("message");
				Tools.toastShow(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
