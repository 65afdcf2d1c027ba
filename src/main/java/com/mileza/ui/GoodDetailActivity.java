/*
 * Shows one product in an in-app web page, with native buttons around it for favoriting, adding to
 * the cart, adding the product to the user's own shop, and sharing. onCreate sets up the sharing
 * SDKs and reads the login token. initView then reads the intent extras and starts requests whose
 * callbacks fill in the goods name, shop name, share image and the sold-out and delisted flags;
 * loadUrl then chooses the page address and loads it. Those fields are shared state:
 * changeBtnState disables the buy buttons from the flags, the share button refuses to share while
 * a flag is set, and itemOnclick builds the share text from the names. The static helpers build
 * page addresses that carry the app version, app id, token and a timestamp.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.readystatesoftware.viewbadger.BadgeView;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.BaseWebPage;
import com.mileza.webviewinterface.WebInterface;
import com.mileza.webviewinterface.WebPage;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
public class GoodDetailActivity extends Activity {
	/**
	 * Ends with the goods_id key, so getGoodDetail and getShareGoodDetail append the id directly
	 * after it.
	 */
	public static String goodDetailTemp = "http://wapapp.mall.example/wap/tmpl/product_detail.html?goods_id=";
	public static String cartUrlTemp = "http://wapapp.mall.example/wap/tmpl/cart_list.html";
	public static String orderUrlTemp= "http://wapapp.mall.example/wap/tmpl/order/buy_step1.html";
	public static String param_good_id = "param_good_id";
	public static String param_good_title = "title"; // 商品名称
	/**
	 * Address actually loaded into the web page, set in loadUrl; it stays empty when neither a url
	 * extra nor a goods id was passed.
	 */
	private String urls = "";
	/**
	 * Address handed to the share calls; it is built without token or timestamp, unlike the loaded
	 * page address.
	 */
	private String shareGoodsUrl = "";
	private String goodsId = "";
	/**
	 * Ready-made page address from the "url" intent extra; when present, loadUrl uses it instead
	 * of building one from the goods id.
	 */
	private String sUrl = "";
	private WebPage webview_goods_detail;
	private TitleBar titleBar;
	/**
	 * Static, so it is read once when the class is initialized and every helper URL in the process
	 * uses that value.
	 */
	private static String appid = SharePerferenceHelper.getAppId();
	private ImageButton ib_go_like;
	private ImageButton ib_go_buy;
	private BadgeView badgeView;
	
	/**
	 * Request code checked in onActivityResult; a result with RESULT_OK under this code is read
	 * for the "fav" and "ispurchase" extras.
	 */
	public final static int REQUEST_GOOD_INTRODUCTION_1 = 0;
	/**
	 * Decides whether a like click removes or adds the favorite; set by the server check and by
	 * the add and cancel callbacks.
	 */
	private boolean isFav;
	/**
	 * True once the goods counts as added to the user's shop, either from Tools.judgeGoodids or
	 * from a successful add response.
	 */
	private boolean isPurchase;
	private Button join_buy;
	private Button stock;
	private String token;
	private RelativeLayout rl_foot_banner;
	private SharePopupWindow sharePopupWindow;
	/**
	 * "0" means no shop; initView turns an empty or "0" extra into "0", and later branches compare
	 * against that value.
	 */
	private String shopId = "";
	private String shopName;
	private String goodsName;
	private String goodsImg;
	private String shareImageUrl = "";
	
	//true表示已经售罄，否则没有
	private boolean sellout_state;
	/**
	 * Template with placeholders in braces; the token is concatenated once, at class
	 * initialization.
	 */
	private static String pay = "http://wapapp.mall.example/wap/tmpl/order/pay.html?key=" + "{key}&pay_sn={pay_sn}&code={code}&token=" + SharePerferenceHelper.getToken();
	
	/**
	 * Example: goods id 12 and shop 3 give the template, then
	 * "12&shopid=3&appversion=…&apptype=android&appid=…&token=…&ts=<millis>"; the changing ts
	 * makes each load a distinct URL.
	 */
	public static String getGoodDetail(String goods_id, String shopid){
		return goodDetailTemp + goods_id + "&shopid=" + shopid + "&appversion=" + Tools.getVersionForWeb(CustomApplication.Instance) +
		 "&apptype=android&appid=" + appid+"&token="+SharePerferenceHelper.getToken()+ "&ts=" + System.currentTimeMillis();
	}

	/**分享出去的url，shopid为空或为0时不带shopid*/
	public static String getShareGoodDetail(String goods_id, String shopid){
		// Example: ("12","0") returns the template plus "12", while ("12","3") also appends
		// "&shopid=3".
		if(TextUtils.isEmpty(shopid) || shopid.equals("0")){
			return goodDetailTemp + goods_id;
		}
		return goodDetailTemp + goods_id + "&shopid=" + shopid;
	}
	public static String getCartUrl(){
		
		// The query starts with '?' here because the cart template carries no parameters of its
		// own.
		return  cartUrlTemp + "?appversion=" + Tools.getVersionForWeb(CustomApplication.Instance) +"&apptype=android&appid=" + appid+"&token="+SharePerferenceHelper.getToken()+ "&ts=" + System.currentTimeMillis();
	}
	
	/**商品购买*/
	public static String getOrderUrl(String cartId){
		// ifcart=1 together with cart_id makes the order page buy from the given cart entry.
		return orderUrlTemp +"?ifcart=1&cart_id="+ cartId + "&appversion=" + Tools.getVersionForWeb(CustomApplication.Instance) +"&apptype=android&appid=" + appid+"&token="+SharePerferenceHelper.getToken()+ "&ts=" + System.currentTimeMillis();
	}
	
	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getShopMame() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the token must be read before initView, which uses it for the favorite
		// lookup and shop check. initView must run before loadUrl, which needs goodsId, sUrl and
		// the normalized shopId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		ShareUtils.initWeixinShare(this);
		ShareUtils.initSinaShare(this);
		token = SharePerferenceHelper.getToken();
		initView();
		loadUrl();
	}

	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		// Refreshes the cart badge on every resume so counts changed elsewhere appear; a count of
		// 0 leaves the badge as it was rather than hiding it.
		int count = SharePerferenceHelper.getCartGoodsCount();
		if (count != 0) {
			badgeView.setText(count+"");
			badgeView.show();
		}
	}

	private void initView() {
		Intent intent = this.getIntent();
		goodsId = intent.getStringExtra(param_good_id);
		sUrl = intent.getStringExtra("url");
		String shop_id = intent.getStringExtra("shopid");
		
		titleBar = (TitleBar) findViewById(R.id.detail_titlebar);
		webview_goods_detail = (WebPage) findViewById(R.id.webview_goods_detail);
		
		rl_foot_banner = (RelativeLayout) findViewById(R.id.rl_foot_banner);
		ib_go_buy = (ImageButton) findViewById(R.id.ib_go_buy);
		
		/**显示购物车中有多少商品*/
		badgeView = new BadgeView(this, ib_go_buy);  
		badgeView.setTextSize(8);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeMargin(Tools.getPxFrom750P(15), Tools.getPxFrom750P(15));

		/**ib_go_like 是否加到了我的最爱中，如果已经在我的最爱了就显示红色按钮*/
		ib_go_like = (ImageButton) findViewById(R.id.ib_go_like);
		ib_go_like.setClickable(false);  //默认设置成不能够点击，当获取到数据的时候再点击
		join_buy = (Button) findViewById(R.id.join_buy);
		stock = (Button) findViewById(R.id.stock);
		
		// With a real shop, the request fetches both goods and shop names; otherwise only the
		// goods data is fetched. Both callbacks set the flags and then call changeBtnState, so the
		// buttons follow the server state once it arrives.
		if(!TextUtils.isEmpty(shop_id) && ! shop_id.equals("0")){
			this.shopId = shop_id;
			
			String goodsandshopUrl = WebUtil.toUrl("http://apprestful.mall.example:8080/getgoodsandshopname/android/")+ goodsId + "/" + shopId;
			WebUtil.sendRequest(goodsandshopUrl, new IWebCallback() {
				
				@Override
				public void webCallback(String jsonString) {
					Log.e("GoodDetailActivity", "" + jsonString);
					try {
						// A missing key throws JSONException, which skips the remaining
						// assignments and changeBtnState, so the buttons keep their enabled state.
						JSONObject goodAndShopObj = new JSONObject(jsonString);
						setGoodsName(goodAndShopObj.getString("goodsname"));
						setShopName(goodAndShopObj.getString("shopname"));
						sellout_state = goodAndShopObj.getBoolean("isSellout");
						GoodDetailActivity.this.cantSell_state = goodAndShopObj.getBoolean("isDontSell");
						shareImageUrl = goodAndShopObj.getString("goodsimg");
						changeBtnState();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			// Normalizes the id to "0" so the checks below, addFavorite and the share listener can
			// all compare against "0".
			shopId = "0";
			String goodsShareUrl = WebUtil.toUrl("http://apprestful.mall.example:8080/getgoodsname/android/")+ goodsId;
			WebUtil.sendRequest(goodsShareUrl, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					try {
						JSONObject goodObj = new JSONObject(jsonString);
						setGoodsName(goodObj.getString("goodsname"));
						sellout_state = goodObj.getBoolean("isSellout");
						cantSell_state = goodObj.getBoolean("isDontSell");
						shareImageUrl = goodObj.getString("goodsimg");
						changeBtnState();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		/**有店铺id时不能够加关注*/
		if(!shopId.equals("0")){
			ib_go_like.setClickable(false);
			ib_go_like.setVisibility(View.INVISIBLE);
		}else{
			// The button stays unclickable until the first callback runs, which enables it and
			// paints the faved state; the second callback keeps it unclickable. Without a token,
			// no request is sent and the button stays unclickable.
			if(!TextUtils.isEmpty(token)){ //登录的时候才能够获取是否关注
				String isGoodsFavedUrl = WebUtil.toUrl("http://apprestful.mall.example:8080/isgoodsfaved/android/") + token + "/" + goodsId;
				WebUtil.sendRequest(isGoodsFavedUrl, null, new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						GoodDetailActivity.this.ib_go_like.setClickable(true);
						try {
							JSONObject favedObj = new JSONObject(jsonString);
							isFav = favedObj.getBoolean("faved");
							updateFavoriteBtn(isFav);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						GoodDetailActivity.this.ib_go_like.setClickable(false);
					}
				});
			}
		}
		
		
		// The stock button appears only when Tools.isShopOpend returns true; if Tools.judgeGoodids
		// also returns true, it starts in its "added" state.
		boolean opened = Tools.isShopOpend(token);
		if (opened){
			boolean judged = Tools.judgeGoodids(goodsId);
			if(judged){
				isPurchase = true;
				updatePurchaseBtn(isPurchase);
			}else{
				isPurchase = false;
			}
			stock.setVisibility(View.VISIBLE);
		} else{
			stock.setVisibility(View.GONE);
		}
		
		ib_go_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a token, the click opens the login screen and sends no favorite request.
				if (TextUtils.isEmpty(token)) {
					Intent likeIntent = new Intent(
							GoodDetailActivity.this, LoginActivity.class);
					GoodDetailActivity.this.startActivity(likeIntent);
				} else {
					if (isFav) {
						cancleFavorite();
					} else {
						addFavorite();
					}
				}
			}

		});
		
		join_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// parseInt throws on a null or non-numeric id, and the catch below then logs
					// it and no request is sent. shopId "0" is sent as shop 0, and the quantity is
					// always 1.
					int goodId = Integer.parseInt(goodsId);
					
					String appid = SharePerferenceHelper.getAppId();
					long shop_id = 0;
					if(!TextUtils.isEmpty(shopId)){
						shop_id = Long.parseLong(shopId);
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("usertoken", token);
					jsonObject.put("appid", appid);
					jsonObject.put("goodid", goodId);
					jsonObject.put("shopid", shop_id);
					jsonObject.put("count", 1);
					String addCartUrl = WebUtil.toUrl("http://apprestful.mall.example:8080/addtocart/android/");
					WebUtil.PostRequest(addCartUrl, jsonObject,
							new IWebCallback() {
								@Override
								public void webCallback(String jsonString) {
									// The response goes to showJoinBuyCarDialog, which also
									// updates the badge on success.
									showJoinBuyCarDialog(jsonString);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		
		//进购物车
		ib_go_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goIntent = new Intent(GoodDetailActivity.this, GouwucheActivity.class);
			    // Opens the cart page with a freshly built token and timestamp.
			    goIntent.putExtra("url", getCartUrl());
				startActivity(goIntent);
			}

		});
		
		stock.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(token)) {
					Intent intent = new Intent(GoodDetailActivity.this,LoginActivity.class);
					// Unlike the like button's login intent, this one adds FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					showFreePurchaseDialog();
				}
			}

		});
		
		
		titleBar.setEditVisibility(View.GONE);
		titleBar.setLeftVisibity(View.VISIBLE, R.drawable.back_icon_1);
		titleBar.setRightVisibity(View.VISIBLE, R.drawable.btn_share);
		titleBar.bindLeftOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		titleBar.bindRightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sold-out is checked first, so when both flags are set only the sold-out message
				// is shown.
				if(sellout_state){
					AlertDialog.Builder builder = new AlertDialog.Builder(GoodDetailActivity.this).setMessage("该商品已经售罄，暂不支持分享，谢谢。").setPositiveButton("确定", null);
					builder.show();
				}else if(cantSell_state){
					AlertDialog.Builder builder = new AlertDialog.Builder(GoodDetailActivity.this).setMessage("该商品已下架，暂不支持分享，谢谢。").setPositiveButton("确定", null);
					builder.show();
				}else{
					// Item clicks in the popup go to itemOnclick below.
					sharePopupWindow = new SharePopupWindow(GoodDetailActivity.this, itemOnclick);
					sharePopupWindow.showAtLocation((View) findViewById(R.id.ll_goods_detail),
							-1, 0, 0);
				}
			}
		});
		
		// The goods name is only known here if a request callback has already run; otherwise the
		// fallback title is shown.
		if(TextUtils.isEmpty(getGoodsName())){
			titleBar.setTextVisibility("商品详情",View.VISIBLE);
		}else{
			titleBar.setTextVisibility(getGoodsName(),View.VISIBLE);
		}
	}
	
	/**
	 * Only disables and never re-enables. When both flags are set, the delisted text wins because
	 * its block runs second.
	 */
	private void changeBtnState(){
		if(sellout_state){
			join_buy.setText("已售罄");
			join_buy.setEnabled(false);
			stock.setEnabled(false);
			join_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_disable));
			stock.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_disable));
		}
		
		if(cantSell_state){
			join_buy.setText("已下架");
			join_buy.setEnabled(false);
			stock.setEnabled(false);
			join_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_disable));
			stock.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_disable));
		}
	}
	
	/**
	 * Set by the request callbacks and read by changeBtnState and the share button.
	 */
	private boolean cantSell_state;
	private void loadUrl() {
		// A url extra takes priority over building the address from goodsId. With neither, urls
		// stays "" and the footer keeps its layout visibility.
		if (!TextUtils.isEmpty(sUrl)) {
			
			urls = sUrl;
			shareGoodsUrl = getShareGoodDetail(goodsId,shopId);
			rl_foot_banner.setVisibility(View.VISIBLE);
			
		} else if (!TextUtils.isEmpty(goodsId)) {
			
			urls = getGoodDetail(goodsId,shopId);
			shareGoodsUrl = getShareGoodDetail(goodsId,shopId);
			rl_foot_banner.setVisibility(View.VISIBLE);
		}
		webview_goods_detail.getSettings().setLoadWithOverviewMode(true);
		// Exposes WebInterface to page scripts as "mallInterface"; it is added before load so the
		// page can call it from the start.
		webview_goods_detail.addJavascriptInterface(new WebInterface(this, webview_goods_detail), "mallInterface");

		webview_goods_detail.setOnReceivedTitleListener(new BaseWebPage.OnReceivedTitleListener() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The received page title becomes the activity title, not the title-bar text.
				GoodDetailActivity.this.setTitle(title);
			}
		});
		
		webview_goods_detail.load(urls);
	}

	public String getShopId() {
		return shopId;
	}
	
	public boolean isIsFav() {
		return isFav;
	}
	
	public boolean isIsPurchase() {
		return isPurchase;
	}

	/**
	 * Steps back through the web page history first and only finishes the activity when there is
	 * none. The back key and the title-bar back button both use this.
	 */
	private void goBack() {
		if (webview_goods_detail.canGoBack()) {
			webview_goods_detail.goBack();
		} else {
			finish();
		}
	}
	
	public void onBackPressed() {
		goBack();
	}
	
	private void updateFavoriteBtn(boolean faved){
		if(faved){
			ib_go_like.setBackgroundResource(R.drawable.shangcheng_wodeguanzhu_2);
		}else{
			ib_go_like.setBackgroundResource(R.drawable.shangcheng_wodeguanzhu);
		}
	}
	
	/**
	 * Handles only true; a false argument leaves the button as it is, so it never re-enables it.
	 */
	private void updatePurchaseBtn(boolean ispurchase){
		if(ispurchase){
			stock.setText("已添加");
			stock.setClickable(false);
			stock.setEnabled(false);
			stock.setBackgroundColor(getResources().getColor(R.color.bg));
		}
	}
	
	/**
	 * Expects a "status" field, with "message" read on failure. Parse errors are only logged.
	 */
	private void showJoinBuyCarDialog(String jsonString){
		try {
			JSONObject object = new JSONObject(jsonString);
			String status = object.getString("status");
			if (status.equals("success")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this);
					final AlertDialog dialog = builder.create();
					// The dialog is shown before its window content is replaced, so the custom
					// layout's buttons are looked up on that window. Its OK button opens the cart
					// without a url extra, unlike ib_go_buy.
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_join_cart);
					Button dialog_button_cancel = (Button) window
							.findViewById(R.id.dialog_button_cancel);
					dialog_button_cancel
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					Button dialog_button_ok = (Button) window
							.findViewById(R.id.dialog_button_ok);
					dialog_button_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(GoodDetailActivity.this,
									GouwucheActivity.class);
							GoodDetailActivity.this.startActivity(intent);
							dialog.dismiss();
						}
					});
					// Adds one per successful add, matching the count of 1 sent. Example: a stored
					// count of 2 becomes 3 in both the preferences and the badge.
					int count = SharePerferenceHelper.getCartGoodsCount() + 1;
					SharePerferenceHelper.saveCartGoodsCount(count);
					badgeView.setText(count+"");
					badgeView.show();
			} else {
				String message = object.getString("message");
				Tools.toastShow(message);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	private void showFreePurchaseDialog(){
		final Dialog dialog = new Dialog(GoodDetailActivity.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_reason);
		// An empty BitmapDrawable gives the dialog window no visible background of its own.
		window.setBackgroundDrawable(new BitmapDrawable());

		// 添加事件
		final EditText et_reason = (EditText) dialog.findViewById(R.id.dialog_et_reason);
		// 提交原因
		Button dialog_button_cancel = (Button) dialog.findViewById(R.id.dialog_button_reason);
		dialog_button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取原因
				String reason = et_reason.getText().toString().trim();
				// 判断一下原因是否为空
				if (TextUtils.isEmpty(reason)) {
					// An empty reason is replaced by the literal text "null", so the path still
					// has all its segments.
					reason = "null";
				}

				// 发送请求
				String sortChangeUrl = WebUtil.toUrl("http://apprestful.mall.example:8080/addtomyshop/android/") + token + "/" + goodsId + "/" + reason;

				WebUtil.sendRequest(sortChangeUrl,
						new IWebCallback() {
							@Override
							public void webCallback(String jsonString) {
								try {
									JSONObject result = new JSONObject(jsonString);
									boolean success = result.getBoolean("success");
									if (!success) {
										String msg = result.getString("msg");
										Tools.toastShow(msg);
									} else {
										isPurchase = true;
										Tools.toastShow("添加成功");
										// Appends the id to the JSON array stored under
										// "goodsids". Example: stored ["5"] plus id 12 becomes
										// ["5","12"]. The dialog closes only on success; on
										// failure it stays open with a toast.
										String goodsids = SharePerferenceHelper.sp.getString("goodsids","");
										try {
											JSONArray ids = TextUtils.isEmpty(goodsids) ? new JSONArray() : new JSONArray(
													goodsids);
											ids.put(goodsId);
											SharedPreferences.Editor editor = SharePerferenceHelper.sp
													.edit();
											editor.putString("goodsids",
													ids.toString());
											editor.commit();
											stock.setEnabled(false);
											stock.setClickable(false);
											stock.setBackgroundColor(getResources().getColor(R.color.bg));
											stock.setText("已添加");
											dialog.dismiss();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		});

		Button dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_back);
		dialog_button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	//添加到我的最爱
	private void addFavorite(){
		// The token is read fresh from preferences rather than from the field. With shop 3 and
		// goods 12 the suffix is "/3|12/1"; without a shop it is "/12/0".
		StringBuffer addFavoriteUrl = new StringBuffer(WebUtil.toUrl("http://apprestful.mall.example:8080/addfavorites/android/") + SharePerferenceHelper.getToken());
		String url = "";
		if(!TextUtils.isEmpty(shopId) && !shopId.equals("0")){
			url = "/" + shopId + "|" + goodsId + "/1";
			addFavoriteUrl.append(url);
		}else{
			url = "/" + goodsId + "/0";
			addFavoriteUrl.append(url);
		}
		String addFav = addFavoriteUrl.toString();
		WebUtil.sendRequest(addFav, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject favoriteResult = new JSONObject(jsonString);
					boolean success = favoriteResult.getBoolean("success");
					if(success){
						isFav = true;
						Tools.toastShow("关注成功");
						// The button is repainted directly here rather than through
						// updateFavoriteBtn, using the same drawable.
						ib_go_like.setBackgroundDrawable(getResources().getDrawable(R.drawable.shangcheng_wodeguanzhu_2));
					}else{
						String message = favoriteResult.getString("message");
						Tools.toastShow(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//取消关注
	private void cancleFavorite(){
		// Removal sends only the token and goods id, with no shop segment.
		String removeGoodsUrl = WebUtil.toUrl("http://apprestful.mall.example:8080/removefavgoods/android/") + SharePerferenceHelper.getToken() + "/" + goodsId;
		WebUtil.sendRequest(removeGoodsUrl, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject removeObj = new JSONObject(jsonString);
					boolean success = removeObj.getBoolean("success");
					if(success){
						isFav = false;
						Tools.toastShow("取消关注成功");
						ib_go_like.setBackgroundDrawable(getResources().getDrawable(R.drawable.shangcheng_wodeguanzhu));
					}else{
						String message = removeObj.getString("message");
						Tools.toastShow(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//flag ==0 标识微信好友，否则标识微信朋友圈
	public static SendMessageToWX.Req wechatShare(int flag,String url, String title, String description, Bitmap bitmap){  
		WXWebpageObject webpage = new WXWebpageObject();  

		webpage.webpageUrl = url;  
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		msg.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();  

		req.transaction = String.valueOf(System.currentTimeMillis());  
		req.message = msg;  

		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		return req;
	}

	private static WebpageObject getWebpageObj(String url) {
		WebpageObject mediaObject = new WebpageObject();
		// Each web page object gets a freshly generated GUID as its identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.actionUrl = url;
		return mediaObject;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the button visuals change here; the isFav and isPurchase fields keep their earlier
		// values.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_GOOD_INTRODUCTION_1){
			boolean isfav = data.getBooleanExtra("fav", false);
			updateFavoriteBtn(isfav);
			boolean isPurchase = data.getBooleanExtra("ispurchase", false);
			updatePurchaseBtn(isPurchase);
		}
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private OnClickListener itemOnclick = new OnClickListener() {

		public void onClick(View v) {

			File file = new File("/sdcard/mileza/", "share.jpg");
			BitmapFactory.decodeFile(file.getPath());
			// Title and description are built at click time from the goods name and shop name.
			// Shop "0" uses a fixed mall name in place of the shop name.
			String title = "最潮爆品" + getGoodsName() +"，快快来抢购啦！";
			String shopname;
			if(shopId.equals("0")){
				shopname = "优选商城";
			}else{
				shopname = getShopMame();
			}
			String description = "我在"+ shopname + "发现了一个不错的商品，赶快来看看吧。";
			switch (v.getId()) {
			case R.id.ib_share_weixin:
				// Passes 0 for the friend button and 1 for the moments button, with the share
				// address and the image address from the goods request.
				ShareUtils.shareToWeixin(0, title, 
													description, 
													shareGoodsUrl ,
													shareImageUrl,
													true);
				
				break;
			case R.id.ib_share_pengyouquan:
				ShareUtils.shareToWeixin(1, title, 
													description, 
													shareGoodsUrl ,
													shareImageUrl,
													true);
				break;
			case R.id.ib_share_sina:
				// Weibo share uses the same title, image address and share address; the
				// description is not passed.
				ShareUtils.sendMessage(GoodDetailActivity.this, title, shareImageUrl, shareGoodsUrl, true);
				break;
			default:
				break;
			}
		}

	};
	
}
