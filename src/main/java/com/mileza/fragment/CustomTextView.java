/*
 * TextView filled from a JSON object: it shows "key" followed by "value", optionally colors the
 * value part, and when "copytext" is given, a long press copies that text to the clipboard and
 * shows a toast.
 */
package com.mileza.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mileza.utils.Tools;

import org.json.JSONObject;

public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(JSONObject jsonObject) {
        // optString returns "" for a missing key, so an object without "key" shows only its value.
        String key = jsonObject.optString("key");
        String value = jsonObject.optString("value");

        String color = jsonObject.optString("color");
        String copytext = jsonObject.optString("copytext");
        String copymsg = jsonObject.optString("copymsg");

        if (!TextUtils.isEmpty(color)) {
            // The color span runs from the end of the key to the end of the text; key "No: " and
            // value "123" color characters 4 to 7.
            SpannableString ss = Tools.setStringColor(key + value, key.length(), (key + value).length(), color);
            setText(ss);
        } else {
            setText(key + value);
        }

        if (!TextUtils.isEmpty(copytext)) {
            setOnLongClickListener(copytext, copymsg);
        }
    }

    public void setOnLongClickListener(final String content, final String copymsg) {

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                copy(content, copymsg);
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling can still run.
                return false;
            }
        });
    }

    public void copy(final String content, final String copymsg) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        if (!TextUtils.isEmpty(copymsg)) {
            Tools.toastShow(copymsg);
        } else {
            // Default toast when the JSON gave no "copymsg".
            Tools.toastShow("已复制到剪贴板");
        }
    }
}
