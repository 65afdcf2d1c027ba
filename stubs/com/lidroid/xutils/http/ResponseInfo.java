/* Stand-in for xUtils 2 ResponseInfo (not served by any registry here): carries the response body in result. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
