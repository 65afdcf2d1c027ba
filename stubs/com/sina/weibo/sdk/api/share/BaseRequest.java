/* Stand-in for the Weibo SDK 3.x BaseRequest (not served by any registry here): a request to the Weibo client. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
