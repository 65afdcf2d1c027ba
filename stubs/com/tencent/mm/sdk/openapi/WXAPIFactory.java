/* Stand-in for the old WeChat SDK's WXAPIFactory (not served by any registry here): its IWXAPI talks to no WeChat app; it records the requests, answers none unless a test says so, and hands intents that carry a request or answer to the handler. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    /** Intent extras (Serializable) that handleIntent passes to onReq / onResp: how a test plays WeChat's side. */
    public static final String EXTRA_REQ = "wxapi_req";
    public static final String EXTRA_RESP = "wxapi_resp";

    /** Every request sent, in order, and the last app id registered. */
    public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());
    public static String registeredAppId;

    /**
     * Test hooks. A pay request gets no answer (it stays unpaid) unless payAnswer holds the errCode
     * to answer it with; a sign-in request gets no answer unless authCode holds the code to give.
     * An answer goes to the app's wxapi.WXPayEntryActivity / wxapi.WXEntryActivity.
     */
    public static Integer payAnswer;
    public static String authCode;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {

        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SENT.add(req);
            if (req instanceof PayReq && payAnswer != null) {
                PayResp resp = new PayResp();
                resp.errCode = payAnswer;
                resp.transaction = req.transaction;
                answer("WXPayEntryActivity", resp);
            } else if (req instanceof SendAuth.Req && authCode != null) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = authCode;
                resp.state = ((SendAuth.Req) req).state;
                resp.transaction = req.transaction;
                answer("WXEntryActivity", resp);
            }
            return true;
        }

        private void answer(String activity, BaseResp resp) {
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi." + activity);
            intent.putExtra(EXTRA_RESP, resp);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Object resp = intent == null ? null : intent.getSerializableExtra(EXTRA_RESP);
            Object req = intent == null ? null : intent.getSerializableExtra(EXTRA_REQ);
            if (resp instanceof BaseResp) {
                handler.onResp((BaseResp) resp);
                return true;
            }
            if (req instanceof BaseReq) {
                handler.onReq((BaseReq) req);
                return true;
            }
            return false;
        }
    }
}
