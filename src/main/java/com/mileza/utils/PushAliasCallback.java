/*
 * A JPush alias callback that keeps the request it was built with and ignores the result.
 */
package com.mileza.utils;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class PushAliasCallback implements TagAliasCallback {
    final PushTagRequest request;

    PushAliasCallback(PushTagRequest request) {
        this.request = request;
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {
    }
}
