package com.mileza.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.ProShareDialog;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.BaseWebPage;
import com.mileza.webviewinterface.ProWebAlertEvent;
import com.mileza.webviewinterface.WebPage;

/**
 * Shows a shop's preview page in a WebPage. The right title-bar button shares the shop, and page
 * alerts starting with "shareGoods" share a single goods item.
 */
public class ShopPreviewActivity extends BaseActivity {
	TitleBar shop_preview_titlebar;
	private WebPage webView;
	private String shop_id;
	private ProShareDialog proShareDialog;
	private ProWebAlertEvent proWebAlertEvent;
	// Members that the decompiled ShopPreviewActivity$N classes read through their access$NNN names.
	private SharePopupWindow sharePopupWindow;
	private View.OnClickListener shareClickListener = new ShopPreviewActivity$8(this);
	private String shopName, shopImg, shopUrl;
	private Handler handler = new Handler();

	static SharePopupWindow access$000(ShopPreviewActivity a) { return a.sharePopupWindow; }
	static void access$002(ShopPreviewActivity a, SharePopupWindow w) { a.sharePopupWindow = w; }
	static View.OnClickListener access$100(ShopPreviewActivity a) { return a.shareClickListener; }
	static String access$300(ShopPreviewActivity a) { return a.shopImg; }
	static void access$302(ShopPreviewActivity a, String img) { a.shopImg = img; }
	static String access$400(ShopPreviewActivity a) { return a.shopUrl; }
	static Handler access$500(ShopPreviewActivity a) { return a.handler; }
	public String getShopName() { return shopName; }
	public void setShopName(String shopName) { this.shopName = shopName; }
	
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_order_tag);
		proWebAlertEvent = new ProWebAlertEvent(this);
		proShareDialog = new ProShareDialog(this);
		// A missing or empty "shopid" extra falls back to the stored shop id. Appending "" turns
		// that stored value into a String.
		String shopId = getIntent().getStringExtra("shopid");
		if (TextUtils.isEmpty(shopId)) {
			setShop_id(SharePerferenceHelper.getShopId() + "");
		}else{
			setShop_id(shopId);
		}
		
		// initView reads getShop_id(), so the id must be set before it runs.
		initView();
	}

	private void initView() {
		shop_preview_titlebar = (TitleBar)findViewById(R.id.sendByFuZhiId);
		shop_preview_titlebar.setEditVisibility(View.GONE);
		shop_preview_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_corners_red);
		shop_preview_titlebar.setRightVisibity(View.VISIBLE, R.drawable.chenggong_icon);
		shop_preview_titlebar.findViewById(R.id.shelf_manage_list_item_sellcount).setVisibility(View.GONE);
		shop_preview_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebPage)findViewById(R.id.dialog_cancelBtmIdw);
		String previewUrl = WebUtil.getShopPreviewUrl(getShop_id());
		// JavaScript is enabled before loading, because the page sends share requests back as JS
		// alerts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnReceivedTitleListener(new ShopPreviewActivity$2(this));
		webView.load(previewUrl);
		webView.setOnJsAlertListener(new BaseWebPage.OnJsAlertListener() {
			
			@Override
			public boolean shouldJsAlertLoading(WebView view, String url, String message) {
				shareGoods(message);
				return false;
			}
		});
		shop_preview_titlebar.bindRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareShop();
			}
		});
	}
	
	/**
	 * The title wraps the stored shop name in 【】, and the link is built from the current shop id.
	 */
	private void shareShop(){
		String title = "【" + SharePerferenceHelper.getShopName() + "】大千世界，值此一点！";
		String description = "男神女神戳进来！小铺新开，暖店特惠，潮流鲜锋，尽在ShopApp卖家版！";
		String shareUrl = WebUtil.getShareShopPreviewUrl(getShop_id()); 
		String shopImg = SharePerferenceHelper.getShopIcon();
		proShareDialog.showShareDialog(title, description, shareUrl, shopImg, false);
	}
	
	/**
	 * Messages that do not start with "shareGoods" are ignored. A message needs at least seven
	 * fields, or indexing msg throws ArrayIndexOutOfBoundsException. A type other than "0" or "1"
	 * shares with an empty title and description.
	 */
	private void shareGoods(String message){
		String title = "";
		String description = "";
		
		// The page passes the goods fields separated by "|:"
		if(message.startsWith("shareGoods")){
			// split takes a regex, so "|" must be escaped. "shareGoods|:a|:b|:Tea|:img|:/g/1|:0"
			// gives name "Tea", msg[4] "img", link "/g/1" and type "0".
			String [] msg = message.split("\\|:");
			String goodsName = msg[3];
			String goodstype = msg[6];
			if(goodstype.equals("0")){
				title = "【" + goodsName + "】抢购加急令！";
				description = "百万达人都不会错过的精品，不要做奥特曼哦！";
			}else if(goodstype.equals("1")){
				title = "【" + goodsName + "】吸金神器！";
				description = "淘货大咖的私家珍藏，达芬奇密码般神秘的全球精购！金屋藏娇？不如鲜铺臻选！";
			}
			
			if (!msg[5].startsWith("http://")) {
				if (msg[5].startsWith("/")) {
					msg[5] = "http://wap.shop.example/" + msg[5].substring(1);
				}else{
					msg[5] = "http://wap.shop.example/" + msg[5];
				}
			}
			
			proWebAlertEvent.shareGoods(title, description, msg[5], msg[4]);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paired with the activity lifecycle in onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
