/*
 * Gathers page tracking values from five abstract getters into a PageStat, and forwards page load
 * results and foreground/background changes to a BasePresenter. The presenter is created only in
 * onCreate, so every forwarding method checks it for null and drops the event until then. Each
 * method first asks InstrumentAPI whether the static surgeon hook supports that method's id; if it
 * does, the call goes to the hook with this and the arguments, and the method's own body is
 * skipped.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public abstract class BaseBizFragment extends BaseFragment {
    /**
     * Static, so one hook serves every instance; each method checks it against its own id.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Stays null from construction until onCreate runs, and a new presenter replaces it on each
     * onCreate.
     */
    public BasePresenter mBasePresenter;

    /**
     * 返回页面的spm参数
     * 用于自动打点
     */
    public abstract String getPageSpm();

    /**
     * 返回页面埋点的参数
     * 用于自动打点
     */
    public abstract JSONObject getPageParams();

    /**
     * 返回页面的埋点pagename参数
     * 用于自动打点
     */
    public abstract String getPageName();
    
    /**
     * 返回页面的spmurl参数
     * 用于自动打点
     */
    public abstract String getPageSpmUrl();
    
    /**
     * 返回页面的pre spm参数
     * 用于自动打点
     */
    public abstract String getPageSpmPre();

    public BaseBizFragment() {
        mBasePresenter = null;
    }

    /**
     * 获取页面对象
     * 用于自动打点
     */
    public PageStat getPageStat() {
        ISurgeon surgeon = $surgeonFlag;
        // When supported, the hook's return value is cast to PageStat and the assembly below never
        // runs.
        if (InstrumentAPI.support(surgeon, "679670202")) {
            return (PageStat) surgeon.surgeon$dispatch("679670202", new Object[]{this});
        }
        // A new PageStat is built on every call, calling each subclass getter once, so nothing is
        // cached between calls.
        PageStat pageStat = new PageStat();
        pageStat.setPageSpm(getPageSpm());
        pageStat.setPageParams(getPageParams());
        pageStat.setPageName(getPageName());
        pageStat.setPageSpmUrl(getPageSpmUrl());
        pageStat.setPageSpmPre(getPageSpmPre());
        return pageStat;
    }

    /**
     * 触发DiabloGundamxObserver notifyPageLoadComplete函数
     * 可以受到页面的完成加载数据,用于通知上各模块的状态，或者触发其他操作
     */
    public void notifyPageLoadComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-300693995")) {
            surgeon.surgeon$dispatch("-300693995", new Object[]{this});
            return;
        }
        // A page that finishes loading before onCreate has no presenter, so the notice is lost
        // without error.
        if (mBasePresenter != null) {
            mBasePresenter.notifyPageLoadComplete();
        }
    }

    /**
     * 触发DiabloGundamxObserver notifyPageLoadFailed函数
     * 可以受到页面的完成加载数据,用于通知上各模块的状态，或者触发其他操作
     */
    public void notifyPageLoadFailed(String res, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "876183397")) {
            surgeon.surgeon$dispatch("876183397", new Object[]{this, res, msg});
            return;
        }
        if (mBasePresenter != null) {
            // res and msg reach the presenter unchanged, nulls included.
            mBasePresenter.notifyPageLoadFailed(res, msg);
        }
    }

    @Override
    protected void onBackground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-573134721")) {
            surgeon.surgeon$dispatch("-573134721", new Object[]{this});
            return;
        }
        // The base class handles backgrounding before the presenter hears of it.
        super.onBackground();
        if (mBasePresenter != null) {
            mBasePresenter.onBackground();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1507637059")) {
            surgeon.surgeon$dispatch("1507637059", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate returns, so the presenter is still null while the base
        // class is creating.
        mBasePresenter = new BasePresenter(this);
    }

    @Override
    protected void onForeground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55025738")) {
            surgeon.surgeon$dispatch("55025738", new Object[]{this});
            return;
        }
        // Same order as onBackground: the base class first, then the presenter.
        super.onForeground();
        if (mBasePresenter != null) {
            mBasePresenter.onForeground();
        }
    }
}
