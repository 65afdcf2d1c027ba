/*
 * Shows either an order or a return, chosen by the "type" intent extra ("0" or "1"), for the order
 * in "order_no"; returns also use "good_id". onCreate reads the extras, initView binds the views
 * and sets the type-specific labels, and then requestOrderDetailData sends a GET request.
 * successWebCallback parses the reply and fills the goods list, the progress flow, the logistics
 * button and the text fields. It also stores shippingurl, which the logistics button reads later,
 * so tapping the button does nothing until a reply with a non-empty URL has arrived.
 */
package com.mileza.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.OrderDetailLVAdapter;
import com.mileza.fragment.FlowView;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.OrderDetailGoodInfo;
import com.mileza.module.OrderDetailInfo;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {
	private NewTitleBar titleBar;
	private RelativeLayout rl_order_state;// 订单状态...显示....隐藏用的..
	private RelativeLayout rl_number;
	private Button btn_logistics;
	private ListView listView;
	private TextView tv_number, tv_time, tv_paytype, tv_paystate, tv_nickname, tv_phone, tv_address, tv_amount,
			tv_commission, tv_name_commission;
	private FlowView flowView;
	private String orderno, type, goodid;

	// 获取物流要用的url
	private String shippingurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		Intent intent = getIntent();
		orderno = intent.getStringExtra("order_no");
		// "type" must be supplied, because initView, the request and the callback all call equals
		// on it.
		type = intent.getStringExtra("type");
		goodid = intent.getStringExtra("good_id");
		// initView must come before the request, because the callback writes into the views that
		// initView looks up.
		initView();
		requestOrderDetailData(orderno, type);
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
		titleBar = (NewTitleBar) findViewById(R.id.activity_order_detail_rl_order_state);
		titleBar.setLeftImage(R.drawable.btn_corners_red, ImageView.VISIBLE);
		titleBar.setLeftText("", ImageView.GONE);
		titleBar.setCenterText("订单详情", ImageView.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, ImageView.GONE);
		titleBar.setRightText("", ImageView.GONE);
		titleBar.setRightImage(0, TextView.GONE);
		titleBar.bindLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		flowView = (FlowView) findViewById(R.id.activity_order_detail_tv_paystate);
		btn_logistics = (Button) findViewById(R.id.activity_order_detail_lv);
		btn_logistics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap before the reply arrives, or when the reply carried no shipping URL, is
				// ignored.
				if (!TextUtils.isEmpty(shippingurl)) {
					Intent intent = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
					intent.putExtra("is_use_old", false);
					intent.putExtra("logistics_url", shippingurl);
					startActivity(intent);
				}
			}
		});
		rl_number = (RelativeLayout) findViewById(R.id.activity_order_detail_tv_nickname);
		rl_order_state = (RelativeLayout) findViewById(R.id.activity_order_detail_tv_commission);
		tv_number = (TextView) findViewById(R.id.activity_order_detail_tv_phone);
		tv_time = (TextView) findViewById(R.id.activity_order_detail_tv_amount);
		tv_paytype = (TextView) findViewById(R.id.activity_order_detail_tv_name_commission);
		tv_paystate = (TextView) findViewById(R.id.order_detail_no_refund_titlebar);
		rl_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number text is empty until the reply fills it, so a tap before that copies
				// nothing.
				String orderNum = tv_number.getText().toString().trim();
				if (!TextUtils.isEmpty(orderNum)) {
					copyOrderNumber(orderNum);
				}
			}
		});
		listView = (ListView) findViewById(R.id.order_detail_no_refund_rl_opration);
		tv_nickname = (TextView) findViewById(R.id.order_detail_no_refund_btn_right);
		tv_phone = (TextView) findViewById(R.id.order_detail_no_refund_btn_left);
		tv_address = (TextView) findViewById(R.id.order_detail_no_refund_flowview);
		tv_amount = (TextView) findViewById(R.id.order_detail_no_refund_lv);
		tv_name_commission = (TextView) findViewById(R.id.order_detail_refund_titlebar);
		tv_commission = (TextView) findViewById(R.id.order_detail_refund_rl_opration);
		// Type "0" shows the order-state row and labels the amount "商品佣金". Type "1" hides the row
		// and labels it "退货金额". Any other value keeps the layout's defaults.
		if (type.equals("0")) {
			rl_order_state.setVisibility(View.VISIBLE);
			tv_name_commission.setText("商品佣金");
		} else if (type.equals("1")) {
			rl_order_state.setVisibility(View.GONE);
			tv_name_commission.setText("退货金额");
		}

	}

	private void bindListViewData(final List<OrderDetailGoodInfo> goodInfos, String orderState) {
		// A null list, for example when the goods field could not be parsed, leaves the list empty
		// and without a click handler.
		if (goodInfos != null) {
			OrderDetailLVAdapter mOrderDetailLVAdapter = new OrderDetailLVAdapter(this, goodInfos, orderState);
			listView.setAdapter(mOrderDetailLVAdapter);
			WebUtil.setListViewHeightBasedOnChildren(listView);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(OrderDetailActivity.this, ProGoodDetailActivity.class);
					intent.putExtra(ProGoodDetailActivity.param_good_id, goodInfos.get(position).getGoodsid());
					intent.putExtra("shopid",SharePerferenceHelper.getShopId());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Type 0 uses the four order steps and type 1 the four return steps. Index is passed through
	 * to the flow view. Any other type leaves the view unchanged.
	 */
	private void showFlow(int type, int index) {
		if (type == 0) {
			flowView.setTexts(new String[] { "已下单", "已付款", "已发货", "已签收" }, index, R.color.green);
			flowView.show();
		} else if (type == 1) {
			flowView.setTexts(new String[] { "申请退货", "审核通过", "寄回退货物品", "退款成功" }, index, R.color.green);
			flowView.show();
		}
	}

	/**
	 * 复制订单编号 *
	 */
	public void copyOrderNumber(String text) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text);
		Tools.toastShow("订单编号已复制到剪切板");
	}

	/**
	 * 请求数据
	 */
	private void requestOrderDetailData(String orderno, String type) {
		// The token, orderno and type go in as query parameters. The goodid is added only for
		// returns.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		map.put("orderno", orderno);
		map.put("type", type);
		if(type.equals("1")){
			// 退货的时候需要商品id
			map.put("goodid", goodid);
		}
		String url = WebUtil.toUrl("order", WebUtil.SHELVE_MANAGE_MODULE, map);
		WebUtil.sendRequest(url, successWebCallback);
	}

	/**
	 * 请求网络服务器回调成功
	 */
	IWebCallback successWebCallback = new IWebCallback() {
		@Override
		public void webCallback(String data) {
			// A reply that is not a success is ignored, so the screen keeps its initial layout.
			if (WebUtil.isSuccessCallback(data)) {
				OrderDetailInfo mOrderDetailInfo = FastjsonTools.toJsonObj(data, OrderDetailInfo.class);
				String orderState = mOrderDetailInfo.getOrderstate();
				String goods = mOrderDetailInfo.getGoods();
				List<OrderDetailGoodInfo> goodInfos = FastjsonTools.toJsonArray(goods, OrderDetailGoodInfo.class);
				bindListViewData(goodInfos, orderState);
				String state = mOrderDetailInfo.getState();// 流程...

				shippingurl = mOrderDetailInfo.getShippingurl();
				// A state of -1 hides the flow. Any other state is shifted up by one, so state "2"
				// is passed as index 3. A non-numeric state makes parseInt throw.
				if (!TextUtils.isEmpty(state)) {
					int state_1 = Integer.parseInt(state);
					if (state_1 == -1) {
						flowView.setVisibility(View.GONE);
					} else {
						flowView.setVisibility(View.VISIBLE);
						// This reads the activity's type field, parsed from the "0"/"1" extra.
						showFlow(Integer.parseInt(type), state_1 + 1);
					}
					// 物流
					if (!TextUtils.isEmpty(shippingurl)) {
						btn_logistics.setVisibility(View.VISIBLE);
					} else {
						btn_logistics.setVisibility(View.GONE);
					}

				}
				tv_number.setText(mOrderDetailInfo.getOrderno());
				tv_time.setText(mOrderDetailInfo.getCreatedate());
				tv_paytype.setText(mOrderDetailInfo.getPaytype());
				tv_paystate.setText(orderState);

				String nickname = mOrderDetailInfo.getBuyernickname();
				if (!TextUtils.isEmpty(nickname)) {
					tv_nickname.setText(nickname);
				}
				String phone = mOrderDetailInfo.getBuyerphone();
				if (!TextUtils.isEmpty(phone)) {
					// A missing phone shows "无". A missing nickname or address leaves those fields
					// with their layout text.
					tv_phone.setText(mOrderDetailInfo.getBuyerphone());
				} else {
					tv_phone.setText("无");
				}
				String address = mOrderDetailInfo.getAddress();
				if (!TextUtils.isEmpty(address)) {
					tv_address.setText(address);
				}
				String price = mOrderDetailInfo.getGoodsprice();
				if (!TextUtils.isEmpty(price)) {
					// The price string is parsed as a double, formatted by Tools.toDecimalDigit
					// with 2 as its first argument, and prefixed with ￥. A non-numeric price
					// throws.
					double price_long = Double.valueOf(price);
					tv_amount.setText("￥" + Tools.toDecimalDigit(2, price_long));
				}
				// For orders the commission field shows the income string, only if it is
				// non-empty. For returns it shows the numeric refund amount, with no empty check.
				if (type.equals("0")) {
					String income = mOrderDetailInfo.getIncome();
					if (!TextUtils.isEmpty(income)) {
						double income_long = Double.valueOf(income);
						tv_commission.setText("￥" + Tools.toDecimalDigit(2, income_long));
					}
				} else if (type.equals("1")) {
					double refundAmount = mOrderDetailInfo.getRefundamount();
					tv_commission.setText("￥" + Tools.toDecimalDigit(2, refundAmount));
				}
			}
		}
	};
}
