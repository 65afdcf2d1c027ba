/*
 * Manages the shop cover. On create it requests the cover decorations with the stored token, and
 * onSuccessCallback shows the parsed ShopFitment list through ShopFitAdapter. The custom button
 * opens SelectActivity for a 750 by 400, 2:1 image, and the returned file is uploaded. On success
 * isRefresh is set and a dialog offers ShopPreviewActivity. A preview result with request code 3
 * marks the returned fitment id as used in the adapter. Both title-bar back and system back go
 * through goBack, which sets RESULT_OK only after a successful upload.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ShopFitAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.TitleBar;
import com.mileza.module.FitmentInfo;
import com.mileza.module.ShopFitment;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.FileImageUpload;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFitmentActivity extends Activity {
	
	// 选择封面图片的请求码
	private final int REQUEST_CODE_1 = 0;

	private TitleBar titleBar_shopfit;
	
	public List<Button> UseButtons;
	ListView mListView;
	String url;
	ShopFitAdapter adapter;
	List<ShopFitment> fitmentListist;
	/**
	 * Set only by a successful cover upload; goBack reads it to decide whether to set RESULT_OK
	 * before finishing.
	 */
	private boolean isRefresh = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_manage_advance);
		
		requestData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		// initView runs on every resume, so the button list is recreated and the title bar and
		// click listeners are set again each time.
		initView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void initView(){
		UseButtons =new ArrayList<Button>();
		
		titleBar_shopfit=(TitleBar)findViewById(R.id.sendByFuZhiId);
		
		titleBar_shopfit.setEditVisibility(View.GONE);
		titleBar_shopfit.setRightVisibity(View.GONE,R.drawable.loading_icon);
		titleBar_shopfit.setLeftVisibity(View.VISIBLE,R.drawable.btn_corners_red);
		titleBar_shopfit.setTextVisibility("店铺封面", View.VISIBLE);
		titleBar_shopfit.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 goBack();
			}
		});
		
		
		Button custom_button = (Button)findViewById(R.id.share_order_botten_block4);
		custom_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopFitmentActivity.this, SelectActivity.class);
				intent.putExtra("outputX",750);
				intent.putExtra("outputY",400);
				intent.putExtra("aspectX",2);
				intent.putExtra("aspectY",1);
				startActivityForResult(intent, REQUEST_CODE_1);
			}
		});
	}
	
	IWebCallback onSuccessCallback = new IWebCallback() {
	    @Override
		public void webCallback(String jsonString) {
			try {
				// A failure while parsing or binding is caught below and only printed, so the
				// adapter field stays null until a response parses.
				fitmentListist = FastjsonTools.toJsonObj(jsonString, FitmentInfo.class).getDecorates();
				mListView = (ListView)findViewById(R.id.view_share_order_botten_iv_pic);
				// Kept in a field because onActivityResult later calls setUsedFitment on it.
				adapter = new ShopFitAdapter(ShopFitmentActivity.this, fitmentListist);
				mListView.setAdapter(adapter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public void requestData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		url = WebUtil.toUrl(WebUtil.GET_FITMENTS, WebUtil.MODULE, params);
		WebUtil.sendRequest(url, onSuccessCallback);
	}
	
	
	
	final void showSwitchDialog(){
		final Dialog dialog=new Dialog(ShopFitmentActivity.this);
		dialog.setContentView(R.layout.view_orderdetail_item);
		// A BitmapDrawable with no bitmap draws nothing, so only the inflated layout shows as the
		// dialog body.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		
		TextView tv_message=(TextView) dialog.findViewById(R.id.activity_new_wode_iv_order_arrow);
		Button btn_left=(Button)dialog.findViewById(R.id.activity_new_wode_tv_order);
		Button btn_right=(Button)dialog.findViewById(R.id.activity_new_wode_ll_pay);
		btn_left.setText("以后再说");
		btn_right.setText("现在去看看");
		tv_message.setText("您的店铺封面已上传成功！");
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopFitmentActivity.this,ShopPreviewActivity.class);
				intent.putExtra("shopid", SharePerferenceHelper.getShopId());
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	public static final int Activity_Open_Preview_ReturnCode=3;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled picks or previews go straight to super
		// with no change.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_1:
				dealResultForUpLoadPhoto(data);
				break;
			case Activity_Open_Preview_ReturnCode:
				Bundle b=data.getExtras();
				String fid=b.getString(PreViewActivity.Return_Data_Key);
				adapter.setUsedFitment(fid);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dealResultForUpLoadPhoto(Intent data) {
		LoadingDialog.showLoadingDialog(this);
		// SelectActivity returns the cropped file's path under outfilepath, and that file is
		// posted to the uploadcover endpoint with the token as a query parameter.
		String uploadPath = data.getStringExtra("outfilepath");
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("uploadcover",
				WebUtil.SHELVE_MANAGE_MODULE, map);
		FileImageUpload.uploadFile(new File(uploadPath), url,
				new IWebCallback() {

					@Override
					public void webCallback(String jsonString) {
						// The literal string failed marks a failed upload. The loading dialog is
						// hidden here because the return comes before the try, so the finally
						// block below is not reached on this path.
						if (jsonString.equals("failed")) {
							Tools.toastShow("上传失败");
							LoadingDialog.hideLoadingDialog();
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							boolean bool = jsonObject.optBoolean("success");
							if (bool) {
								// Success is recorded before the dialog opens, so goBack still
								// returns RESULT_OK when the dialog is dismissed with its left
								// button.
								isRefresh = true;
								showSwitchDialog();
							} else {
								String message = jsonObject.optString("message");
								Tools.toastShow(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Closes the loading dialog after success, after a server-reported
							// error and after a JSON parse error.
							LoadingDialog.hideLoadingDialog();
						}
					}
				});
	}
	@Override
	public void onBackPressed() {
		goBack();
	}
	private void goBack() {
		// With no successful upload no result is set, so the caller gets RESULT_CANCELED, the
		// default for an activity that finishes without setResult.
		if (isRefresh) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
