package com.mileza.utils;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class WebUtil$5$1 implements TagAliasCallback {
    final WebUtil$5 outer;

    WebUtil$5$1(WebUtil$5 outer) {
        this.outer = outer;
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {
    }
}
