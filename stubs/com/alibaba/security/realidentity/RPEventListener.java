// Stand-in for the Real-identity RPSDK (com.alibaba.security.realidentity): the callback that
// receives the end of a verification started with RPVerify.start.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    /** The end of a verification; by default the detail's code and message go to the other form. */
    public void onFinish(RPResult result, RPDetail detail) {
        onFinish(result, detail == null ? null : detail.getCode(), detail == null ? null : detail.getMsg());
    }

    /** The form of listeners that take the code and message apart. */
    public void onFinish(RPResult result, String code, String message) {
    }
}
