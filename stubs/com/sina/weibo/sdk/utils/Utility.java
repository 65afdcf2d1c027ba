/* Stand-in for the Weibo SDK 3.x Utility (not served by any registry here): makes unique ids for shared objects. */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
