/*
 * Maps fixed string codes to named domain kinds, each with a short description, and getEnum finds
 * the constant whose code equals the given string exactly, returning null for a null or unmatched
 * code.
 */
package com.gallafen.commonlibrary;

public enum DomainType {
    TEST("0", "test"),
    BASE("1", "basedomain"),
    APP("2", "appdomain"),
    WEB("3", "webdomain"),
    IMAGE("4", "imgdomain"),
    IMPORT("5", "import"),
    MOCK("8", "mockdomain"),
    ZUHAO("10", "zudomain");

    private String code;
    private String desc;

    DomainType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static DomainType getEnum(String code) {
        if (code == null) {
            return null;
        }
        for (DomainType type : DomainType.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    /**
     * Changing a code here changes it for that constant process-wide, so later getEnum calls match
     * the new value and no longer the old one.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
