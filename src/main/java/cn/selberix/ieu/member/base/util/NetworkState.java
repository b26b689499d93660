package cn.selberix.ieu.member.base.util;

/**
 * The kind of network the device is on, with the detail (APN or "wifi") and the operator that the
 * last query found; the logs carry its name.
 */
public enum NetworkState {
    UNAVAILABLE("unavailable"),
    WIFI("wifi"),
    NET_2G_WAP("2g_wap"),
    NET_2G("2g"),
    NET_3G("3g"),
    NET_4G("4g");

    private final String name;
    private String extra;
    private String operator;

    NetworkState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
