/*
 * Maps numeric response codes to enum constants, each with a description, and offers lookup and
 * comparison helpers.
 */
package com.gallafen.mall.common.enums;

/**
 * 错误代码规范
 */
public enum StateCode {

    SUCCESS(20000000, "ok"),
    INTERNAL_ERROR(50000001,"未知错误"),
    APP_ERROR(50000002,"未授权应用"),
    SIGN_ERROR(50000003,"签名错误"),
    ILLEGAL_PARAM(50000004,"请求参数不合法"),
    NO_PRIVILEGE(50000005,"无权限访问接口"),
    NO_LOGIN(50000006,"未登录"),
    ONLY_HTTPS(50000007,"只支持HTTPS访问"),
    REPEAT_REQUEST(50000008,"重复操作"),
    ;

    private Integer code;
    private String description;

    StateCode(Integer code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Scans all constants in turn. Returns null both for a null code and for a code that no
     * constant carries, such as 50000009.
     */
    public static StateCode get(Integer code) {
        if (code == null) {
            return null;
        }
        for (StateCode e : values()) {
            if (e.getCode().equals(code)) {
                return e;
            }
        }
        return null;
    }

    public static boolean is(StateCode dd, Integer code) {
        if (dd == null || code == null) {
        	return false;
        }
        // Integer.equals compares values, so a code boxed outside the small Integer cache still
        // matches.
        return dd.getCode().equals(code) ? true : false;
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
