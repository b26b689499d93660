/*
 * Answers each page query from the fragment on top of this activity, so the activity reports
 * whatever business page is showing and null when none is.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

/** A host activity whose page (name, spm, params, stat) is that of its top BaseBizFragment. */
public class BaseBizActivity extends BaseActivity {
    private BaseBizFragment topBizFragment() {
        // If there is no top fragment, or it is not a BaseBizFragment, this yields null, and each
        // getter below returns null in turn.
        Fragment top = getCurrentFragment();
        return top instanceof BaseBizFragment ? (BaseBizFragment) top : null;
    }

    public String getPageName() {
        BaseBizFragment top = topBizFragment();
        return top == null ? null : top.getPageName();
    }

    public String getPageSpm() {
        BaseBizFragment top = topBizFragment();
        return top == null ? null : top.getPageSpm();
    }

    public JSONObject getPageParams() {
        BaseBizFragment top = topBizFragment();
        return top == null ? null : top.getPageParams();
    }

    public PageStat getPageStat() {
        BaseBizFragment top = topBizFragment();
        return top == null ? null : top.getPageStat();
    }
}
