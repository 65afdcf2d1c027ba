/*
 * Lists Order rows for MyOrderPageActivity. Each row shows the order number, amount, pay type,
 * state, time and goods image, plus one action button and a tappable area that opens a refund or
 * non-refund detail screen. Several goods can share an order number. For orders with a from value,
 * the row header appears only on the first goods bound, tracked across binds in numArr and
 * numArrSc. The button opens a logistics or payment page, starts WeChat pay through WXPayUtil, or
 * sends a buy-again request. The context must be a MyOrderPageActivity, since click handlers cast
 * it to start activities for a result.
 */
package com.mileza.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.module.Order;
import com.mileza.ui.GouwucheActivity;
import com.mileza.ui.MyOrderPageActivity;
import com.mileza.ui.OrderDetailOfNoRefundActivity;
import com.mileza.ui.OrderDetailOfRefundActivity;
import com.mileza.ui.OrderIntoWebActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;
import com.mileza.wxpay.WXPayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter{

	private Context context;
	private List<Order> list;
	private BitmapUtils bitmapUtils;
	/**
	 * numArr holds order numbers whose header is already shown. numArrSc maps an order number and
	 * goods id to "y" or "n", meaning header shown or hidden. Neither is ever cleared, so once a
	 * row's header is decided it stays the same while scrolling back and forth.
	 */
	private ArrayList<String> numArr;
	private HashMap<String,String> numArrSc;
	
	public MyOrderAdapter(Context context, List<Order> list) {
		super();
		this.context = context;
		this.list = list;
		this.bitmapUtils = new BitmapUtils(context);
		numArr = new ArrayList<String>();
		numArrSc = new HashMap<String,String>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderHolder holder = null;
		// The view ids do not match the holder field names, so check the layout before changing
		// either.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_invitepage_first,
					null);
			holder = new OrderHolder();
			holder.my_order_num = (TextView) convertView
					.findViewById(R.id.my_info_identity_click);
			holder.my_order_btn = (Button) convertView
					.findViewById(R.id.tv_my_info_mobile);
			holder.my_order_price = (TextView) convertView
					.findViewById(R.id.invitepage_btn_about);
			holder.my_order_fangshi = (TextView) convertView
					.findViewById(R.id.showInstructions);
			holder.my_order_type = (TextView) convertView
					.findViewById(R.id.show_beishu);
			holder.my_order_time = (TextView) convertView
					.findViewById(R.id.show_beishu_num);
			holder.my_order_img = (ImageView) convertView
					.findViewById(R.id.yaoqingBackBtm);
			holder.my_order_title0 = convertView
					.findViewById(R.id.my_info_truename_click);
			holder.my_order_title1 = (LinearLayout) convertView
					.findViewById(R.id.et_my_info_identity);
			holder.intoBtn = (LinearLayout) convertView
					.findViewById(R.id.btn_my_info);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		final Order o = list.get(position);
		holder.my_order_num.setText(o.getOrderno());
		holder.my_order_price.setText(o.getAmount());
		holder.my_order_fangshi.setText(o.getPaytype());
		holder.my_order_type.setText(o.getState());
		holder.my_order_time.setText(o.getTime());
		String img = o.getGoodsimage();
		// A null or empty goods image URL skips loading for this bind.
		if (!TextUtils.isEmpty(img)) {
			bitmapUtils.display(holder.my_order_img, img);
		}
		final String shippingurl = o.getShippingurl();
		final String payurl = o.getPayurl();
		final String canrebuy = o.getCanrebuy();
		// Only one action per row, in this order of precedence: logistics, then payment, then buy
		// again; with none, the button is hidden.
		if (shippingurl != null) {
			holder.my_order_btn.setVisibility(View.VISIBLE);
			holder.my_order_btn.setText("查看物流");
			holder.my_order_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(context, OrderIntoWebActivity.class);
					i.putExtra("title", "查看物流");
					i.putExtra("url", shippingurl);
					context.startActivity(i);
				}
			});
		} else if (payurl != null) {
			holder.my_order_btn.setVisibility(View.VISIBLE);
			holder.my_order_btn.setText("立即支付");
			holder.my_order_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Payment URLs with the "WxPay|:" marker are split on the literal "|:", and
					// the second part is taken as the order number, e.g. "WxPay|:A123" gives
					// ["WxPay", "A123"] and then "A123". Any other URL is opened in the in-app web
					// page.
					if(payurl.contains("WxPay|:")){
						String str[] = payurl.split("\\|:");
						String orderno = str[1];
						WXPayUtil.getPrePayInfo(context, orderno, "NO");
					} else {
						Intent i = new Intent();
						i.setClass(context, OrderIntoWebActivity.class);
						i.putExtra("title", "立即支付");
						i.putExtra("url", payurl);
						// The result returns to MyOrderPageActivity under REFRESH_LIST_TWO,
						// separate from the detail screens' REFRESH_LIST.
						i.putExtra("isrefresh_pre", true);
						((MyOrderPageActivity)context).startActivityForResult(i, MyOrderPageActivity.REFRESH_LIST_TWO);
					}
				}
			});
		} else if (canrebuy != null) {
			holder.my_order_btn.setVisibility(View.VISIBLE);
			holder.my_order_btn.setText("重新购买");
			holder.my_order_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the order number from the Order captured at this bind.
					buyAgainForOrder(o.getOrderno());
				}
			});
		} else {
			holder.my_order_btn.setVisibility(View.GONE);
		}
		final String num = o.getOrderno();
		String from = o.getFrom();
		// The key joins the order number and goods id with "|", e.g. order "A1" and goods "7" give
		// "A1|7", so each goods line of an order gets its own stored choice.
		final String id = num + "|" + o.getGoodid();
		// Header rule: a row (order number and goods id) already decided reuses its stored choice.
		// An order with a non-null from shows the header only for the first goods id seen with that
		// order number. An order without from always shows it.
		if(numArrSc.containsKey(id)){
			if(numArrSc.get(id).equals("y")){
				// Putting the stored value back leaves the map unchanged; this branch only
				// reapplies the stored visibility to the recycled row.
				numArrSc.put(id, "y");
				holder.my_order_title0.setVisibility(View.VISIBLE);
				holder.my_order_title1.setVisibility(View.VISIBLE);
			} else {
				numArrSc.put(id, "n");
				holder.my_order_title1.setVisibility(View.GONE);
				holder.my_order_title0.setVisibility(View.GONE);
			}
		} else if(from!=null){
			// The first goods bound decides which row gets the header. For order A1 with goods 7
			// and 8, binding A1|7 first adds A1 to numArr and stores "y", then A1|8 finds A1 and
			// stores "n". If A1|8 were bound first, it would get the header instead.
			if(numArr.contains(num)==true){
				numArrSc.put(id, "n");
				holder.my_order_title1.setVisibility(View.GONE);
				holder.my_order_title0.setVisibility(View.GONE);
			} else {
				numArr.add(num);
				numArrSc.put(id, "y");
				holder.my_order_title0.setVisibility(View.VISIBLE);
				holder.my_order_title1.setVisibility(View.VISIBLE);
			}
		} else {
			// With no from value, every goods line of the order shows its own header.
			numArrSc.put(id, "y");
			holder.my_order_title0.setVisibility(View.VISIBLE);
			holder.my_order_title1.setVisibility(View.VISIBLE);
		}
		// Only the exact string "true" routes to the refund detail. Any other value opens the
		// non-refund detail, which also receives the pay URL.
		if (o.getIsrefund().equals("true")) {
			holder.intoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i0 = new Intent();
					i0.setClass(context,OrderDetailOfRefundActivity.class);
					i0.putExtra("order_no", o.getOrderno());
					i0.putExtra("good_id", o.getGoodid());
					// The refund type is passed as a String extra by appending "".
					i0.putExtra("refundtype", o.getRefundtype()+"");
					((MyOrderPageActivity)context).startActivityForResult(i0, MyOrderPageActivity.REFRESH_LIST);
				}
			});
		} else {
			holder.intoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(context,OrderDetailOfNoRefundActivity.class);
					i.putExtra("order_no", o.getOrderno());
					i.putExtra("pay_url", o.getPayurl());
					((MyOrderPageActivity)context).startActivityForResult(i, MyOrderPageActivity.REFRESH_LIST);
				}
			});
		}
		return convertView;
	}

	class OrderHolder {
		private TextView my_order_num;
		private Button my_order_btn;
		private TextView my_order_price;
		private TextView my_order_fangshi;
		private TextView my_order_type;
		private TextView my_order_time;
		private ImageView my_order_img;
		private View my_order_title0;
		private LinearLayout my_order_title1;
		private LinearLayout intoBtn;
	}
	
	/**
	 * 再次购买函数
	 * @param orderNumber  订单编号
	 */
	private void buyAgainForOrder(String orderNumber) {
		// The dialog shown here is hidden by both callbacks, so each response path clears it.
		LoadingDialog.showLoadingDialog(context);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		map.put("orderno",orderNumber);
		// The request URL carries the "ordertobuy" action, the stored token and the order number.
		String url = WebUtil.toUrl("ordertobuy", WebUtil.MESSAGE_BOX_MODULE, map );
			WebUtil.sendRequest(
					url,
					null,
					new IWebCallback() {

						@Override
						public void webCallback(String jsonString) {
							LoadingDialog.hideLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(jsonString);
								// A true success shows a toast, finishes the order page and opens
								// GouwucheActivity. Any other value shows the server's message. A
								// malformed reply or missing field is only printed, and no toast
								// appears.
								boolean bool = jsonObject.getBoolean("success");
								if (bool == true) {
									Tools.toastShow("购买成功");
									((MyOrderPageActivity)context).finish();
									
									// finish() only schedules the activity to close, so its
									// context can still start the next screen.
									Intent intent = new Intent(context, GouwucheActivity.class);
									context.startActivity(intent);
								} else {
									String message = jsonObject.getString("message");
									Tools.toastShow(message);
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, 
					new IWebCallback(){
						
						@Override
						public void webCallback(String jsonString) {
							// This second callback only hides the dialog and shows nothing to the
							// user.
							LoadingDialog.hideLoadingDialog();
						}
					});
		
	}
}
