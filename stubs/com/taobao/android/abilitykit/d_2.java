/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * An ability error: code and message.
 */
package com.taobao.android.abilitykit;

public class d_2 {
    private final int code;
    private final String msg;

    public d_2(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
