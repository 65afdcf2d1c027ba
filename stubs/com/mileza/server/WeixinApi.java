/*
 * Stand-in for WeChat's sign-in web API (api.weixin.qq.com/sns), which cannot be had here: it
 * exchanges a sign-in code that WeChat issued (Model.wxAuthorize) for an access token and the
 * account's openid, and answers the account's public profile for that token.
 */
package com.mileza.server;

import java.nio.charset.StandardCharsets;

public class WeixinApi {

    private final Model m;

    public WeixinApi(Model model) {
        this.m = model;
    }

    byte[] answer(Req r) {
        Object reply;
        if (r.path.equals("/sns/oauth2/access_token")) {
            String openid = m.wxCodes.remove(r.p("code"));
            if (openid == null) {
                reply = Json.obj("errcode", 40029, "errmsg", "invalid code");
            } else {
                String token = m.newToken();
                m.wxTokens.put(token, openid);
                reply = Json.obj("access_token", token, "expires_in", 7200, "refresh_token", m.newToken(), "openid", openid,
                        "scope", "snsapi_userinfo");
            }
        } else if (r.path.equals("/sns/userinfo")) {
            String openid = m.wxTokens.get(r.p("access_token"));
            if (openid == null || !openid.equals(r.p("openid"))) {
                reply = Json.obj("errcode", 40001, "errmsg", "invalid access_token");
            } else {
                String[] a = m.wxAccounts.get(openid);
                reply = Json.obj("openid", openid, "nickname", a[0], "sex", 0, "headimgurl", a[1]);
            }
        } else {
            return null;
        }
        return Json.write(reply).getBytes(StandardCharsets.UTF_8);
    }
}
