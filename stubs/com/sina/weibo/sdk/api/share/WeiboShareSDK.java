/* Stand-in for the Weibo SDK 3.x WeiboShareSDK (not served by any registry here): its IWeiboShareAPI plays a Weibo client that supports text-and-image shares (level 10351); it records the requests (readable by tests) and answers none. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboShareSDK {

    public static final List<BaseRequest> SENT = Collections.synchronizedList(new ArrayList<BaseRequest>());
    public static String registeredAppKey;

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                registeredAppKey = appKey;
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return 10351;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                SENT.add(request);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                SENT.add(request);
                return true;
            }
        };
    }
}
