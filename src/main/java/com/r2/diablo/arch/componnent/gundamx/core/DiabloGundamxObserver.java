/*
 * Ties an observer to one activity or fragment so it can read that page's name, parameters, spm
 * and PageStat. bind stores the owner and takes the tag id from the hash code of the owner's
 * Lifecycle object. Every page getter returns null before bind, after release, or when the owner
 * is neither a BaseBizActivity nor a BaseBizFragment. Subclasses supply the biz name.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;

/**
 * 绑定LifecycleOwner，具备的能力：
 * 可以获取所绑定页面的PageName、页面参数、Spm和PageStat
 */
public abstract class DiabloGundamxObserver implements IDiabloGundamxObserver {

    /**
     * Set by bind and cleared by release; isBinding and all four page getters depend on it being
     * non-null.
     */
    protected LifecycleOwner lifecycleOwner;

    public abstract String getBizName();


    protected void bind(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        // Observers bound to owners that return the same Lifecycle instance get the same tag id.
        this.tagId = lifecycleOwner.getLifecycle().hashCode();
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Keeps its value after release, because release clears only the owner.
     */
    private int tagId;

    @Override
    public int getTagId() {
        return tagId;
    }

    public boolean isBinding() {
        return lifecycleOwner != null;
    }




    /**
     * The activity type is checked before the fragment type, and any other owner type yields null;
     * the three getters below follow the same pattern.
     */
    public String getPageName() {
        if (!isBinding()) {
            return null;
        }
        if (lifecycleOwner instanceof BaseBizActivity) {
            return ((BaseBizActivity)lifecycleOwner).getPageName();
        } else if (lifecycleOwner instanceof BaseBizFragment) {
            return ((BaseBizFragment)lifecycleOwner).getPageName();
        }
        return null;
    }

    public JSONObject getPageParams() {
        if (!isBinding()) {
            return null;
        }
        if (lifecycleOwner instanceof BaseBizActivity) {
            return ((BaseBizActivity)lifecycleOwner).getPageParams();
        } else if (lifecycleOwner instanceof BaseBizFragment) {
            return ((BaseBizFragment)lifecycleOwner).getPageParams();
        }
        return null;
    }

    public String getPageSpm() {
        if (!isBinding()) {
            return null;
        }
        if (lifecycleOwner instanceof BaseBizActivity) {
            return ((BaseBizActivity)lifecycleOwner).getPageSpm();
        } else if (lifecycleOwner instanceof BaseBizFragment) {
            return ((BaseBizFragment)lifecycleOwner).getPageSpm();
        }
        return null;
    }

    public PageStat getPageStat() {
        if (!isBinding()) {
            return null;
        }
        if (lifecycleOwner instanceof BaseBizActivity) {
            return ((BaseBizActivity)lifecycleOwner).getPageStat();
        } else if (lifecycleOwner instanceof BaseBizFragment) {
            return ((BaseBizFragment)lifecycleOwner).getPageStat();
        }
        return null;
    }

    @Override
    public void release(){
        // tagId is left as it was, so getTagId still reports the old id after release.
        lifecycleOwner=null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy, so the clone shares the same lifecycleOwner
        // reference and tagId.
        return (DiabloGundamxObserver) super.clone();
    }
}
