/*
 * Signs and packs a request's query. The part after the first "&" gets an MD5 signature, and then
 * everything after that "&" is Base64-encoded into a single "param" value.
 */
package com.mileza.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class UrlEncryptionUtil {
    private final static String SecretKey = "123";

    public static String encodeUrl(String url) {
        String stringbase64 = "";
        if (url.contains("act=") && url.contains("&")) {
            // Example: "x?act=a&b=1" hashes "b=1" plus SecretKey and becomes "x?act=a&param="
            // followed by the Base64 of "b=1&secret=…&secretversion=1". A URL without "act=" or
            // "&" is returned unchanged.
            String url1 = url.substring(url.indexOf("&") + 1);
            String url2 = url1 + SecretKey;
            String stringmd5 = MD5Util.MD5(url2);
            url = url + "&secret=" + stringmd5 + "&secretversion=" + Tools.getSecretVersion();
            //对参数进行base64编码
            String url3 = url.substring(url.indexOf("&") + 1);
            byte[] encode = Base64.encode(url3.getBytes(), Base64.NO_WRAP);
            try {
                stringbase64 = new String(encode, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(stringbase64)) {
            url = url.substring(0, url.indexOf("&")) + "&param=" + stringbase64;
        }
        return url;
    }


}
