/* Stand-in for the QQ SDK's Tencent (not served by any registry here): talks to no QQ app; it records the shares and sign-ins asked for (readable by tests) and answers none. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

    /** The Bundles passed to shareToQQ and the scopes passed to login, in order. */
    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());
    public static final List<String> LOGINS = Collections.synchronizedList(new ArrayList<String>());

    private String openId;
    private String accessToken;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED.add(params);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        LOGINS.add(scope);
        return 0;
    }

    /** No QQ activity ever answers here, so there is never a result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
