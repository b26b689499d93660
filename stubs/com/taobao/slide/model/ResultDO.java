// Stand-in for Slide (com.taobao.slide): one updated config pod, its name, version and payload.
package com.taobao.slide.model;

public class ResultDO {
    public String name;
    public String version;
    public String payload;

    public ResultDO(String name, String version, String payload) {
        this.name = name;
        this.version = version;
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "ResultDO{name=" + name + ", version=" + version + ", payload=" + payload + "}";
    }
}
