/* Stand-in for the Weibo SDK 3.x WeiboMessage (not served by any registry here): a message with one media object. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
