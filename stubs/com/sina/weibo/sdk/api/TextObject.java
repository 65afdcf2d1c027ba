/* Stand-in for the Weibo SDK 3.x TextObject (not served by any registry here): shared text. */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
