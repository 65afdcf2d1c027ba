/* Stand-in for the old WeChat SDK's BaseResp (not served by any registry here): WeChat's answer to a request. */
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
