// Stand-in for GeYan one-key login SDK (vendor SDK, not served): a result with code, message (JSON text) and user id.
package com.g.gysdk;

public class GYResponse {
    private final boolean success;
    private final int code;
    private final String msg;
    private final String gyuid;
    private final String operator;

    public GYResponse(boolean success, int code, String msg, String gyuid, String operator) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.gyuid = gyuid;
        this.operator = operator;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return "GYResponse{success=" + success + ", code=" + code + ", msg=" + msg + ", gyuid=" + gyuid
                + ", operator=" + operator + "}";
    }
}
