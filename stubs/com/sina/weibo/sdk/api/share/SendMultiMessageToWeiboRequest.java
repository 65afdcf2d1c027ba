/* Stand-in for the Weibo SDK 3.x SendMultiMessageToWeiboRequest (not served by any registry here): shares a text-and-image message. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

    public WeiboMultiMessage multiMessage;
}
