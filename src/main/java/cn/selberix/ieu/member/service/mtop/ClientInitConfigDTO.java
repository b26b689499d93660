/*
 * Holds client start-up settings as a plain MTOP data object: a list of domains and three URL
 * strings, each with a getter and a setter. Every accessor first asks the shared static hook
 * whether it handles that accessor's fixed id. If it does, a getter returns the hook's result and
 * a setter lets the hook run in place of the assignment. Otherwise the field is read or written
 * directly. No accessor checks or transforms values, so nulls pass straight through, and all
 * fields start as null.
 */
package cn.selberix.ieu.member.service.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ClientInitConfigDTO implements IMTOPDataObject {
    // Hotpatch hook: when set and supporting a method id, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;

    /**
     * The getter hands back this same list object and the setter stores the caller's list, so
     * edits made through either reference are seen by both.
     */
    private List<String> jsBridgeDomains;

    private String logReportUrl;

    private String loginUrlFor9Game;

    private String securityManageH5Url;

    public List<String> getJsBridgeDomains() {
        // Reading the static hook into a local once means the support check and the dispatch use
        // the same object even if the static field is swapped between them.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1184903862")) {
            return (List) surgeon.surgeon$dispatch("1184903862", new Object[]{this});
        }
        return jsBridgeDomains;
    }

    public String getLogReportUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "317730811")) {
            return (String) surgeon.surgeon$dispatch("317730811", new Object[]{this});
        }
        return logReportUrl;
    }

    public String getLoginUrlFor9Game() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1458352052")) {
            return (String) surgeon.surgeon$dispatch("-1458352052", new Object[]{this});
        }
        return loginUrlFor9Game;
    }

    public String getSecurityManageH5Url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2008903631")) {
            return (String) surgeon.surgeon$dispatch("2008903631", new Object[]{this});
        }
        return securityManageH5Url;
    }

    public void setJsBridgeDomains(List<String> jsBridgeDomains) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1409164398")) {
            surgeon.surgeon$dispatch("1409164398", new Object[]{this, jsBridgeDomains});
            // Returning here skips the assignment, so when the hook takes the call this method
            // leaves the field as it was.
            return;
        }
        this.jsBridgeDomains = jsBridgeDomains;
    }

    public void setLogReportUrl(String logReportUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1657601603")) {
            surgeon.surgeon$dispatch("1657601603", new Object[]{this, logReportUrl});
            return;
        }
        this.logReportUrl = logReportUrl;
    }

    public void setLoginUrlFor9Game(String loginUrlFor9Game) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "863931922")) {
            surgeon.surgeon$dispatch("863931922", new Object[]{this, loginUrlFor9Game});
            return;
        }
        this.loginUrlFor9Game = loginUrlFor9Game;
    }

    public void setSecurityManageH5Url(String securityManageH5Url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-473807481")) {
            surgeon.surgeon$dispatch("-473807481", new Object[]{this, securityManageH5Url});
            return;
        }
        this.securityManageH5Url = securityManageH5Url;
    }
}
