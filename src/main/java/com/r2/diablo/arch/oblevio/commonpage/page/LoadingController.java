/*
 * Drives a page's loading indicator and error view for one presenter. The constructor stores the
 * presenter and creates the LoadingHandler. showLoading and finishLoading pass the presenter, its
 * context and a page state to that handler. notifyEvent and notifyError go to an ErrorViewManager,
 * which stays null until setErrorViewManager is called, so both do nothing before then.
 * tryShowLoading instead instantiates a plugin class that AppEnvironment has registered for a
 * string page state.
 */
package com.r2.diablo.arch.oblevio.commonpage.page;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import env.AppEnvironment;
import result.ErrorInfo;
import logging.AppLog;

/**
 * 管理 Loading、错误页展现
 */
public class LoadingController {
    /**
     * When this hook supports a method's id, the method passes itself and its arguments to the
     * hook and returns without running its own body; otherwise the code below runs.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * 异常对应的处理view
     */
    private ErrorViewManager errorViewManager;
    /**
     * 加载
     */
    private LoadingHandler loadingHandler;
    private UltronPresenter presenter;

    public LoadingController(@NonNull UltronPresenter presenter) {
        this.presenter = presenter;
        // Runs after presenter is assigned; showLoading and finishLoading need the handler it
        // creates to be non-null, or they silently do nothing.
        initLoadingHandler();
    }

    /**
     * 关闭加载弹框
     */
    public void finishLoading(int pageState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "518108078")) {
            surgeon.surgeon$dispatch("518108078", new Object[]{this, pageState});
            return;
        }
        if (loadingHandler != null && presenter != null) {
            loadingHandler.onFinishLoading(presenter, presenter.getContext(), pageState);
        }
    }

    /**
     * 展示加载组件
     */
    public void showLoading(int pageState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1661307457")) {
            surgeon.surgeon$dispatch("-1661307457", new Object[]{this, pageState});
            return;
        }
        if (loadingHandler != null && presenter != null) {
            loadingHandler.onShowLoading(presenter, presenter.getContext(), pageState);
        }
    }

    /**
     * Returns true only when a plugin class is registered for pageState, its no-argument
     * constructor succeeds and the new instance's canShowLoading() agrees; every other outcome
     * returns false. A fresh plugin instance is built on each call.
     */
    public boolean tryShowLoading(String pageState, JSONObject pageStateData, PreLoadingHandler runnable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1446396271")) {
            return (Boolean) surgeon.surgeon$dispatch("-1446396271", new Object[]{this, pageState, pageStateData, runnable});
        }
        if (AppEnvironment.hasLoadingPlugin(pageState)) {
            Class<?> plugin = AppEnvironment.getLoadingPluginClass(pageState);
            if (plugin == null) {
                return false;
            } else {
                try {
                    // Any exception from here on is logged and turned into false, including a
                    // missing no-argument constructor, a failed cast to LoadingPlugin, or a
                    // failure inside bind or show.
                    LoadingPlugin loadingPlugin = (LoadingPlugin) plugin.getDeclaredConstructor().newInstance();
                    if (loadingPlugin.canShowLoading()) {
                        // bind runs before show, so the plugin already holds the presenter and the
                        // callback when it is displayed.
                        loadingPlugin.bind(presenter, runnable);
                        loadingPlugin.show(presenter.getContext(), pageStateData);
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    AppLog.error(e);
                    return false;
                }
            }
        }
        return false;
    }

    public void notifyEvent(ErrorInfo error, int pageState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-267178927")) {
            surgeon.surgeon$dispatch("-267178927", new Object[]{this, error, pageState});
            return;
        }
        if (errorViewManager != null && presenter != null) {
            errorViewManager.onNotify(presenter, presenter.getContext(), pageState, error);
        }
    }


    /**
     * 错误处理
     *
     * @param error 错误信息
     */
    public void notifyError(ErrorInfo error) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1072441811")) {
            surgeon.surgeon$dispatch("-1072441811", new Object[]{this, error});
            return;
        }
        // 管理错误信息
        if (errorViewManager != null && presenter != null) {
            // Uses a fixed page state of 2, so once the hook check passes this behaves like
            // notifyEvent(error, 2).
            errorViewManager.onNotify(presenter, presenter.getContext(), 2, error);
        }
    }

    private void initLoadingHandler() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-950768622")) {
            surgeon.surgeon$dispatch("-950768622", new Object[]{this});
            return;
        }
        loadingHandler = new LoadingHandler();
    }

    public void setErrorViewManager(ErrorViewManager errorViewManager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1457559307")) {
            surgeon.surgeon$dispatch("1457559307", new Object[]{this, errorViewManager});
            return;
        }
        this.errorViewManager = errorViewManager;
    }
}
