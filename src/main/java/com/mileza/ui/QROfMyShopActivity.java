/*
 * Shows a QR code for the user's shop link and lets the user save the image to the gallery or copy
 * the link text. initView builds the link from the stored shop id, renders the bitmap once, and
 * both click listeners capture that same bitmap and link. If rendering returns null, the image
 * view stays empty and saving only shows the failure toast.
 */
package com.mileza.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.ImageTools;
import com.mileza.utils.QRTools;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

public class QROfMyShopActivity extends Activity {

    private NewTitleBar titleBar;
    private ImageView iv_qr;
    private Button save_qrcode,btn_qr_copy_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_qr);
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

	private void initView(){
		titleBar = (NewTitleBar)findViewById(R.id.activity_new_myinfo_iv_photo);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);//设置左侧按钮是否显示
        titleBar.setLeftText("", View.GONE);//不显示文字
        titleBar.setCenterText("店铺二维码", View.VISIBLE);//中间显示文字，可见
        titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);//中间标题左侧显示图片，但不显示
        titleBar.setRightText("", View.GONE);//不显示右侧文字
        titleBar.setRightImage(com.mileza.enjoylife.R.drawable.yulan_icon_2, View.GONE);//不显示
        
        titleBar.bindLeftOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				QROfMyShopActivity.this.finish();
			}
        	
        });
        
        iv_qr = (ImageView)findViewById(R.id.activity_new_myinfo_tv_login_name);
        save_qrcode = (Button)findViewById(R.id.activity_new_myinfo_rl_nickname);
        btn_qr_copy_link= (Button)findViewById(R.id.activity_new_myinfo_tv_nickname);
        
        // The shop id is concatenated with an empty string to turn it into the String that
        // toUrlForQR takes.
        final String qr_link = WebUtil.toUrlForQR(SharePerferenceHelper.getShopId()
        		+"");
        // The bitmap is generated once here and captured by the save listener, so later taps reuse
        // this same image.
        final Bitmap qrcode_bitmap = createQRImage(qr_link);
        if(qrcode_bitmap!=null)
        	iv_qr.setImageBitmap(qrcode_bitmap);
        save_qrcode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null bitmap skips the save and shows the failure toast instead.
				if(qrcode_bitmap!=null){
					ImageTools.saveImageToGallery(QROfMyShopActivity.this, qrcode_bitmap, "shop_qrcode_pic");
					Tools.toastShow("二维码保存成功");
				}else{
					Tools.toastShow("二维码保存失败");
				}
			}
        });
        
        btn_qr_copy_link.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				copyLink(qr_link);
			}
        	
        });
		
	}
	
	/**
	 * @param qrds  content for QR image
	 * @return      QR image resource
	 */
	private Bitmap createQRImage(String qrds){
		
		// The size is fixed at 100 by 100 whatever the content; the caller handles a null result.
		return QRTools.createQRImage(qrds, 100, 100);
	}
	
	public void copyLink(String qr_link){
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
       // Places the link on the clipboard as plain text, replacing whatever was there.
       cmb.setText(qr_link);
       Tools.toastShow("链接地址已复制到剪切板");
	}
}
