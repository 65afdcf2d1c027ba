/*
 * Shows a good's detail page in an embedded web fragment, with a stock button placed under it.
 * Launch extras supply the goods id, shop id, page URL, refresh flag and purchase state, and
 * onCreate reads them before initView builds the fragment and the button. The favourite, cart and
 * add-to-shop listener classes reach the token, ids and views through static accessors. They write
 * their results back through setFaved and setRefreshPre.
 */
package com.mileza.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.ProWebFragment;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

public class GoodIntroductionActivity extends BaseFragmentActivity{

	private ProWebFragment proWebFragment;
	private String goodsId;//商品id
	private String shopId;//商铺id
	private String url;
	/**
	 * Purchase state is a string code: "0" means it can be stocked, "1" already stocked, and "2"
	 * sold out.
	 */
	private String isPurchase;
	private boolean isRefreshPre=false;
	private LinearLayout ll_rootview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorize_pre);
		Intent intent=getIntent();
		goodsId=intent.getStringExtra("goods_id");
		shopId=intent.getStringExtra("shop_id");
		url=intent.getStringExtra("url");
		isRefreshPre=getIntent().getBooleanExtra("isrefresh_pre", false);
		isPurchase=intent.getStringExtra("ispurchase");
		// initView relies on url, isRefreshPre and isPurchase already being set from the extras.
		initView();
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

	private Button stock;
	private void initView(){
		ll_rootview=(LinearLayout)findViewById(R.id.bindPhoneNumTitle);
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction mTransaction=fm.beginTransaction();
		proWebFragment=new ProWebFragment();
		Bundle args=new Bundle();
		args.putString("url", url);
		args.putBoolean("isrefresh_pre", isRefreshPre);
		args.putString("title", "商品详情");
		proWebFragment.setArguments(args);
		// The transaction commit is asynchronous, so the fragment may not yet be attached when
		// initView returns.
		mTransaction.add(R.id.bind_loginpassword, proWebFragment);
		mTransaction.commit();

		View bottomView=LayoutInflater.from(this).inflate(R.layout.view_collect_shop_item, null, true);
		stock=(Button)bottomView.findViewById(R.id.tv4_shelf_manage);
		// The button starts disabled, and updatePurchaseBtn enables it only for code "0".
		stock.setEnabled(false);
		stock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(SharePerferenceHelper.getToken())){
					//跳转到登录
					WebUtil.startLoginActivity();
				}else{
					proWebFragment.addToShop(goodsId);
				}
			}
		});
		ll_rootview.addView(bottomView);
		// equals is called on this value, so the "ispurchase" extra has to be present.
		updatePurchaseBtn(isPurchase);
	}	
	
	public void updatePurchaseBtn(String ispurchase){
		this.isPurchase=ispurchase;
		// A code other than "0", "1" or "2" is still stored but leaves the button's text and
		// enabled state unchanged.
		if(ispurchase.equals("1")){
			stock.setText("已进货");
			stock.setEnabled(false);
		}else if(ispurchase.equals("0")){
			stock.setText("免费进货");
			stock.setEnabled(true);
		}else if(ispurchase.equals("2")){
			stock.setText("已售完");
			stock.setEnabled(false);
		}
	}
	
	public String isPurchase(){
		return this.isPurchase; 	
	}
	
	@Override
	public void onBackPressed() {
		// Back presses go to the fragment's goBack, and super is not called, so the activity
		// finishes only if that code finishes it.
		proWebFragment.goBack();
	}

	// For the listener classes split out of this screen (favourite, cart, add to shop). This screen
	// has no favourite button, so favoriteView stays null.
	private boolean faved;
	private View favoriteView;

	static View getFavoriteView(GoodIntroductionActivity activity) {
		return activity.favoriteView;
	}

	static void setFaved(GoodIntroductionActivity activity, boolean faved) {
		activity.faved = faved;
	}

	static boolean isFaved(GoodIntroductionActivity activity) {
		return activity.faved;
	}

	static void updateFavoriteState(GoodIntroductionActivity activity, boolean faved) {
		getFavoriteView(activity).setBackgroundDrawable(activity.getResources().getDrawable(
				faved ? R.drawable.shangcheng_wodeguanzhu_2 : R.drawable.shangcheng_wodeguanzhu));
	}

	static NewTitleBar getTitleBar(GoodIntroductionActivity activity) {
		return (NewTitleBar) activity.findViewById(R.id.ib_shangjia);
	}

	/**
	 * The activity argument is ignored, and the token always comes from shared preferences.
	 */
	static String getUserToken(GoodIntroductionActivity activity) {
		return SharePerferenceHelper.getToken();
	}

	static void addFavorite(GoodIntroductionActivity activity) {
		String url = WebUtil.toUrl("http://api.shop.example:8080/addfavorites/android/") + getUserToken(activity);
		// A non-empty, non-zero shop id gives a path ending shopId|goodsId/1, for example shop 12
		// and good 34 give /12|34/1. Otherwise the path ends goodsId/0, for example /34/0.
		if (!TextUtils.isEmpty(activity.shopId) && !activity.shopId.equals("0")) {
			url += "/" + activity.shopId + "|" + activity.goodsId + "/1";
		} else {
			url += "/" + activity.goodsId + "/0";
		}
		WebUtil.sendRequest(url, new FavoriteResultCallback(activity));
	}

	static void cancelFavorite(GoodIntroductionActivity activity) {
		String url = WebUtil.toUrl("http://api.shop.example:8080/removefavgoods/android/") + getUserToken(activity) + "/" + activity.goodsId;
		WebUtil.sendRequest(url, new CancelFavoriteResultCallback(activity));
	}

	static String getGoodsId(GoodIntroductionActivity activity) {
		return activity.goodsId;
	}

	static String getShopId(GoodIntroductionActivity activity) {
		return activity.shopId;
	}

	static void handleAddToCartResult(GoodIntroductionActivity activity, String jsonString) {
		try {
			JSONObject object = new JSONObject(jsonString);
			if (object.getString("status").equals("success")) {
				Tools.toastShow("已加入购物车");
			} else {
				Tools.toastShow(object.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void showAddToCartDialog(final GoodIntroductionActivity activity) {
		new AlertDialog.Builder(activity).setMessage("加入购物车？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reuses the cart listener directly. A null view is passed because its
						// onClick never reads the view.
						new AddToCartClickListener(activity).onClick(null);
					}
				}).setNegativeButton("取消", null).show();
	}

	static void setRefreshPre(GoodIntroductionActivity activity, boolean isRefreshPre) {
		activity.isRefreshPre = isRefreshPre;
	}

	/**
	 * Returned as a TextView, since callers only use the text, enabled, clickable and background
	 * setters.
	 */
	static TextView getStockButton(GoodIntroductionActivity activity) {
		return activity.stock;
	}
}
