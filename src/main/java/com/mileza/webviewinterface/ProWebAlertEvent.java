/*
 * Native actions for web pages: opening the purchase, payment-result and share screens, and
 * running the batch-stock and add-to-shop server calls. Each request shows LoadingDialog first and
 * hides it in both callbacks, and reports results through toasts. The batch flow runs in order:
 * requestBatchPurchaseShowData fetches the dialog text, showBatchPurchaseDialog displays it, and
 * its right button calls batchPurchaseForDialog, which posts the purchase and reloads a
 * ProWebActivity host. Sharing casts the context to Activity, and addToShop calls back into a
 * BaseWebPage through invokeJavascript.
 */
package com.mileza.webviewinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.ProShareDialog;
import com.mileza.ui.GoodIntroductionActivity;
import com.mileza.ui.ProBatchPurchaseActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.ui.ProPayFaildActivity;
import com.mileza.ui.ProPaySuccessActivity;
import com.mileza.ui.ProWebActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProWebAlertEvent {

	/**
	 * Used to start activities and show dialogs; its concrete type also decides which host screen
	 * is reloaded or updated after a request succeeds.
	 */
	private Context context;
	
	public ProWebAlertEvent(Context context){
		this.context = context;
	}
	
	/** 代批购买 **/
	public void startBatchPurchaseActivity() {
		Intent intent_batchpurchase = new Intent(context,ProBatchPurchaseActivity.class);
		context.startActivity(intent_batchpurchase);
	}
	
	
	/**
	 * 进行代批操作
	 */
	/** 进货-->显示代批 **/
	public void requestBatchPurchaseShowData(final String purchaseGc_id,final String purchaseTag_id) {
		// The token, gc_id and tag_id all go into the query string built by toUrl.
		LoadingDialog.showLoadingDialog(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		map.put("gc_id", purchaseGc_id);
		map.put("tag_id", purchaseTag_id);
		String url = WebUtil.toUrl("batchstockgoodswindow",
				WebUtil.PRO_SHOPGOOD, map);
		// The first callback parses the response; the second only hides the loading dialog.
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					// The opt calls tolerate missing keys and fall back to false, "", "" and 0. A
					// body that is not JSON throws JSONException, which is only logged, after the
					// loading dialog has already been hidden.
					boolean success = jsonObject.optBoolean("success");
					if (success) {
						String title = jsonObject.optString("title");
						String text = jsonObject.optString("text");
						int subitnum = jsonObject.optInt("subitnum");
						showBatchPurchaseDialog(purchaseGc_id,purchaseTag_id,title,text,subitnum);
					} else {
						String message = jsonObject.optString("message");
						Tools.toastShow(message);
					}
				} catch (JSONException e) {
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

	/** 进货代批的Dialog **/
	@SuppressWarnings("deprecation")
	public void showBatchPurchaseDialog(final String purchaseGc_id,final String purchaseTag_id,String title,String text,final int subitnum) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dingdan_manage_page);
		// The empty BitmapDrawable replaces the window's default background.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The dialog is 90% of the screen width; a 1080 px wide screen gives 972 px.
		int w = (int) (width * 0.9);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = w;
		params.height = LayoutParams.WRAP_CONTENT;
		params.alpha = 1.0f;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		
		TextView tv_message = (TextView)dialog.findViewById(R.id.gv_fast_stock_good);
		Button btn_left = (Button)dialog.findViewById(R.id.btn_fast_stock_submit);
		Button btn_right = (Button)dialog.findViewById(R.id.btn_fast_stock_change);
		
		// The title and text are shown on two lines in one TextView.
		tv_message.setText(title+"\n"+text);
		btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When subitnum is 0 the right button only closes the dialog; otherwise it closes
				// it and then sends the purchase request.
				if(subitnum==0){
					dialog.dismiss();
				}else{
					dialog.dismiss();
					batchPurchaseForDialog(purchaseGc_id , purchaseTag_id);
				}
			}
		});
		dialog.show();
	}

	/** 进货代批的请求 **/
	private void batchPurchaseForDialog(final String purchaseGc_id , final String purchaseTag_id) {
		LoadingDialog.showLoadingDialog(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		// Unlike the show request, only the token goes in the URL here; gc_id and tag_id are sent
		// in the POST body.
		String url = WebUtil.toUrl("submitbatchstockgoodswindow",
				WebUtil.PRO_SHOPGOOD, map);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gc_id", purchaseGc_id);
		params.put("tag_id", purchaseTag_id);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				// Success is decided by WebUtil.isSuccessCallback, and a failed response shows
				// nothing beyond hiding the dialog. Only a ProWebActivity host gets reloaded.
				if(WebUtil.isSuccessCallback(jsonString)){
					if(context instanceof ProWebActivity){
						((ProWebActivity)context).reload();
					}
					Tools.toastShow("进货成功");
				}
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	
	
	/**
	 * 支付操作
	 */
	/** 支付成功 **/
	public void startPaySuccessActivity(String orderId,String type){
		Intent i = new Intent(context, ProPaySuccessActivity.class); 
		i.putExtra("order_id", orderId); 
		// type must be a decimal integer string; otherwise parseInt throws NumberFormatException
		// before the activity starts.
		i.putExtra("pay_type", Integer.parseInt(type)); 
		context.startActivity(i); 
	}
	
	/** 支付失败 **/
	public void startPayFaildActivity(String orderId,String type){
		Intent i = new Intent(context, ProPayFaildActivity.class); 
		i.putExtra("order_id", orderId); 
		// The same integer parsing applies here as on the success screen.
		i.putExtra("pay_type", Integer.parseInt(type)); 
		context.startActivity(i); 
	}
	
	/**
	 * 分享操作
	 */
	/** 分享商品 **/
	public void shareGoods(String title, String description, String shareUrl,String imageUrl) {
		// The context must be an Activity, or this cast throws. The last argument is true for
		// goods, while shareShop passes false.
		ProShareDialog proShareDialog = new ProShareDialog((Activity)context);
		proShareDialog.showShareDialog(title, description, shareUrl, imageUrl, true);
	}
	/** 分享商店**/
	public void shareShop(String title, String description, String shareUrl,String imageUrl) {
		ProShareDialog proShareDialog = new ProShareDialog((Activity)context);
		proShareDialog.showShareDialog(title, description, shareUrl, imageUrl, false);
	}
	
	/**
	 * 添加商品到店铺操作
	 */
	/** 添加商品到个人商店 **/
	public void addToShop(final String goodsid,final BaseWebPage webPage) {
		LoadingDialog.showLoadingDialog(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		// The token and goodsid go into the query string for the addtomyshop action.
		params.put("goodsid", goodsid);
		String url = WebUtil.toUrl("addtomyshop", WebUtil.PRO_COMM0N, params);
		WebUtil.sendRequest(url, null, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject result = new JSONObject(jsonString);
					// getBoolean and getString throw if a key is missing. The catch of Exception
					// only logs this, so neither the toast nor the page callback runs.
					boolean success = result.getBoolean("success");
					if(!success){
						String msg = result.getString("message");
						Tools.toastShow(msg);
					}else{
						
						// Pauses the callback's thread for one second before calling the page; an
						// interruption goes to the catch and skips the rest.
						Thread.sleep(1000);
						// Calls the page's addToShopSuccessCallback with goodsid as a quoted,
						// escaped string argument.
						webPage.invokeJavascript("addToShopSuccessCallback", new String[]{goodsid}, false);
						// Only a ProGoodDetailActivity or GoodIntroductionActivity host gets its
						// purchase button set to "1".
						if(context instanceof ProGoodDetailActivity){
							((ProGoodDetailActivity) context).updatePurchaseBtn("1");
						}else if(context instanceof GoodIntroductionActivity){
							((GoodIntroductionActivity)context).updatePurchaseBtn("1");
						}
						Tools.toastShow("添加成功");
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
