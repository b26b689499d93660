/*
 * Serializable response with three values: a nextUrl string, a list of notice strings and an
 * unbindToken string. Every getter and setter copies the static ISurgeon hook to a local and
 * checks it with InstrumentAPI.support against its own string key. When supported, the call goes
 * to surgeon$dispatch; otherwise the field is read or written directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.List;

@Keep
public class VerifyBeforeUnbindRespDTO implements Serializable {
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 7630502146112881385L;

    private String nextUrl;

    private List<String> noticeContent;

    private String unbindToken;

    public String getNextUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-92102406")) {
            return (String) iSurgeon.surgeon$dispatch("-92102406", new Object[]{this});
        }
        return nextUrl;
    }

    /**
     * The direct path returns the stored list reference, which is null until set. The hooked path
     * casts to a raw List, so a wrong element type only shows up when an element is read.
     */
    public List<String> getNoticeContent() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "860515494")) {
            return (List) iSurgeon.surgeon$dispatch("860515494", new Object[]{this});
        }
        return noticeContent;
    }

    public String getUnbindToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-608895551")) {
            return (String) iSurgeon.surgeon$dispatch("-608895551", new Object[]{this});
        }
        return unbindToken;
    }

    public void setNextUrl(String nextUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-176460868")) {
            iSurgeon.surgeon$dispatch("-176460868", new Object[]{this, nextUrl});
        } else {
            this.nextUrl = nextUrl;
        }
    }

    /**
     * The list is stored by reference, so later changes the caller makes to that list are visible
     * through getNoticeContent.
     */
    public void setNoticeContent(List<String> noticeContent) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-488227970")) {
            iSurgeon.surgeon$dispatch("-488227970", new Object[]{this, noticeContent});
        } else {
            this.noticeContent = noticeContent;
        }
    }

    public void setUnbindToken(String unbindToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "299123157")) {
            iSurgeon.surgeon$dispatch("299123157", new Object[]{this, unbindToken});
        } else {
            this.unbindToken = unbindToken;
        }
    }
}
