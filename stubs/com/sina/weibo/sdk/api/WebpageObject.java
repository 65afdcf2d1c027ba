/* Stand-in for the Weibo SDK 3.x WebpageObject (not served by any registry here): a shared link. */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
