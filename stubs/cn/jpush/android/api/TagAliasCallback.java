/* Stand-in for the JPush SDK's TagAliasCallback (not served by any registry here): told the result of setting an alias. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
