/*
 * Mutable holder for a page's statistics: its name, three spm strings and a JSON parameter object.
 * It is Serializable, so it can be passed around as a single value.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

@Keep
public class PageStat implements Serializable {

    private String pageName;

    private String pageSpm;
    private String pageSpmUrl;
    private String pageSpmPre;
    private JSONObject pageParams;

    public String getPageName() {
        return pageName;
    }

    public JSONObject getPageParams() {
        return pageParams;
    }

    public String getPageSpm() {
        return pageSpm;
    }

    public String getPageSpmPre() {
        return pageSpmPre;
    }

    public String getPageSpmUrl() {
        return pageSpmUrl;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Stores the given reference without copying it, so later changes to that object also show up
     * here.
     */
    public void setPageParams(JSONObject pageParams) {
        this.pageParams = pageParams;
    }

    public void setPageSpm(String pageSpm) {
        this.pageSpm = pageSpm;
    }

    public void setPageSpmPre(String pageSpmPre) {
        this.pageSpmPre = pageSpmPre;
    }

    public void setPageSpmUrl(String pageSpmUrl) {
        this.pageSpmUrl = pageSpmUrl;
    }
}
