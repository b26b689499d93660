/*
 * Holds client initialization settings as public mutable fields. Each field starts with a non-null
 * default: empty strings, a preset log report address and an empty domain list. toString prints
 * all four fields.
 */
package cn.selberix.ieu.member.base.export.entity;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ClientInitConfigInfo {
    public String securityManageH5Url = "";
    public String logReportUrl = "https://log.example/capi/log.a";
    public String loginUrlFor9Game = "";

    public List<String> jsBridgeDomains = new ArrayList<>();

    @Override
    public String toString() {
        return "ClientInitConfigInfo{" +
                "securityManageH5Url='" + securityManageH5Url + '\'' +
                ", logReportUrl='" + logReportUrl + '\'' +
                ", loginUrlFor9Game='" + loginUrlFor9Game + '\'' +
                ", jsBridgeDomains=" + jsBridgeDomains +
                '}';
    }
}
