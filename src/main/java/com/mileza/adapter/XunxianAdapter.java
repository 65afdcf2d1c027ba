/*
 * Binds a list of shops to list rows. Each row shows the shop's avatar and name and, when the
 * shop's goods JSON yields at least one entry, the first entry's name, price, struck-through
 * market price, sell count and picture. getView reuses rows through a holder kept in the view tag
 * and reattaches every click listener on each bind, so listeners act on the item now at that
 * position. Taps open the goods detail or shop preview screens, hand sharing to the hosting
 * activity, toggle the shop's collected state, add the first goods entry to the cart, or follow
 * the goods through a check-then-follow sequence. Cart replies pass through a Handler that shows a
 * confirmation dialog and raises the stored cart count.
 */
package com.mileza.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.module.Xunxian;
import com.mileza.module.XunxianGoods;
import com.mileza.ui.GoodDetailActivity;
import com.mileza.ui.GouwucheActivity;
import com.mileza.ui.LoginActivity;
import com.mileza.ui.ShopPreviewActivity;
import com.mileza.ui.XunXianActivity;
import com.mileza.utils.CircularImage;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.List;

import org.json.JSONObject;

public class XunxianAdapter extends BaseAdapter {
	private IWeiboShareAPI mWeiboShareAPI = null;
	public static String goodDetailTemp = "http://wapapp.shop.example/wap/tmpl/product_detail.html?goods_id=";
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	private int mShareType = SHARE_CLIENT;
	private String shareGoodsUrl = "";
	private Context context;
	private List<Xunxian> list;
	private SharePopupWindow sharePopupWindow;
	private BitmapUtils bitmapUtils;
	/**
	 * Created on the thread that builds the adapter. The follow callbacks post their view changes
	 * and toasts through it.
	 */
	private Handler handler;

	/**
	 * The list is kept by reference, so changes made to it appear after notifyDataSetChanged.
	 */
	public XunxianAdapter(Context context, List<Xunxian> list) {
		super();
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
		handler = new Handler();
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
		// Row ids are plain positions, so a row's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		xunxianHolder holder = null;
		// Only a fresh row is inflated and has its child views looked up once. Recycled rows get
		// their holder back from the tag set below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_xunxian, null);
			holder = new xunxianHolder();
			// postion is written only when the row is inflated and is not refreshed on reuse, so
			// it holds the first position this row was built for.
			holder.postion = position;
			holder.cover_xunxian = (CircularImage) convertView
							.findViewById(R.id.cover_xunxian);
			holder.tv_xunxian_shop_name = (TextView) convertView
							.findViewById(R.id.tv_xunxian_shop_name);
			holder.tv_collect = (TextView) convertView
							.findViewById(R.id.tv_collect);
			holder.xunxian_collect_click = convertView
							.findViewById(R.id.xunxian_collect_click);
			holder.shopping_num = (TextView) convertView
							.findViewById(R.id.shopping_num);
			holder.tv_xunxian_shop_describe = (TextView) convertView
							.findViewById(R.id.tv_xunxian_shop_describe);
			holder.shop_image_info = (ImageView) convertView
							.findViewById(R.id.shop_image_info);
			holder.price_shop = (TextView) convertView
							.findViewById(R.id.price_shop);
			holder.image_guanzhu = (ImageView) convertView
							.findViewById(R.id.image_guanzhu);
			holder.yuan_shop_price = (TextView) convertView
							.findViewById(R.id.yuan_shop_price);
			holder.shop_detail = (TextView) convertView
							.findViewById(R.id.shop_detail);
			holder.danchaofan = (RelativeLayout) convertView
							.findViewById(R.id.danchaofan);
			holder.tv_share = (TextView) convertView
							.findViewById(R.id.tv_share);
			holder.xunxian_layout_icon_guanzhu = (LinearLayout) convertView.findViewById(R.id.xunxian_layout_icon_guanzhu);
			holder.tv_guanzhu_num = (TextView) convertView.findViewById(R.id.tv_guanzhu_num);
			holder.tv_gouwuche = (TextView) convertView.findViewById(R.id.tv_gouwuche);
			holder.rl_xunxian_shop_enter = convertView.findViewById(R.id.rl_xunxian_shop_enter);
			holder.xunxian_layout_icon_share = (LinearLayout) convertView.findViewById(R.id.xunxian_layout_icon_share);
			holder.rl_xunxian_shop_good = (RelativeLayout) convertView.findViewById(R.id.rl_xunxian_shop_good);
			convertView.setTag(holder);
		} else {
			holder = (xunxianHolder) convertView.getTag();
		}
		final Xunxian xunxian = list.get(position);

		final int shopId = xunxian.getShopid();
		String shopName = xunxian.getShopname();
		String shopImg = xunxian.getShopimg();
		String goods = xunxian.getGoods();
		bitmapUtils.display(holder.cover_xunxian, shopImg);
		holder.tv_xunxian_shop_name.setText(shopName);

		// The goods field is a JSON array string that is parsed on every bind. Only element 0 is
		// displayed and used by the click handlers below.
		final List<XunxianGoods> goodsList = FastjsonTools.toJsonArray(goods,
						XunxianGoods.class);
		if (!goodsList.isEmpty()) {
			XunxianGoods goodInfo = goodsList.get(0);
			String tv_xunxian_shop_describe = goodInfo.getGoodsname();
			String price_shop = goodInfo.getGoodsprice();
			String shop_image_info = goodInfo.getGoodsimg();
			String yuan_shop_price = goodInfo.getGoodsmarketprice();
			// The follow count text and the shopping count text both come from the same sell-times
			// value.
			String tv_guanzhu_num = goodInfo.getSelltimes();
			String shop_detail = goodInfo.getWord();
			String shopping_num = goodInfo.getSelltimes();

			holder.rl_xunxian_shop_good.setVisibility(View.VISIBLE);
			holder.tv_xunxian_shop_describe.setText(tv_xunxian_shop_describe);
			holder.shop_detail.setText(shop_detail);
			holder.tv_guanzhu_num.setText(tv_guanzhu_num + "");
			holder.price_shop.setText(price_shop + "");

			// 添加删除线
			SpannableString sbs = new SpannableString(yuan_shop_price);
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
			// Spanning from 0 to length strikes through the whole market price; for example, a
			// six-character price gets the line across all six characters.
			sbs.setSpan(strikethroughSpan, 0, sbs.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.yuan_shop_price.setText(sbs);
			holder.shopping_num.setText(shopping_num + "");

			// 图片显示
			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

			// The loaded flag lives on the item, so the 500 ms fade-in runs only the first time
			// this item's picture is shown. Later binds, including those after scrolling back,
			// display without animation.
			if (xunxian.isLoaded() == false) {
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(500);
				animation.setStartOffset(0);
				displayConfig.setAnimation(animation);
				xunxian.setLoaded(true);
			}
			bitmapUtils.display(holder.shop_image_info, shop_image_info,
							displayConfig);
		}
		else {
			// Rows without goods hide the whole goods block, which a recycled row may have shown
			// for an earlier item.
			holder.rl_xunxian_shop_good.setVisibility(View.GONE);
		}
		try {
			// The collect label is set on every bind because a recycled row may still carry the
			// label of another shop.
			if (xunxian.isFaved() == true) {
				holder.tv_collect.setText("已收藏");
			}else {
				holder.tv_collect.setText("收藏");
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.shop_image_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goods_intent = new Intent();
				goods_intent.setClass(context, GoodDetailActivity.class);
				// Both ids are passed as strings. The goods id comes from the first goods entry.
				goods_intent.putExtra("param_good_id", goodsList.get(0).getGoodsid()+"");
				goods_intent.putExtra("shopid", shopId+"");
				context.startActivity(goods_intent);
				
			}
		});
		
		
		holder.rl_xunxian_shop_enter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopPreviewActivity.class);
				intent.putExtra("shopid", shopId + "");
				Log.i("shopId", "店铺ID====" + shopId);
				context.startActivity(intent);
			}
		});
		
		
		//分享
		holder.xunxian_layout_icon_share.setOnClickListener(new OnClickListener() {
			
			// Sharing is delegated to the hosting activity, so this adapter must be built with an
			// XunXianActivity as its context, or the cast throws.
			@Override
			public void onClick(View v) {
				((XunXianActivity) context).showShareDialog(xunxian,goodsList.get(0));
				
			}
		});
		
		
		//收藏
		final xunxianHolder finalHolder = holder;
		// The reply callbacks use finalHolder to update this row's label. A successful reply also
		// flips the model's faved flag and redraws the list.
		holder.xunxian_collect_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断用户是否登录
				final String token = SharePerferenceHelper.getToken();
				// Without a stored token, the tap opens the login screen and sends no request.
				if (TextUtils.isEmpty(token)) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
				else {
					
					// The model's faved flag picks the request: removal when the shop is
					// collected, adding when it is not.
					if (xunxian.isFaved() == true) {
						LoadingDialog.showLoadingDialog(context);
						// After the base, the path ends in token then shop id; for example, token
						// abc and shop 42 give abc/42.
						String removeShopUrl = WebUtil.toUrl("http://apprestful.shop.example:8080/removefavshops/android/")+token+"/"+shopId;
						WebUtil.sendRequest(removeShopUrl, null, new IWebCallback() {
							
							@Override
							public void webCallback(String jsonString) {
								LoadingDialog.hideLoadingDialog();
								
								try {
									JSONObject object = new JSONObject(jsonString);
									boolean success = object.getBoolean("success");
									// The model is updated before notifyDataSetChanged so the
									// rebind reads the new state. A failed reply shows the
									// server's message instead.
									if (success == true) {
										Tools.toastShow("取消收藏成功");
										xunxian.setFaved(false);
										finalHolder.tv_collect.setText("收藏");
										notifyDataSetChanged();
									}
									else {
										String message = object.getString("message");
										Tools.toastShow(message);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}, 
							new IWebCallback() {
							
							// This second callback only hides the loading dialog, so the dialog is
							// closed on that path as well.
							@Override
							public void webCallback(String jsonString) {
								LoadingDialog.hideLoadingDialog();
							}
						});
					}
					else {
						
						//收藏店铺	
						LoadingDialog.showLoadingDialog(context);
						
						// Adding uses the same favorites endpoint as the follow path, with a
						// trailing type segment of 2 after token and shop id, for example
						// abc/42/2.
						String favShopUrl = WebUtil.toUrl("http://apprestful.shop.example:8080/addfavorites/android/")+token+"/"+shopId+"/2";
						WebUtil.sendRequest(favShopUrl, null, new IWebCallback() {
							
							@Override
							public void webCallback(String jsonString) {
								LoadingDialog.hideLoadingDialog();
								
								try {
									JSONObject favShopObj = new JSONObject(jsonString);
									boolean success = favShopObj.getBoolean("success");
									if (success == true) {
										Tools.toastShow("收藏成功");
										xunxian.setFaved(true);
										finalHolder.tv_collect.setText("已收藏");
										notifyDataSetChanged();
									}
									else {
										String message = favShopObj.getString("message");
										Tools.toastShow(message);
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

				}
			}
		});
		
		
		//购物车
		holder.tv_gouwuche.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					LoadingDialog.showLoadingDialog(context);
					// The goods id is turned into text and parsed back to an int. Any parse or
					// JSON error here is caught by the outer catch and only logged.
					int goodId = Integer.parseInt(goodsList.get(0).getGoodsid()+"");
					String token = SharePerferenceHelper.getToken();
					String appid = SharePerferenceHelper.getAppId();
					long shop_id = 0;
					// The int shop id is widened to a long through its decimal text; for example,
					// 42 becomes 42L.
					if (!TextUtils.isEmpty(Integer.toString(shopId))) {
						 shop_id = Long.parseLong(Integer.toString(shopId));
					}				
					// The request body holds the user token, app id, goods id, shop id and a fixed
					// count of 1.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("usertoken", token);
					jsonObject.put("appid", appid);
					jsonObject.put("goodid", goodId);
					jsonObject.put("shopid", shop_id);
					jsonObject.put("count", 1);
					String addCartUrl = WebUtil.toUrl("http://apprestful.shop.example:8080/addtocart/android/");	
				
					WebUtil.PostRequest(addCartUrl, jsonObject, new IWebCallback() {
							
							@Override
							public void webCallback(String jsonString) {
									LoadingDialog.hideLoadingDialog();
									try {
										JSONObject object = new JSONObject(jsonString);
										Message message = new Message();
										message.obj = object;
										// The parsed reply travels as the message object to
										// addCartHandler, which handles it on the handler's own
										// thread.
										addCartHandler.sendMessage(message);
										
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
		
		//关注
		final xunxianHolder finalHolder1 = holder;
		// Re-enabled on each bind because a recycled row may have been disabled for goods that
		// were already followed.
		holder.image_guanzhu.setEnabled(true);
		holder.image_guanzhu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap only asks the server whether the first goods entry is already
				// followed and sends no follow request itself.
				String isGoodsFavedUrl = WebUtil.toUrl("http://apprestful.shop.example:8080/isgoodsfaved/android/")+SharePerferenceHelper.getToken()+"/"+goodsList.get(0).getGoodsid();

				WebUtil.sendRequest(isGoodsFavedUrl, new IWebCallback() {
					
					@Override
					public void webCallback(String jsonString) {
						JSONObject isGoodsFav;
						try {
							isGoodsFav = new JSONObject(jsonString);
							boolean isFaved = isGoodsFav.getBoolean("faved");
							if (isFaved == true) {
								// When the goods are already followed, the button is disabled, and
								// the change is posted to the handler's thread.
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										finalHolder1.image_guanzhu.setEnabled(false);
										
									}
								});
							
							}
							else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										// not yet followed: the next tap sends the follow request
										finalHolder1.image_guanzhu.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												StringBuffer addFavoriteUrl = new StringBuffer(WebUtil.toUrl("http://apprestful.shop.example:8080/addfavorites/android/")+SharePerferenceHelper.getToken());


												final String url;
												// A shop id of 0 follows the goods alone with type
												// 0, for example abc/7/0. Otherwise shop and goods
												// ids are joined by a pipe with type 1, for example
												// abc/42|7/1.
												if (TextUtils.isEmpty(Integer.toString(shopId)) || Integer.toString(shopId).equals("0"))
												{
													
													String url1 = "/" + goodsList.get(0).getGoodsid() + "/0";
													addFavoriteUrl.append(url1);
													url = addFavoriteUrl.toString();
												}
												else
												{
													String url1 = "/" + shopId + "|" + goodsList.get(0).getGoodsid() + "/1";
													addFavoriteUrl.append(url1);
													url = addFavoriteUrl.toString();
												}
												
												WebUtil.sendRequest(url, new IWebCallback() {
													
													@Override
													public void webCallback(String jsonString) {
														try {
															JSONObject favoriteResult = new JSONObject(jsonString);
															boolean success = favoriteResult.getBoolean("success");
															if (success == true) {
																// Both the success toast and the server message are
																// shown through handler posts, so they run on the
																// handler's thread.
																handler.post(new Runnable() {
																	
																	@Override
																	public void run() {
																		Tools.toastShow("关注成功");
																		
																	}
																});
															
															}
															else {

																final String message = favoriteResult.getString("message");
																handler.post(new Runnable() {
																	
																	@Override
																	public void run() {
																		Tools.toastShow(message);
																		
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

		return convertView;
	}
	
	/**
	 * Built with the no-argument Handler constructor while the adapter is constructed, so it runs
	 * messages on that thread's looper. msg.obj must be a JSONObject.
	 */
	private Handler addCartHandler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
		
			JSONObject object = (JSONObject) msg.obj;
			try {
				String status = object.getString("status");
				// Only a status of success opens the dialog and counts the item. Any other status
				// shows the reply's message.
				if (status.equals("success")) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					final AlertDialog dialog = builder.create();
					dialog.show();
					Window window = dialog.getWindow();
					// The custom layout is placed in the window after show, and both buttons are
					// looked up from that layout, so these steps must stay in this order.
					window.setContentView(R.layout.dialog_join_cart);
					Button dialog_button_cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
					dialog_button_cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button dialog_button_ok = (Button) window.findViewById(R.id.dialog_button_ok);
					dialog_button_ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Confirm opens the cart screen and then dismisses the dialog; cancel
							// only dismisses.
							Intent intent = new Intent(context, GouwucheActivity.class);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
					
					// The stored cart count grows by exactly one per successful add, matching the
					// count of 1 sent in the request.
					int cartCount = SharePerferenceHelper.getCartGoodsCount();
					cartCount = cartCount + 1;
					SharePerferenceHelper.saveCartGoodsCount(cartCount);
				}
				else {
					String message = object.getString("message");
					Tools.toastShow(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
	};

	/**
	 * Holds one row's child views so recycled rows skip findViewById. There is one holder per
	 * inflated row, stored in that row's tag.
	 */
	class xunxianHolder {
		int postion;
		CircularImage cover_xunxian;
		TextView tv_xunxian_shop_name;
		TextView tv_collect;
		View xunxian_collect_click;
		TextView shopping_num;
		TextView tv_xunxian_shop_describe;
		ImageView shop_image_info;
		TextView price_shop;
		ImageView image_guanzhu;
		TextView yuan_shop_price;
		TextView shop_detail;
		RelativeLayout danchaofan;
		TextView tv_share;
		LinearLayout xunxian_layout_icon_guanzhu;
		TextView tv_guanzhu_num;
		TextView tv_gouwuche;
		View rl_xunxian_shop_enter;
		LinearLayout xunxian_layout_icon_share;
		RelativeLayout rl_xunxian_shop_good;
	}

}
