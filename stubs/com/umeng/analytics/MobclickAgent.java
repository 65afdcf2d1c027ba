/* Stand-in for Umeng analytics' MobclickAgent (the served jar cannot load on JDK 17): sends nothing; it records the pages and events it is told of (readable by tests). */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    /** "onResume <class>", "onPause <class>" and "onEvent <id>" entries, in order. */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        LOG.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        LOG.add("onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        LOG.add("onEvent " + eventId);
    }
}
