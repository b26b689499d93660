// Stand-in for the Real-identity RPSDK (com.alibaba.security.realidentity): the detail (code and
// message) handed to RPEventListener.onFinish with the result.
package com.alibaba.security.realidentity;

public class RPDetail {
    private final String code;
    private final String msg;

    public RPDetail(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
