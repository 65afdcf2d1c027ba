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
		mTransaction.add(R.id.bind_loginpassword, proWebFragment);
		mTransaction.commit();

		View bottomView=LayoutInflater.from(this).inflate(R.layout.view_collect_shop_item, null, true);
		stock=(Button)bottomView.findViewById(R.id.tv4_shelf_manage);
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
		updatePurchaseBtn(isPurchase);
	}	
	
	public void updatePurchaseBtn(String ispurchase){
		this.isPurchase=ispurchase;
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
		proWebFragment.goBack();
	}

	// For the listener classes split out of this screen (favourite, cart, add to shop). This screen
	// has no favourite button, so favoriteView stays null.
	private boolean faved;
	private View favoriteView;

	static View getFavoriteView(GoodIntroductionActivity a) {
		return a.favoriteView;
	}

	static void setFaved(GoodIntroductionActivity a, boolean faved) {
		a.faved = faved;
	}

	static boolean isFaved(GoodIntroductionActivity a) {
		return a.faved;
	}

	static void updateFavoriteState(GoodIntroductionActivity a, boolean faved) {
		getFavoriteView(a).setBackgroundDrawable(a.getResources().getDrawable(
				faved ? R.drawable.shangcheng_wodeguanzhu_2 : R.drawable.shangcheng_wodeguanzhu));
	}

	static NewTitleBar getTitleBar(GoodIntroductionActivity a) {
		return (NewTitleBar) a.findViewById(R.id.ib_shangjia);
	}

	static String getUserToken(GoodIntroductionActivity a) {
		return SharePerferenceHelper.getToken();
	}

	static void addFavorite(GoodIntroductionActivity a) {
		String url = WebUtil.toUrl("http://api.shop.example:8080/addfavorites/android/") + getUserToken(a);
		if (!TextUtils.isEmpty(a.shopId) && !a.shopId.equals("0")) {
			url += "/" + a.shopId + "|" + a.goodsId + "/1";
		} else {
			url += "/" + a.goodsId + "/0";
		}
		WebUtil.sendRequest(url, new FavoriteResultCallback(a));
	}

	static void cancelFavorite(GoodIntroductionActivity a) {
		String url = WebUtil.toUrl("http://api.shop.example:8080/removefavgoods/android/") + getUserToken(a) + "/" + a.goodsId;
		WebUtil.sendRequest(url, new CancelFavoriteResultCallback(a));
	}

	static String getGoodsId(GoodIntroductionActivity a) {
		return a.goodsId;
	}

	static String getShopId(GoodIntroductionActivity a) {
		return a.shopId;
	}

	static void handleAddToCartResult(GoodIntroductionActivity a, String jsonString) {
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

	static void showAddToCartDialog(final GoodIntroductionActivity a) {
		new AlertDialog.Builder(a).setMessage("加入购物车？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AddToCartClickListener(a).onClick(null);
					}
				}).setNegativeButton("取消", null).show();
	}

	static void setRefreshPre(GoodIntroductionActivity a, boolean isRefreshPre) {
		a.isRefreshPre = isRefreshPre;
	}

	static TextView getStockButton(GoodIntroductionActivity a) {
		return a.stock;
	}
}
