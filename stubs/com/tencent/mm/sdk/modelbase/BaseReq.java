/* Stand-in for the old WeChat SDK's BaseReq (not served by any registry here): a request to or from WeChat. */
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {

    public String transaction;

    public abstract int getType();
}
