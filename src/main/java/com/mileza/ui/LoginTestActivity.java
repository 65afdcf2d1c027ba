/*
 * Lets the Weixin and QQ sign-in helpers in OtherLoginUtil be stepped through by hand, showing
 * each result in three text views. The first button requests a Weixin code. The second exchanges
 * the code held in OtherLoginUtil.WEIXIN_CODE for a token. The third uses that token to fetch the
 * user info, so the buttons must be pressed in that order. The network steps run on new threads
 * and post their display work through the handler. Activity results are passed on to
 * OtherLoginUtil.handleActivityResult.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.module.QQTokenInfo;
import com.mileza.module.WeiXinUserInfo;
import com.mileza.module.WeixinTokenInfo;
import com.mileza.utils.OtherLoginUtil;
import com.mileza.utils.Tools;

import org.json.JSONObject;

/**
 * @description：QQ/微信 登录Activity
 */
public class LoginTestActivity extends Activity
{
	/**
	 * Built when the activity is constructed on the main thread, so runnables posted here from the
	 * worker threads run on the UI thread, where views may be changed.
	 */
	Handler handler = new Handler();
	TextView textView1,textView2,textView3;
	
	private WeixinTokenInfo mWeixinTokenInfo;  //微信token的实例bean
	private WeiXinUserInfo mWeiXinUserInfo;   //微信的用户信息bean
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_top_tab);
        
        textView1 = (TextView) findViewById(R.id.modify_nickname_tv_count);
        textView2 = (TextView) findViewById(R.id.modify_password_old_psd);
        textView3 = (TextView) findViewById(R.id.modify_password_new_psd);

        Button weixinCodeButton = (Button) findViewById(R.id.modify_nickname_et_myfilteret);
        // QQ login is set up once at creation, before any button can be tapped.
        OtherLoginUtil.initQQLogin(LoginTestActivity.this); 
        weixinCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OtherLoginUtil.getWeixinCode(LoginTestActivity.this);
			}
		});
        
        Button tokenButton = (Button) findViewById(R.id.modify_password_titlebar);
        tokenButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Runs on a new thread. The result is kept in the field so that the
						// user-info button can use the token and openid later.
						mWeixinTokenInfo = OtherLoginUtil.getWeixinToken(OtherLoginUtil.WEIXIN_CODE);
						
						 handler.post(new Runnable() {
							 @Override
							public void run() {
								 textView1.setText(OtherLoginUtil.WEIXIN_CODE);
								 textView2.setText(mWeixinTokenInfo.getAccess_token()+"\n  "+mWeixinTokenInfo.getOpenid());
								 Tools.toastShow("Token获取成功");
							 }
						 });
					}
				}).start();
			}
		});

        Button userInfoButton = (Button) findViewById(R.id.showOldId);
        userInfoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Without a token from the previous button, the thread ends quietly and
						// nothing is shown.
						if(mWeixinTokenInfo!=null){
							mWeiXinUserInfo = OtherLoginUtil.getWeixinUserInfo(mWeixinTokenInfo.getAccess_token(), mWeixinTokenInfo.getOpenid());
							
							 handler.post(new Runnable() {
								 @Override
								public void run() {
									 textView3.setText(mWeiXinUserInfo.toString());
									 Log.i("headImg", mWeiXinUserInfo.getHeadimgurl());
								 }
							 });
						}
					}
				}).start();
			}
		});
    }
    
    protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);    
        // Passes every result to OtherLoginUtil unchanged; this activity does not inspect it.
        OtherLoginUtil.handleActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Listener that runs the base class handling first, then writes the completion JSON or the QQ
     * token info into textView1.
     */
    OtherLoginUtil.BaseUiListener userInfoListener = new OtherLoginUtil.BaseUiListener(){
    	@Override
    	public void doComplete(Activity activity,JSONObject values,OtherLoginUtil.BaseUiListener listener) {
    		super.doComplete(activity, values, listener);
    		textView1.setText(values.toString());
    	}
    	
    	@Override
		public void doResultData(QQTokenInfo  mQQTokenInfo) {
			super.doResultData(mQQTokenInfo);
			textView1.setText(mQQTokenInfo.toString());
		}
    	
    };
    
}
