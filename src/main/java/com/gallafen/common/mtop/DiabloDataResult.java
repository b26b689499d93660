package com.gallafen.common.mtop;

/**
 * The data part of most shop API answers: {"success": true, "code": "200", "msg": "", "result": ...}.
 * Screens read result; success, code and msg say how the server judged the call.
 */
public class DiabloDataResult<T> {
    private boolean success;
    private String code;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "DiabloDataResult{success=" + success + ", code=" + code + ", msg=" + msg + ", result=" + result + "}";
    }
}
