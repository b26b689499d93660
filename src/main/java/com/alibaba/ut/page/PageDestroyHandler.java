/*
 * Ends the tracked virtual pages of an activity when it is destroyed: once init registers the
 * handler for destroy callbacks, each page stored for that activity is reported as destroyed,
 * logged by id and removed from the store.
 */
package com.alibaba.ut.page;

import android.app.Activity;
import android.util.Log;

import com.alibaba.ut.comm.ActivityLifecycleCB;
import com.ut.mini.UTPageHitHelper;

import logging.ParamLogger;
import pagestore.PageStore;
import pagelog.PageLogger;

import java.util.List;

/**
 * 进行页面销毁操作处理
 */
public class PageDestroyHandler implements ActivityLifecycleCB.ActivityDestroyCallBack {

    /**
     * activity销毁处理
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        ParamLogger.logParams(null, "activity", activity);
        List<VirtualPageObject> pages = PageStore.getPages(activity);
        if (pages.size() > 0) {
            for (VirtualPageObject pageObject : pages) {
                try {
                    // A failure while reporting one page is only logged, so that page is still
                    // logged and removed and the remaining pages are still processed.
                    UTPageHitHelper.getInstance().pageDestroyed(pageObject);
                } catch (Throwable e) {
                    Log.i("onActivityDestroyed", "onActivityDestroyed is exception");
                }
                PageLogger.log("" + pageObject.pageId);
                PageStore.remove(pageObject);
            }
        }
    }

    /**
     * PageDestroyHandler注册初始化
     */
    public void init() {
        ActivityLifecycleCB.getInstance().registerCallBack(this);
    }
}
