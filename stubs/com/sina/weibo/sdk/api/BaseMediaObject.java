/* Stand-in for the Weibo SDK 3.x BaseMediaObject (not served by any registry here): what every shared object carries. */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    public String identify;
    public String actionUrl;
}
