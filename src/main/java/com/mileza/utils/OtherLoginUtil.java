package com.mileza.utils;

import android.app.Activity;
import android.content.Intent;

import com.mileza.module.QQTokenInfo;
import com.mileza.module.WeiXinUserInfo;
import com.mileza.module.WeixinTokenInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sign-in with WeChat and QQ. WeChat: getWeixinCode asks the WeChat app for an authorisation
 * code, WXEntryActivity stores it in WEIXIN_CODE and calls getMyInfo, which exchanges it for a
 * token and the user's info (WeChat's sns API, over plain HTTP so that the app's HTTP proxy setting
 * reaches it) and hands them to the WeixinCodeCallBack. QQ: initQQLogin starts the
 * login, whose reply reaches the BaseUiListener through handleActivityResult.
 */
public class OtherLoginUtil {

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /** The last authorisation code WeChat returned. */
    public static String WEIXIN_CODE;

    private static WeixinCodeCallBack weixinCodeCallBack;
    private static Tencent mTencent;
    private static Activity qqActivity;
    private static BaseUiListener qqLoginListener;

    public static void setWeixinCodeCallBak(WeixinCodeCallBack callBack) {
        weixinCodeCallBack = callBack;
    }

    public static void getWeixinCode(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WEIXIN_APP_ID, false);
        api.registerApp(WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            Tools.toastShow("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mileza_login";
        api.sendReq(req);
    }

    /** Exchanges WEIXIN_CODE for the user's info (in the background) and passes it on. */
    public static void getMyInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WeixinTokenInfo tokenInfo = getWeixinToken(WEIXIN_CODE);
                    WeiXinUserInfo userInfo = getWeixinUserInfo(tokenInfo.getAccess_token(), tokenInfo.getOpenid());
                    if (weixinCodeCallBack != null) {
                        weixinCodeCallBack.getWeixinResult(userInfo, tokenInfo.getOpenid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Blocking; call it off the main thread. */
    public static WeixinTokenInfo getWeixinToken(String code) {
        String url = "http://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WEIXIN_APP_ID
                + "&secret=" + WEIXIN_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        return FastjsonTools.toJsonObj(get(url), WeixinTokenInfo.class);
    }

    /** Blocking; call it off the main thread. */
    public static WeiXinUserInfo getWeixinUserInfo(String accessToken, String openid) {
        String url = "http://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid;
        return FastjsonTools.toJsonObj(get(url), WeiXinUserInfo.class);
    }

    public static void initQQLogin(Activity activity) {
        mTencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        qqActivity = activity;
        qqLoginListener = new BaseUiListener();
        mTencent.login(activity, "all", qqLoginListener);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }

    private static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            conn.disconnect();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface WeixinCodeCallBack {
        void getWeixinResult(WeiXinUserInfo weiXinUserInfo, String openid);
    }

    /** The QQ login listener: doComplete takes the token from the reply, doResultData gets it. */
    public static class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            doComplete(qqActivity, (JSONObject) response, this);
        }

        public void doComplete(Activity activity, JSONObject values, BaseUiListener listener) {
            QQTokenInfo info = FastjsonTools.toJsonObj(values.toString(), QQTokenInfo.class);
            mTencent.setOpenId(info.getOpenid());
            mTencent.setAccessToken(info.getAccess_token(), info.getExpires_in());
            listener.doResultData(info);
        }

        public void doResultData(QQTokenInfo info) {
        }

        @Override
        public void onError(UiError e) {
            Tools.toastShow(e.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    }
}
