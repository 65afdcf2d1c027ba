/* Stand-in for the Weibo SDK 3.x WeiboMultiMessage (not served by any registry here): a message with text and an image. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
