/*
 * A JPush tag callback that saves the returned tag set, as its toString text, through
 * SharePerferenceHelper.saveTags. The request passed in is only stored.
 */
package com.mileza.utils;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

    class PushTagsCallback implements TagAliasCallback {
        final PushTagRequest request;
        PushTagsCallback(PushTagRequest request) {
            this.request = request;
        }

        @Override
        public void gotResult(int i, String s, Set<String> tags) {
            SharePerferenceHelper.saveTags(tags.toString());
        }
    }
