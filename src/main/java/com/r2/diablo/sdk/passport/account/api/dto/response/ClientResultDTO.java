/*
 * Wraps a response as a code, a message and a typed payload. Every failureResult overload passes
 * nulls for the parts it omits to the three-argument form, while successResult sets only the data
 * and the code SUCCESS. isSuccess reads nothing but the code, so that one string alone decides the
 * outcome.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ClientResultDTO<T> implements Serializable {
    private static final long serialVersionUID = 8317259042588370514L;

    private String code;

    private T data;

    private String msg;

    public static <T> ClientResultDTO<T> failureResult() {
        return failureResult(null, null, null);
    }

    public static <T> ClientResultDTO<T> successResult() {
        return successResult(null);
    }

    public static <T> ClientResultDTO<T> failureResult(String msg) {
        return failureResult(null, null, msg);
    }

    /**
     * Sets data and the code "SUCCESS". Msg stays null.
     */
    public static <T> ClientResultDTO<T> successResult(T data) {
        ClientResultDTO<T> output = new ClientResultDTO<T>();
        output.setData(data);
        output.setCode("SUCCESS");
        return output;
    }

    public static <T> ClientResultDTO<T> failureResult(String code,String msg) {
        return failureResult(null, code, msg);
    }

    /**
     * Nothing here rejects the code SUCCESS, so failureResult(null, "SUCCESS", "x") yields an
     * object whose isSuccess returns true.
     */
    public static <T> ClientResultDTO<T> failureResult(T data,String code, String msg) {
        ClientResultDTO<T> base = new ClientResultDTO<T>();
        base.setData(data);
        base.setCode(code);
        base.setMsg(msg);
        return base;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Calls equals on the literal, so a null code gives false instead of throwing.
     */
    public boolean isSuccess() {
        return "SUCCESS".equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
