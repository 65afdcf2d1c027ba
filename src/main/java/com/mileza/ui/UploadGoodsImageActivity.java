/*
 * Lets the user set, replace or remove the main image of one shelf goods item passed in by the
 * caller. onCreate reads the item, its list position and a hasimage flag from the intent, and
 * hasImage then decides whether the main button uploads or deletes. An upload opens
 * SelectActivity; its returned file path goes to FileImageUpload, and the JSON reply updates
 * imageUrl and the views. A delete sends a request through WebUtil and clears the image state.
 * goBack returns imageUrl, position and isRefresh to the caller.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ShelfManageGoodsList;
import com.mileza.utils.FileImageUpload;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商品上传主页
 * 
 */
public class UploadGoodsImageActivity extends Activity {
	// 主标题栏
	private NewTitleBar titlebar;
   
	/**
	 * Request code that marks the SelectActivity result in onActivityResult.
	 */
	private final int REQUEST_CODE_1=0;
   private Button btn_upload;
   private TextView tv_name;
   private ImageView iv_pic;
   private String goodsId="";
   private String goodsName="";
   private ShelfManageGoodsList mShelfManageGoodsList;
   /**
    * True while the item has an image. The main button deletes when it is true and uploads when it
    * is false. It is updated after each successful upload or delete.
    */
   private boolean hasImage=false;
   /**
    * The item's position in the caller's list, passed back unchanged in goBack.
    */
   private int position=0;
   /**
    * Set true after any successful upload or delete, so the returned result tells the caller that
    * something changed.
    */
   private boolean isRefresh=false;
   /**
    * URL from the last successful upload, reset to empty after a delete. It stays empty if no
    * upload succeeded.
    */
   private String imageUrl="";
   private Handler handler=new Handler();
   private BitmapUtils bitmapUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titlebar);
		hasImage=getIntent().getBooleanExtra("hasimage",false);
		position=getIntent().getIntExtra("position", 0);
		// The intent must carry a ShelfManageGoodsList under shelfmanagegood; without it the getId
		// call below throws a NullPointerException.
		mShelfManageGoodsList=(ShelfManageGoodsList)getIntent().getSerializableExtra("shelfmanagegood");
		goodsId=mShelfManageGoodsList.getId();
		goodsName=mShelfManageGoodsList.getGoods_name();
		bitmapUtils=new BitmapUtils(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		titlebar = (NewTitleBar) findViewById(R.id.shouZhiMingXiBackBtm);

		titlebar.setCenterText("商品主图设置", View.VISIBLE);
		titlebar.setCenterImage(R.drawable.loading_icon, 1, 1, View.GONE);
		titlebar.setLeftText("", View.GONE);
		titlebar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titlebar.setRightImage(R.drawable.loading_icon, View.GONE);
		titlebar.setRightText("", View.GONE);
		titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// The right-hand "重新上传" text also opens the image picker, so the user can replace an
		// existing image.
		titlebar.bindRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUploadDialog();
			}
		});
		btn_upload=(Button) findViewById(R.id.shouZhiRunTitle);
		tv_name=(TextView) findViewById(R.id.shouZhiTitleBar);
		iv_pic=(ImageView) findViewById(R.id.shouZhiAllBotton);
		// Picks the starting state: with no image only the upload button shows; otherwise the
		// current image, name, delete button and reupload text are shown.
		if(!hasImage){
			tv_name.setText("上传一张自己的商品主图");
			updateView("上传",View.GONE,View.GONE);
		}else{
			bitmapUtils.display(iv_pic, mShelfManageGoodsList.getImage());
			tv_name.setText(goodsName);
			updateView("删除",View.VISIBLE,View.VISIBLE);
			titlebar.setRightText("重新上传", View.VISIBLE);
		}
		btn_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same button uploads or deletes depending on the current hasImage value.
				if(!hasImage){
					showUploadDialog();
				}else{
					deleteGoodsImage(goodsId);
				}
			}
		});
	}
    /**
     * Sets the picture visibility, the button label and the reupload text visibility together. For
     * example, ("上传", GONE, GONE) gives the no-image state and ("删除", VISIBLE, VISIBLE) gives the
     * has-image state.
     */
    private void updateView(String text,int visibility_pic,int visibility_right){
    	iv_pic.setVisibility(visibility_pic);
    	btn_upload.setText(text);
    	titlebar.setRightText("重新上传", visibility_right);
    }
	/**
	 * 弹出上传选项
	 */
	private void showUploadDialog() {
		Intent intent = new Intent(UploadGoodsImageActivity.this, SelectActivity.class);
		startActivityForResult(intent, REQUEST_CODE_1);
	}
   
	/**
	 * 返回上一页
	 */
	private void goBack(){
		// Always returns RESULT_OK; when nothing changed, isRefresh is still false and imageUrl is
		// empty.
		Intent intent=new Intent();
		intent.putExtra("imageurl", imageUrl);
		intent.putExtra("position", position);
		intent.putExtra("isrefresh", isRefresh);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * 返回键返回上一页
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
	/**
	 * 删除商品主图
	 * @param goodsId
	 */
	private void deleteGoodsImage(String goodsId){
		// Shows the loading dialog; both the success and the error callback hide it again.
		LoadingDialog.showLoadingDialog(UploadGoodsImageActivity.this);
    	Map<String,String>  params=new HashMap<String, String>();
    	params.put("token",SharePerferenceHelper.getToken());
    	params.put("goodsid", goodsId);
    	String url=WebUtil.toUrl(WebUtil.SHELVE_MANAGE_REMOVESHOPGOODSIAMGE, WebUtil.SHELVE_MANAGE_MODULE, params);
    	WebUtil.sendRequest(url, null, new IWebCallback() {
			
			// The response body is not inspected; any call to this callback is treated as a
			// successful delete and switches the view back to the upload state.
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				imageUrl="";
				hasImage=false;
				isRefresh=true;
				updateView("上传",View.GONE,View.GONE);
				Tools.toastShow("删除成功");
			}
		}, new IWebCallback() {
			
			// On error only the loading dialog is hidden, and the image state and views are left
			// unchanged.
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	@Override
    protected void onActivityResult(final int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from SelectActivity starts an upload; a cancelled selection does
        // nothing.
        if(requestCode==REQUEST_CODE_1){
        	if(resultCode==RESULT_OK){
        		LoadingDialog.showLoadingDialog(UploadGoodsImageActivity.this);
        		String uploadPath=data.getStringExtra("outfilepath");
        		Map<String,String>  map=new HashMap<String, String>();
        		map.put("token", SharePerferenceHelper.getToken());
        		map.put("goodsid", goodsId);
        		String url=WebUtil.toUrl("uploadshopgoodsimage", WebUtil.SHELVE_MANAGE_MODULE, map);
        		FileImageUpload.uploadFile(new File(uploadPath), url, new IWebCallback() {
					
					@Override
					public void webCallback(String jsonString) {
						LoadingDialog.hideLoadingDialog();
						// The literal reply "failed" marks a failed upload; any other reply is
						// parsed as a JSON object.
						if(jsonString.equals("failed")){
							Tools.toastShow("上传失败");
						}else{
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(jsonString);
								// When success is true the new URL is read from "image" and the
								// has-image state is shown; otherwise the server's "message" text
								// is shown as a toast.
								boolean bool=jsonObject.optBoolean("success");
								if(bool){
									imageUrl=jsonObject.optString("image");
									hasImage=true;
									isRefresh=true;
									updateView("删除",View.VISIBLE,View.VISIBLE);
							    	bitmapUtils.display(iv_pic, imageUrl);
									Tools.toastShow("上传成功");
								}else{
									String message=jsonObject.optString("message");
									Tools.toastShow(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
        	    
        	}
        }
	}
}
