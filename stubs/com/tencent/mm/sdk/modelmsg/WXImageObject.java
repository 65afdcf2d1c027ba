/* Stand-in for the old WeChat SDK's WXImageObject (not served by any registry here): a shared image file. */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
