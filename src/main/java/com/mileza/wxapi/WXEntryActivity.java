/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent hand the intent to
 * api.handleIntent, which calls back onReq or onResp on this class. Both callbacks end by calling
 * finish, so the screen stays open only while a callback is handled. A successful login
 * authorization stores the returned code in OtherLoginUtil.WEIXIN_CODE and then calls getMyInfo.
 * Share and authorization results are shown as toasts.
 */
package com.mileza.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A callback delivered to an instance that is already running is routed the same way as
		// one that arrives at creation.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq)
	{
		Log.e("微信", "BaseReq:" + baseReq.getType());
		// Incoming request types are only logged; none of them changes behaviour.
		switch (baseReq.getType())
		{
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Log.e("", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			Log.e("", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp)
	{
		Log.e("TAG", "resp.errCode:" + baseResp.errCode + ",resp.errStr:"+ baseResp.errStr);
		switch (baseResp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			Log.e("TAG", "success");
			// Only an authorization response triggers the profile request; a share response just
			// shows a toast.
			if (baseResp instanceof SendMessageToWX.Resp)
			{
				Tools.toastShow("分享成功");
			} else if (baseResp instanceof SendAuth.Resp)
			{
				SendAuth.Resp re = (SendAuth.Resp) baseResp;
				OtherLoginUtil.WEIXIN_CODE = re.code;
				// 重新获取用户信息
				OtherLoginUtil.getMyInfo();
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.e("TAG", "cancel");
			if (baseResp instanceof SendMessageToWX.Resp)
			{
				Tools.toastShow("分享取消");
			} else if (baseResp instanceof SendAuth.Resp)
				Tools.toastShow("您已取消授权");
			break;
		// Denied shows the same toast whatever kind of response it was.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e("TAG", "denied");
			Tools.toastShow("尚未设置微信的URL Scheme");
			break;
		default:
			break;
		}
		finish();
	}

}
