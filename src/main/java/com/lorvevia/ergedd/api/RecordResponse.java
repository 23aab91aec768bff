/*
 * Envelope whose record is the payload, with success meaning status 200 through 299 inclusive.
 */
package com.lorvevia.ergedd.api;

import java.io.Serializable;

public class RecordResponse<T> implements Serializable {
    public int status;
    public T record;

    public T getData() {
        return record;
    }


    /**
     * 判断请求是否成功
     */
    public boolean isSuccess() {
        return status >= 200 && status <= 299;
    }
}
