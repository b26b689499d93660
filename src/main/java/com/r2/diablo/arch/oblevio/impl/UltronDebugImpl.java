/*
 * Keeps one debug controller per business name and fans page lifecycle events out to registered
 * status listeners. getInstance caches instances in a static map. init stores the Context and
 * starts the TStudio, detail and Ultron debug managers, each obtained with this instance. destroy
 * notifies listeners, tears the managers down and drops the listeners and the context. onCreate,
 * onResume and onPause broadcast fixed status strings through sendStatusEvent, while
 * sendStatusCallback routes an action to the single listener registered for it.
 */
package com.r2.diablo.arch.oblevio.impl;

import android.content.Context;

import androidx.collection.ArraySet;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.impl.detail_test.DetailDebugManager;
import com.r2.diablo.arch.oblevio.impl.tstudio.TStudioManager;
import com.r2.diablo.arch.oblevio.impl.ultron_debug.UltronDebugManager;
import com.r2.diablo.arch.oblevio.inter.IStatusListener;
import com.r2.diablo.arch.oblevio.inter.UltronDebugInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 调试管理类
 * 工具能力接入DEBUG实现
 */
public class UltronDebugImpl implements UltronDebugInterface {
    /**
     * When InstrumentAPI.support reports true for this hook, every method passes its arguments
     * (with this first for instance methods) to surgeon$dispatch and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;


    /**
     * 业务名称
     */
    String mBizName;

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 状态监听器
     */
    Set<IStatusListener> mStatusListeners = new ArraySet<>();

    /**
     * 状态返回监听器
     */
    Map<String, IStatusListener> mStatusCallback = new HashMap<>();

    /**
     * 不同biz 不同Manager
     */
    private static Map<String, UltronDebugImpl> sDebugManagerMap = new HashMap<>();

    /**
     * 获取Manager
     */
    public static UltronDebugImpl getInstance(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (UltronDebugImpl) surgeon.surgeon$dispatch("", new Object[]{name});
        }
        // A name seen before returns its cached instance, and a new one is created and stored on
        // first request; HashMap also accepts a null name as a key.
        if (sDebugManagerMap.containsKey(name)) {
            return sDebugManagerMap.get(name);
        }
        UltronDebugImpl debugManager = new UltronDebugImpl(name);
        sDebugManagerMap.put(name, debugManager);
        return debugManager;
    }

    /**
     * 私有化
     */
    private UltronDebugImpl(String bizName) {
        this.mBizName = bizName;
    }



    @Override
    public void destroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this});
            return;
        }
        // The destroy event goes out before the listener set is cleared, so registered listeners
        // still receive it; the instance stays in sDebugManagerMap, so getInstance later returns
        // this same object with its context null.
        sendStatusEvent("STATUS_PAGE_DESTROY", null);
        TStudioManager.getInstance(this).destroy();
        DetailDebugManager.getInstance(this).release();
        UltronDebugManager.getInstance(this).destroy();
        mStatusListeners.clear();
        mStatusCallback.clear();
        mContext = null;
    }

    @Override
    public void init(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, context});
            return;
        }
        // The context is stored before the managers start, so getContext already returns it while
        // they are being set up.
        this.mContext = context;
        TStudioManager.getInstance(this).init();
        DetailDebugManager.getInstance(this).registerListener();
        UltronDebugManager.getInstance(this).init();
    }

    @Override
    public void sendStatusCallback(String action, Map<String, Object> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, action, data});
            return;
        }
        // Only one callback exists per action because registerStatusCallback overwrites by key,
        // and an unknown action is ignored.
        IStatusListener callback = mStatusCallback.get(action);
        if (callback == null) {
            return;
        }
        callback.onStatusReceive(action, data);
    }

    @Override
    public void sendStatusEvent(String action, Map<String, Object> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, action, data});
            return;
        }
        // Every listener in the set gets the action and data; data is null for the lifecycle
        // events sent by this class.
        for (IStatusListener statusListener : mStatusListeners) {
            statusListener.onStatusReceive(action, data);
        }
    }

    @Override
    public String getBizName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (String) surgeon.surgeon$dispatch("", new Object[]{this});
        }
        return mBizName;
    }

    @Override
    public Context getContext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (Context) surgeon.surgeon$dispatch("", new Object[]{this});
        }
        return mContext;
    }

    @Override
    public boolean isConnectedStudio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (Boolean) surgeon.surgeon$dispatch("", new Object[]{this});
        }
        // Connection state is whatever TStudioManager reports for this instance.
        return TStudioManager.getInstance(this).isEnabled();
    }

    @Override
    public void onCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this});
            return;
        }
        // Page creation maps to STATUS_PAGE_CREATE, pause to STATUS_PAGE_DISAPPEAR and resume to
        // STATUS_PAGE_APPEAR.
        sendStatusEvent("STATUS_PAGE_CREATE", null);
    }

    @Override
    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this});
            return;
        }
        sendStatusEvent("STATUS_PAGE_DISAPPEAR", null);
    }

    @Override
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this});
            return;
        }
        sendStatusEvent("STATUS_PAGE_APPEAR", null);
    }

    @Override
    public void registerStatusCallback(String action, IStatusListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, action, listener});
            return;
        }
        // A later registration for the same action replaces the earlier listener.
        mStatusCallback.put(action, listener);
    }

    @Override
    public void registerStatusListener(IStatusListener statusListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, statusListener});
            return;
        }
        // Adding a listener that is already present has no effect, since listeners are held in a
        // set.
        mStatusListeners.add(statusListener);
    }
}
