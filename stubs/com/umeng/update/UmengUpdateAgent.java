/* Stand-in for Umeng's UmengUpdateAgent (discontinued, served nowhere): offers no update; it records that a check was asked for (readable by tests). */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static int forceUpdateCalls;

    public static void forceUpdate(Context context) {
        forceUpdateCalls++;
    }
}
