/* Stand-in for the old WeChat SDK's WXTextObject (not served by any registry here): shared text. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
