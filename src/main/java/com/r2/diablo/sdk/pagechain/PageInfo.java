package com.r2.diablo.sdk.pagechain;

import com.r2.diablo.sdk.tracker.PageTrackUtils;

import java.util.Map;

/**
 * What the SPM helpers need to know of a page: its name (the SPM "b" segment), the SPM "a"
 * segment, its parameters and extra SPM values. Built from the page object, whose @PageName and
 * @TrackSpmA annotations give name and spmA.
 */
public class PageInfo {
    private final int pageSign;
    private final String name;
    private final String spmA;
    private Map<String, String> params;
    private Map<String, String> extras;

    public PageInfo(Object page) {
        this.pageSign = System.identityHashCode(page);
        this.name = PageTrackUtils.getPageName(page);
        this.spmA = PageTrackUtils.getSpmA(page);
    }

    public String getName() {
        return name;
    }

    public String getPageName() {
        return name;
    }

    /** Tells pages apart that share a name (two instances of one screen). */
    public int getPageSign() {
        return pageSign;
    }

    public String getSpmA() {
        return spmA;
    }

    public String getSpmB() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
