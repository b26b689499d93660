/*
 * Plain holder for one IP string, marked @Keep so that code shrinking does not remove it.
 */
package com.r2.diablo.arch.component.networkbase.core.statistics.pojo;

import androidx.annotation.Keep;

@Keep
public class ExportIPPojoData {
    public String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
