/*
 * Refreshes pages that return to the foreground after staying away longer than a configured
 * interval. Once init registers the singleton with FragmentStatusManager, a background event
 * stamps the fragment's RefreshState with the current time and clears its refreshed flag. A
 * foreground event checks that state with needRefresh; when it passes, the manager calls
 * onForegroundRefresh once and marks the state as refreshed. Only fragments implementing
 * RefreshableFragment take part, and each supplies its own RefreshState through getConfigure.
 */
package com.gallafen.mall.refresh;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.FragmentStatusManager;

import logging.AppLog;

public class ForegroundRefreshManager implements FragmentStatusManager.FragmentStatusListener {
    private static transient ISurgeon $surgeonFlag;

    private static final String TAG = "FragmentRefreshManager";

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * once, and the JVM's class initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        static final ForegroundRefreshManager INSTANCE = new ForegroundRefreshManager();
    }

    public static ForegroundRefreshManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1290724108")) {
            return (ForegroundRefreshManager) surgeon.surgeon$dispatch("1290724108", new Object[0]);
        }
        return SingletonHolder.INSTANCE;
    }

    private ForegroundRefreshManager() {

    }

    /**
     * 初始化
     */
    public void init() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "940861295")) {
            surgeon.surgeon$dispatch("940861295", new Object[]{this});
            return;
        }
        AppLog.log("FragmentRefreshManager##init");
        // Without this registration no fragment events arrive and nothing is ever refreshed.
        FragmentStatusManager.getInstance().addStatusListener(this);
    }

    /**
     * Fragment 进入前台
     */
    @Override
    public void onFragmentForeground(BaseFragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-2086742342")) {
            surgeon.surgeon$dispatch("-2086742342", new Object[]{this, fragment});
            return;
        }
        handleForegroundRefresh(fragment);
    }

    /**
     * Fragment 退回后台
     */
    @Override
    public void onFragmentBackground(BaseFragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "1774098469")) {
            surgeon.surgeon$dispatch("1774098469", new Object[]{this, fragment});
            return;
        }
        resetRefreshConfigure(fragment);
    }

    /**
     * Creation and destruction need no work here; only foreground and background changes are used.
     */
    @Override
    public void onFragmentCreate(BaseFragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "256083315")) {
            surgeon.surgeon$dispatch("256083315", new Object[]{this, fragment});
        }

    }

    @Override
    public void onFragmentDestroy(BaseFragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1489877433")) {
            surgeon.surgeon$dispatch("-1489877433", new Object[]{this, fragment});
        }
    }

    /**
     * 处理切到前台刷新
     */
    public void handleForegroundRefresh(BaseFragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "788235372")) {
            surgeon.surgeon$dispatch("788235372", new Object[]{this, fragment});
            return;
        }
        if (!(fragment instanceof RefreshableFragment)) {
            return;
        }
        RefreshableFragment refreshableFragment = (RefreshableFragment) fragment;
        //切换到前台时，如果时间间隔已超过最大时间，并且未刷新过，则执行刷新
        RefreshState configure = refreshableFragment.getConfigure();
        // A null state from getConfigure is allowed, because needRefresh returns false for it.
        if (needRefresh(configure)) {
            AppLog.log(TAG + " handleForegroundRefresh onForegroundRefresh " + fragment.getName());
            refreshableFragment.onForegroundRefresh();
            // Setting refreshed blocks a second refresh until the next background event resets the
            // flag.
            configure.refreshed = true;
        }
    }

    /**
     * 判断是否需要刷新
     */
    private static boolean needRefresh(RefreshState configure) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1377164041")) {
            return ((Boolean) surgeon.surgeon$dispatch("-1377164041", new Object[]{configure})).booleanValue();
        }
        if (configure == null) {
            return false;
        }
        // A fragment that has never gone to the background still has lastRefreshTime 0, so it is
        // not refreshed on its first foreground.
        if (configure.lastRefreshTime <= 0) {
            return false;
        }
        // The elapsed time must be strictly greater than the interval. With intervalMs 900000,
        // 960000 ms elapsed and refreshed false, this returns true; at exactly 900000 ms it
        // returns false.
        return (System.currentTimeMillis() - configure.lastRefreshTime > configure.intervalMs) && !configure.refreshed;
    }

    /**
     * 重置配置
     */
    public void resetRefreshConfigure(BaseFragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-613595434")) {
            surgeon.surgeon$dispatch("-613595434", new Object[]{this, fragment});
            return;
        }
        if (!(fragment instanceof RefreshableFragment)) {
            return;
        }
        RefreshableFragment refreshableFragment = (RefreshableFragment) fragment;
        RefreshState configure = refreshableFragment.getConfigure();
        if (configure != null) {
            // This stamps the moment the page left the foreground, and needRefresh measures the
            // time away from this value.
            configure.lastRefreshTime = System.currentTimeMillis();
            configure.refreshed = false;
        }
    }

    public static class RefreshState implements Cloneable {
        private static transient ISurgeon $surgeonFlag;

        //最后一次刷新时间
        public long lastRefreshTime;

        //前后台刷新间隔最大毫秒数,毫秒
        public long intervalMs;

        //是否已经刷新
        public boolean refreshed;

        /**
         * A new state starts with lastRefreshTime 0, so no refresh happens before its first
         * background event. The remote configuration is fetched twice, once for the null check and
         * once for the value.
         */
        static RefreshState createDefault() {
            ISurgeon surgeon = $surgeonFlag;
            if(InstrumentAPI.support(surgeon, "-1620187018")) {
                return (RefreshState) surgeon.surgeon$dispatch("-1620187018", new Object[0]);
            }
            RefreshState configure = new RefreshState();
            configure.refreshed = false;
            configure.intervalMs = ForegroundRefreshConfigure.getConfig() != null ? ForegroundRefreshConfigure.getConfig().refreshInterval : ForegroundRefreshConfigure.DEFAULT_REFRESH_TIME_INTERVAL;
            return configure;
        }

        @Override
        protected RefreshState clone() {
            ISurgeon surgeon = $surgeonFlag;
            if(InstrumentAPI.support(surgeon, "52601720")) {
                return (RefreshState) surgeon.surgeon$dispatch("52601720", new Object[]{this});
            }
            // Only refreshed and intervalMs are copied; the copy's lastRefreshTime is 0, so it
            // acts like a fresh state until it is reset.
            RefreshState cloneObj = new RefreshState();
            cloneObj.refreshed = refreshed;
            cloneObj.intervalMs = intervalMs;
            return cloneObj;
        }
    }

    /**
     * 获取默认配置
     */
    public static RefreshState getDefaultConfigure() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "750565043")) {
            return (RefreshState) surgeon.surgeon$dispatch("750565043", new Object[0]);
        }
        // Each call builds a new RefreshState, so fragments that use it do not share one.
        return RefreshState.createDefault();
    }
}
