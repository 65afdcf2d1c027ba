/* Stand-in for the Weibo SDK 3.x WeiboAuthListener (not served by any registry here): told how a Weibo sign-in ended. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
