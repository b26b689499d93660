// Stand-in for a UT "TPK" item: a key/value the tracker adds to every hit that lacks it.
package com.alibaba.analytics.core.config;

public class UTTPKItem {
    private String kname;
    private String kvalue;
    private String type;

    public String getKname() { return kname; }
    public void setKname(String kname) { this.kname = kname; }
    public String getKvalue() { return kvalue; }
    public void setKvalue(String kvalue) { this.kvalue = kvalue; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
