/*
 * Binds shelf product items into a grid of cards that show price, a computed profit, sales count
 * and stock state, and offer two actions: adding one unit to the cart, and, when the stored token
 * passes Tools.isShopOpend, adding the item to the user's own shop after asking for a reason. Each
 * card is inflated once per position and kept in a map, then rebound on every getView call.
 * Network callbacks pass their results to the shared handler field. Cart replies arrive as a
 * Message carrying parsed JSON, while shop-add replies post Runnables. A successful shop add
 * records the goods id under "goodsids" in SharedPreferences.
 */
package com.mileza.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.module.ShelfGoodsList;
import com.mileza.ui.GoodDetailActivity;
import com.mileza.ui.GouwucheActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShelfAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing rows; the constructor takes a raw List, so elements are treated as ShelfGoodsList
	 * only when getView reads them.
	 */
	private List<ShelfGoodsList> list;
	/**
	 * Only used to install the image-pausing scroll listener during getView.
	 */
	private PullToRefreshGridView gridView;

	/**
	 * Caches the views of one inflated item_shelf card; it is stored as that card's tag.
	 */
	class shelfHolder {
		ImageButton ib_item_shelf_buy;
		ImageView iv_item_shelf;
		TextView tv_item_shelf_title, tv_item_shelf_price,
				tv_item_shelf_marketprice, tv_item_shelf_jingle, tv_item_$_text,
				tv_item_shelf_profit, tv_item_shelf_sell, tv_item_shelf_storage;
		Button btn_item_shelf;
		RelativeLayout rl_item_shelf;
	}
	/**
	 * Maps a position to the card inflated for it and is never cleared, so convertView is ignored
	 * and a position always gets back the same view, which is then rebound to whatever item now
	 * sits at that position.
	 */
	private Map<Integer, View> state = new HashMap<Integer, View>();
	public ShelfAdapter(Context context, List list, PullToRefreshGridView gridview) {
		this.context = context;
		this.list = list;
		this.gridView = gridview;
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

	/**
	 * Fetches or creates the card for this position, then resets every text, visibility and
	 * listener from the current item, because the cached card may have been bound to another item
	 * earlier.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		shelfHolder holder;
		// 如果每次position对应的state对象都为空，我们就创建一个并把它添加到Map中去
		if (state.get(position) == null) {
			// 创建一个新的View用于显示
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.item_shelf, null);
			holder = new shelfHolder();
			holder.ib_item_shelf_buy = (ImageButton) view
					.findViewById(R.id.ib_item_shelf_buy);
			holder.iv_item_shelf = (ImageView) view
					.findViewById(R.id.iv_item_shelf);
			holder.tv_item_$_text = (TextView) view
					.findViewById(R.id.tv_item_$_text);
			holder.tv_item_shelf_jingle = (TextView) view
					.findViewById(R.id.tv_item_shelf_jingle);
			holder.tv_item_shelf_marketprice = (TextView) view
					.findViewById(R.id.tv_item_shelf_marketprice);
			holder.tv_item_shelf_price = (TextView) view
					.findViewById(R.id.tv_item_shelf_price);
			holder.tv_item_shelf_title = (TextView) view
					.findViewById(R.id.tv_item_shelf_title);
			holder.tv_item_shelf_marketprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_item_$_text.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.rl_item_shelf = (RelativeLayout) view
					.findViewById(R.id.rl_item_shelf);
			holder.btn_item_shelf = (Button) view
					.findViewById(R.id.btn_item_shelf);
			holder.tv_item_shelf_profit = (TextView) view.findViewById(R.id.tv_item_shelf_profit);
			holder.tv_item_shelf_sell = (TextView) view.findViewById(R.id.tv_item_shelf_sell);
			holder.tv_item_shelf_storage = (TextView) view.findViewById(R.id.tv_item_shelf_storage);
			state.put(position, view);
			view.setTag(holder);
		} else {
			// 取出保存的view
			view = state.get(position);
			holder = (shelfHolder) view.getTag();
		}
		ShelfGoodsList goodsList = list.get(position);
		final String goods_id = goodsList.getGoods_id();
		String img_url = goodsList.getGoods_image_url();
		goodsList.getSold_out();
		String sell_num = goodsList.getGoods_salenum();
		String price = goodsList.getGoods_price();
		//计算利润额并显示
		final float profit1= SharePerferenceHelper.getProfit();
		if (profit1!=0) {
			// If the price is not numeric, the exception is swallowed and the label keeps whatever
			// text the card had before.
			try {
				float goodsPrice=Float.parseFloat(price);
				// Example: a profit point of 8 and a price of 100 give (10 - 8) * 100 / 10 = 20,
				// shown as 20.00; a profit point of 10 gives 0.00.
				float profit=(10-profit1)*goodsPrice/10;
				DecimalFormat df = new DecimalFormat("0.00");
				holder.tv_item_shelf_profit.setText( df.format(profit));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {//判断是否有利润点，若无则设置默认为0
			holder.tv_item_shelf_profit.setText("0");
		}

		holder.tv_item_shelf_sell.setText(sell_num+"人正在卖");
		// A new BitmapUtils is built on each bind, and the scroll listener set next replaces the
		// grid's previous one, so pausing follows the instance from the latest bind.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(holder.iv_item_shelf, img_url);
		gridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));

		String marketprice = goodsList.getGoods_marketprice();
		final String title = goodsList.getGoods_name();
		String jingle = goodsList.getGoods_jingle();
		
		
		String goods_storage = goodsList.getGoods_storage();
		// Stock defaults to 0, so a missing or non-numeric storage value is treated as sold out
		// below.
		int storage = 0;
		try {
			storage=Integer.parseInt(goods_storage);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final int finalStorage = storage;
		
		//处理分销功能按钮
		String  token = SharePerferenceHelper.getToken();
		// The shop button and its row are hidden unless the token passes the check; otherwise
		// openLisenter decides their look and behaviour.
		if(!Tools.isShopOpend(token)){//如果无分销功能则隐藏此功能按钮
			holder.rl_item_shelf.setVisibility(View.GONE);
			holder.btn_item_shelf.setVisibility(View.GONE);
		}else{
			openLisenter(holder,goods_id,finalStorage);
		}
		
		//处理商品库存状态
		if(storage<=0){
			holder.tv_item_shelf_storage.setVisibility(View.VISIBLE);
			holder.ib_item_shelf_buy.setEnabled(false);
			holder.iv_item_shelf.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						Tools.toastShow("该商品已售罄");
					}
					return false;
				}
			});
		}else{
			holder.tv_item_shelf_storage.setVisibility(View.GONE);
			holder.ib_item_shelf_buy.setEnabled(true);
			// Removes a sold-out touch listener left from an earlier bind of this cached card
			// before the click that opens the detail page is set.
			holder.iv_item_shelf.setOnTouchListener(null);
			holder.iv_item_shelf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, GoodDetailActivity.class);
					intent.putExtra(GoodDetailActivity.param_good_id, goods_id);
					intent.putExtra(GoodDetailActivity.param_good_title, title);
					context.startActivity(intent);
				}
			});
		}
		
		holder.tv_item_shelf_marketprice.setText(marketprice);
		holder.tv_item_shelf_title.setText(title);
		holder.tv_item_shelf_jingle.setText(jingle);
		holder.tv_item_shelf_price.setText(price);
		//点击加入购物车
		holder.ib_item_shelf_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int goodId = Integer.parseInt(goods_id);// 商品id
					String token = SharePerferenceHelper.getToken();
					String appid = SharePerferenceHelper.getAppId();
					long shopid = 0;// 商铺编号

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("usertoken", token);
					jsonObject.put("appid", appid);
					jsonObject.put("goodid", goodId);
					jsonObject.put("shopid", shopid);
					jsonObject.put("count", 1);
					
					String addCartUrl = WebUtil.toUrl("http://api.shop.example:8080/addtocart/android/");
					WebUtil.PostRequest(addCartUrl, jsonObject,
							new IWebCallback() {
								@Override
								public void webCallback(String jsonString) {
									try {
										JSONObject object = new JSONObject(
												jsonString);
										Message message = new Message();
										message.obj = object;
										// The parsed reply goes through the handler so the result
										// dialog is built on the handler's thread rather than the
										// callback's.
										handler.sendMessage(message);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return view;
	}
	/**
	 * Gives the shop button one of three states: sold out (disabled, grey, labelled as sold out),
	 * already added per Tools.judgeGoodids (disabled, grey, text unchanged), or active, where a
	 * click opens the reason dialog.
	 */
	private void openLisenter(shelfHolder holder, final String goods_id, final int finalStorage) {
		holder.rl_item_shelf.setVisibility(View.VISIBLE);
		holder.btn_item_shelf.setVisibility(View.VISIBLE);
		
		final shelfHolder finalHolder = holder;
		boolean isHaved = Tools.judgeGoodids(goods_id);
		if(finalStorage<=0){//处理已售罄状态
			holder.btn_item_shelf.setBackgroundColor(CustomApplication.Instance
					.getResources().getColor(R.color.bg));
			holder.btn_item_shelf.setEnabled(false);
			holder.btn_item_shelf.setText("已售罄");
		}else if(isHaved){//处理已添加-不可点击状态
			holder.btn_item_shelf.setBackgroundColor(CustomApplication.Instance
					.getResources().getColor(R.color.bg));
			holder.btn_item_shelf.setEnabled(false);
		}else{
			holder.btn_item_shelf.setBackgroundColor(CustomApplication.Instance
					.getResources().getColor(R.color.banner_color_pressed));
			holder.btn_item_shelf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取token
					final String token = SharePerferenceHelper.getToken();
					// The dialog is shown before setContentView so its window exists when the
					// layout is applied and its views are looked up.
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_reason);
					window.setBackgroundDrawable(new BitmapDrawable());
					final EditText et_reason = (EditText) dialog
							.findViewById(R.id.dialog_et_reason);

					View dialog_button_reason = dialog
							.findViewById(R.id.dialog_button_reason);
					dialog_button_reason.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String reason = et_reason.getText().toString();
							// An empty reason is sent as the literal text "null" so the last path
							// segment of the URL is never empty.
							if (TextUtils.isEmpty(reason)) {
								reason ="null";
							}
							String sortChangeUrl=null;
							try {
								// The URL is the base followed by token/goods_id/reason, with the
								// reason URL-encoded as UTF-8; for example, "good item" becomes
								// "good+item".
								sortChangeUrl = WebUtil.toUrl("http://api.shop.example:8080/addtomyshop/android/")
										+ token
										+ "/"
										+ goods_id
										+ "/"
										+ URLEncoder.encode(reason, "utf-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
							WebUtil.sendRequest(sortChangeUrl,
									new IWebCallback() {
										@Override
										public void webCallback(
												String jsonString) {
											try {
												JSONObject result = new JSONObject(
														jsonString);
												// This reply is read as a boolean "success" with a
												// "msg" on failure. Both outcomes post to the
												// handler so toasts and view changes run on its
												// thread.
												boolean success = result
														.getBoolean("success");
												if (!success) {
													
													final String msg=result.getString("msg");
													handler.post(new Runnable(){
														@Override
														public void run() {
															Tools.toastShow(msg);
														}
													});
												} else {
													handler.post(new Runnable(){

														@Override
														public void run() {
															Tools.toastShow("添加成功");
															// Appends the goods id to the JSON array stored
															// under "goodsids", starting a new array when
															// nothing is stored yet; there is no duplicate
															// check, and commit writes synchronously.
															String goodsids = SharePerferenceHelper.sp.getString("goodsids", "");
															try {
																JSONArray ids = TextUtils.isEmpty(goodsids) ? new JSONArray() : new JSONArray(goodsids);
																ids.put(goods_id);
																SharedPreferences.Editor editor = SharePerferenceHelper.sp.edit();
																editor.putString("goodsids", ids.toString());
																editor.commit();
																// Updates the holder captured when the listener was
																// set. The dialog is dismissed only on this success
																// path, so it stays open after a failed request.
																finalHolder.btn_item_shelf.setEnabled(false);
																finalHolder.btn_item_shelf.setClickable(false);
																finalHolder.btn_item_shelf.setBackgroundColor(context.getResources().getColor(R.color.bg));
																finalHolder.btn_item_shelf.setText("已添加");
																dialog.dismiss();
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});

												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
						}
					});
					View dialog_button_cancel = dialog
							.findViewById(R.id.dialog_button_back);
					dialog_button_cancel
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

				}
			});
		}
	}
	/**
	 * Created without a Looper argument, so it runs work on the thread that built the adapter. It
	 * handles add-to-cart replies keyed by a string "status": "success" opens the join-cart dialog
	 * and increments the stored cart count; anything else shows the reply's "message". A missing
	 * key throws JSONException, which is caught and printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			try {
				if (object.getString("status").equals("success")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					final AlertDialog dialog = builder.create(); // 获取dialog
					dialog.show();

					Window window = dialog.getWindow();
					// Content is replaced after show() so the window exists, and the two buttons
					// are then looked up in this layout.
					window.setContentView(R.layout.dialog_join_cart);

					Button dialog_button_cancel = (Button) window
							.findViewById(R.id.dialog_button_cancel);
					dialog_button_cancel
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

					Button dialog_button_ok = (Button) window
							.findViewById(R.id.dialog_button_ok);
					dialog_button_ok.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(context,
									GouwucheActivity.class);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
					// The count rises by 1 as soon as the dialog appears, whichever button the
					// user then presses.
					int count = SharePerferenceHelper.getCartGoodsCount()+1;
					SharePerferenceHelper.saveCartGoodsCount(count);
				} else {
					String message=object.getString("message");
					Tools.toastShow(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
