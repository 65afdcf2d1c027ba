/* Stand-in for the Weibo SDK 3.x SendMessageToWeiboRequest (not served by any registry here): shares a single-object message. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;
}
