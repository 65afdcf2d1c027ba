/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent pass the intent to the IWXAPI,
 * which then calls onReq or onResp on this activity. Requests from WeChat are only logged.
 * Responses show a toast for share results, and a successful authorization stores its code in
 * OtherLoginUtil and calls getMyInfo. The activity finishes after each callback, so it never stays
 * on screen.
 */
package com.mileza.enjoylife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mileza.utils.OtherLoginUtil;
import com.mileza.utils.Tools;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		// Handling the intent at creation, and again in onNewIntent, lets a reused instance still
		// dispatch newly delivered callbacks.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		api.handleIntent(intent, this);
	}

	/** 微信发送请求到第三方应用时，会回调到该方法 */
	@Override
	public void onReq(BaseReq req) {
		Log.e("微信", "BaseReq:" + req.getType());
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Log.e("", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			Log.e("", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
			break;
		default:
			break;
		}
		// The activity finishes whatever the request type was.
		finish();
	}

	/** 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法 */
	@Override
	public void onResp(BaseResp resp) {
		Log.e("TAG", "resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.e("TAG", "success");
			if (resp instanceof SendMessageToWX.Resp) {
				Tools.toastShow("分享成功");
			} else if (resp instanceof SendAuth.Resp) {
				// The auth code is stored in the static field before getMyInfo is called.
				SendAuth.Resp re = (SendAuth.Resp) resp;
				OtherLoginUtil.WEIXIN_CODE = re.code;
				OtherLoginUtil.getMyInfo();
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.e("TAG", "cancel");
			if (resp instanceof SendMessageToWX.Resp) {
				Tools.toastShow("分享取消");
			} else if (resp instanceof SendAuth.Resp) {
				Tools.toastShow("您已取消授权");
			}
			break;
		// A denied error shows the same toast for both share and auth responses.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e("TAG", "denied");
			Tools.toastShow("尚未设置微信的URL Scheme");
			break;
		// Any other error code closes the activity without a message.
		default:
			break;

		}
		finish();
	}

}
