/*
 * Defines the two flow process node versions, each pairing a version code with a text description,
 * and maps a version string back to its constant.
 */
package com.gallafen.mall.im.bean;

public enum FlowProcessNodeVersionEnum {

    V1("V1","V1版本"),
    V2("V2","V2版本"),


    ;

    private String version;
    private String desc;

    FlowProcessNodeVersionEnum(String version, String desc) {
        this.version = version;
        this.desc = desc;
    }

    /**
     * Scans the constants in declaration order and returns the first whose version equals the
     * argument, or null when none match. A null argument also yields null, because equals(null) is
     * false. The setters below change fields on the shared constants, so any change here affects
     * every later lookup.
     */
    public static FlowProcessNodeVersionEnum getByVersion(String version) {
        for (FlowProcessNodeVersionEnum item : FlowProcessNodeVersionEnum.values()) {
            if ( item.getVersion().equals(version)) {
                return item;
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersion() {
        return version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
