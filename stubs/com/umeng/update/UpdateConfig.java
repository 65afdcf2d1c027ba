/* Stand-in for Umeng's UpdateConfig (discontinued, served nowhere): records the debug switch. */
package com.umeng.update;

public class UpdateConfig {

    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
