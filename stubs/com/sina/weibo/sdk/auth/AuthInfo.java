/* Stand-in for the Weibo SDK 3.x AuthInfo (not served by any registry here): the app key, redirect URL and scope of a Weibo sign-in. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
