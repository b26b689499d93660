/*
 * Lists the identity checks a signing user may need (none, ID card number, face recognition), each
 * with an integer type code, and looks a constant up by that code.
 */
package com.gallafen.mall.im.dialog.contract;

public enum SignUserAuthTypeEnum {

    NONE(0, "不需要校验"),
    ID_CARD_NO(1, "身份证号校验"),
    FACE_RECOGNITION(2, "人脸识别校验"),
    ;

    private final Integer type;
    private final String desc;

    SignUserAuthTypeEnum(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public Integer getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A null type returns null before the loop runs. Otherwise the constants are compared with
     * Integer.equals, which compares values rather than boxed identity, and an unknown code such
     * as 3 also returns null.
     */
    public static SignUserAuthTypeEnum getByType(Integer type) {
        if (type == null) {
            return null;
        }
        for (SignUserAuthTypeEnum authTypeEnum : values()) {
            if (authTypeEnum.getType().equals(type)) {
                return authTypeEnum;
            }
        }
        return null;
    }
}
