/*
 * Follows one foreground Activity at a time and decides, when it stops, whether the visit looks
 * broken enough to report. start() logs the page into a five-entry history and, unless the page or
 * its URL path is blacklisted, creates a StageModel. onStage, onError, onException, lifecycle
 * notices and wrapped window input then feed that model. stop() checks condition() and runs UI
 * analysis; an error that passes the per-page-type time gates is sent through the collector chain,
 * while error-free H5 pages get a second web-content pass instead. stageModel, startTime and
 * actionAnalyzer are shared by these calls and reset on each start() and stop().
 */
package com.taobao.monitor.terminator.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.taobao.monitor.terminator.CollectorHolder;
import com.taobao.monitor.terminator.StageEye;
import com.taobao.monitor.terminator.collector.Call;
import com.taobao.monitor.terminator.collector.CollectorChainCompose;
import com.taobao.monitor.terminator.common.NotSupportException;
import com.taobao.monitor.terminator.configure.PageConfigure;
import com.taobao.monitor.terminator.configure.Switcher;
import com.taobao.monitor.terminator.logger.Logger;
import com.taobao.monitor.terminator.sysevent.ActionAnalyzer;
import com.taobao.monitor.terminator.sysevent.WindowCallbackProxy;
import com.taobao.monitor.terminator.ui.UiAnalyzerGroup;
import com.taobao.monitor.terminator.ui.UiAnalyzerResult;
import com.taobao.monitor.terminator.ui.UiAnalyzerResultGroup;
import com.taobao.monitor.terminator.ui.UiContentErgodicImpl;
import com.taobao.monitor.terminator.ui.UiErgodic;
import com.taobao.monitor.terminator.ui.UiWebViewCallbackAnalyzer;
import com.taobao.monitor.terminator.ui.dialog.DialogUtils;
import com.taobao.monitor.terminator.utils.TimeUtils;
import com.taobao.monitor.terminator.utils.WebPathUtils;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class StageEyeImpl implements StageEye, StageLifecycle {

    private static final String TAG = "StageEyeImpl";

    /**
     * 多个采集器的集合
     */
    private final CollectorChainCompose compose;

    /**
     * 用户操作分析器
     */
    private ActionAnalyzer actionAnalyzer;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 该Activity的HashCode
     */
    private int activityHashCode;
    /**
     * 当前页面的阶段模型
     */
    private StageModel stageModel;

    /**
     * 界面访问历史
     */
    private LRUCache<HistoryData> historyData;

    /**
     * 当前的页面数据
     */
    private HistoryData currentData;

    public StageEyeImpl() {
        this.startTime = 0L;
        this.actionAnalyzer = null;
        this.compose = new CollectorChainCompose();
        // Keeps only the five most recent page visits for the HistoryPages element.
        this.historyData = new LRUCache<>(5);
        // AppLifecycle is constructed with this object, and no reference to it is kept here.
        new AppLifecycle(this);
    }

    /**
     * Shorthand that passes no extras, so the element gets null values.
     */
    private void addElement2Model(String bizType, String stageName, String stageType) {
        addElement2Model(bizType, stageName, stageType, null);
    }

    private void addHistoryPages(StageModel stageModel) {
        StringBuilder stringBuilder = new StringBuilder();
        // Joins entries oldest first with a trailing semicolon, e.g. two entries A and B give
        // pageList A;B; and an empty history gives an empty string.
        for (HistoryData data : this.historyData) {
            stringBuilder.append(data.toString());
            stringBuilder.append(";");
        }
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("pageList", stringBuilder.toString());
        StageElement stageElement = StageElementFactory.create("APP_INFO", "HistoryPages:", "STAGE", objectMap);
        stageModel.addStageElement(stageElement);
    }

    private void addVisibleDuration(StageModel stageModel) {
        addVisibleDuration(stageModel, startTime);
    }

    private void addVisibleDuration(StageModel stageModel, long start) {
        // Elapsed time since start in TimeUtils.time() units: start 1000 and now 9500 give 8500,
        // recorded both as the model duration and in the stage name VisibleDuration:8500.
        long featureTime = TimeUtils.time() - start;
        stageModel.setDuration(featureTime);
        StageElement stageElement = StageElementFactory.create("APP_INFO", "VisibleDuration:" + featureTime, "STAGE", null);
        stageModel.addStageElement(stageElement);
    }

    private void analysisError(Activity activity) {
        // UI analysis runs first in both branches because it also sets the model's page type,
        // redirect URL and appearance and adds the UiAnalyzer element.
        UiAnalysisResult uiAnalysisResult = analysisUi(activity);
        Logger.e(TAG, "hasUiError:" + uiAnalysisResult.hasUiError);
        Window window;
        if (stageModel.hasErrorCode() || uiAnalysisResult.hasUiError) {
            // An error code or UI error is reported only if the page-type time gates in
            // timeCondition also pass; otherwise nothing is sent.
            if (timeCondition(uiAnalysisResult)) {
                Logger.e(TAG, "hasError:" + stageModel.hasErrorCode());
                doAppendErrorInfo(activity, stageModel);
            }
        } else {
            window = activity.getWindow();
            if (window == null) {
                return;
            }
            // 开关打开时，H5页面进行二次分析
            if (!Switcher.value("needH5VisiblePicture", true)) {
                return;
            }
            if ("H5".equals(uiAnalysisResult.pageType)) {
                // Copied into finals so the callback works on this visit's model and start time
                // even if it runs after stop() has cleared and reset those fields.
                final StageModel model = stageModel;
                final long start = startTime;
                // 回调，进行二次分析
                UiWebViewCallbackAnalyzer.UiWebViewCallback uiWebViewCallback = new UiWebViewCallbackAnalyzer.UiWebViewCallback() {
                    @Override
                    public void callback(UiAnalyzerResult uiAnalyzerResult) {
                        // 重置为默认类型
                        model.setPageType("UNKNOWN");
                        Map<String, Object> objectMap = new HashMap<>();
                        objectMap.put("result", uiAnalyzerResult.getDetail());
                        StageElement stageElement = StageElementFactory.create("APP_INFO", "UiAnalyzer", "ERROR", uiAnalyzerResult.getSummary(), objectMap);
                        model.addStageElement(stageElement);
                        addHistoryPages(model);
                        addVisibleDuration(model, start);
                        // This second pass sends the page without consulting timeCondition.
                        sendErrorPage(activity, model);
                    }
                };
                UiErgodic uiErgodic = new UiContentErgodicImpl(new UiWebViewCallbackAnalyzer(uiWebViewCallback));
                View view = window.getDecorView();
                uiErgodic.ergodic(view);
            }
        }
    }

    private UiAnalysisResult analysisUi(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            // 无窗口时视为UI异常
            return new UiAnalysisResult(true, "UNKNOWN", true);
        }
        View view = window.getDecorView();
        UiAnalyzerGroup group = new UiAnalyzerGroup(activity);
        UiErgodic ergodic = new UiContentErgodicImpl(group);
        ergodic.ergodic(view);
        // 校验是否有Dialog
        View topDialogView = DialogUtils.topDialogView();
        if (topDialogView != null) {
            // The same ergodic and analyzer group scan the topmost dialog, so its findings merge
            // into the page's result.
            ergodic.ergodic(topDialogView);
            Logger.e(TAG, "hasDialog");
        }
        UiAnalyzerResultGroup resultGroup = group.result();
        String pageType = group.getPageType();
        String innerUrl = group.getInnerUrl();
        stageModel.setPageType(pageType);
        if ("H5".equals(pageType)) {
            stageModel.setRedirectUrl(innerUrl);
        }
        StageElement stageElement;
        boolean hasError;
        // Any analyzer result marks a UI error and records an ERROR element with the summary; no
        // result gives a plain SYSTEM marker.
        if (resultGroup.hasResults()) {
            stageModel.setAppearance(resultGroup.toAppearance());
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("result", resultGroup.getDetail());
            stageElement = StageElementFactory.create("APP_INFO", "UiAnalyzer", "ERROR", resultGroup.getSummary(), objectMap);
            hasError = true;
        } else {
            stageElement = StageElementFactory.create("APP_INFO", "UiAnalyzer", "SYSTEM", null);
            hasError = false;
        }
        stageModel.addStageElement(stageElement);
        // 返回结果
        return new UiAnalysisResult(hasError, pageType, false);
    }

    private boolean condition() {
        /*
         * 触发条件
         * 1、有错误码
         * 2、卡顿
         */
        if (stageModel.hasErrorCode()) {
            return true;
        }
        // Without error codes, a valid user action seen on this visit vetoes analysis; otherwise
        // the dwell must exceed visibleDuration (default 8000) with forceDump on, e.g. start 0 and
        // stop at 9000 qualifies.
        if (actionAnalyzer != null) {
            if (actionAnalyzer.hasValidAction()) {
                return false;
            }
        }
        // 这里考虑停留时长
        return TimeUtils.time() - startTime > Switcher.value("visibleDuration", 8000) && Switcher.value("forceDump", true);
    }

    private void doAppendErrorInfo(Activity activity, StageModel stageModel) {
        addHistoryPages(stageModel);
        addVisibleDuration(stageModel);
        sendErrorPage(activity, stageModel);
    }

    private boolean needUploadDefaultErrorPage(String pageType) {
        // DEFAULT pages are sent only when the needUploadDefaultErrorPage switch is on (default
        // true); other types pass this gate.
        if ("DEFAULT".equals(pageType)) {
            return Switcher.value("needUploadDefaultErrorPage", true);
        }
        return true;
    }

    private boolean needUploadH5Page(String pageType) {
        if ("H5".equals(pageType)) {
            // H5 pages must have been open longer than h5LoadDuration (default 10000) since
            // startTime, which a valid action moves forward.
            return (TimeUtils.time() - startTime) > Switcher.value("h5LoadDuration", 10000);
        }
        return true;
    }

    /**
     * Native或WEEX页面加载超过配置时长时才上报
     */
    private boolean needUploadWeexAndNativePage(String pageType) {
        long currentDuration = TimeUtils.time() - startTime;
        // NATIVE uses loadDuration and WEEX uses weexLoadDuration, both default 8000; any other
        // type, including UNKNOWN, passes.
        if ("NATIVE".equals(pageType)) {
            return currentDuration > Switcher.value("loadDuration", 8000);
        }
        if ("WEEX".equals(pageType)) {
            return currentDuration > Switcher.value("weexLoadDuration", 8000);
        }
        return true;
    }

    private boolean timeCondition(UiAnalysisResult uiAnalysisResult) {
        /*
         * 默认页面是否上报由开关决定
         */
        if (!needUploadDefaultErrorPage(uiAnalysisResult.pageType)) {
            return false;
        }
        if (!needUploadH5Page(uiAnalysisResult.pageType)) {
            return false;
        }
        return needUploadWeexAndNativePage(uiAnalysisResult.pageType);
    }

    private void wrapWindowCallback(Window window) {
        try {
            Window.Callback rawCallback = window.getCallback();
            // Wraps once per start(): while actionAnalyzer is set, further resumes skip this, and
            // the proxy is given the window's existing callback together with the analyzer.
            if (rawCallback != null && actionAnalyzer == null) {
                actionAnalyzer = createActionAnalyzer();
                ClassLoader classLoader = this.getClass().getClassLoader();
                WindowCallbackProxy callbackInvocationHandler = new WindowCallbackProxy(rawCallback, actionAnalyzer);
                Window.Callback eyeCallBack = (Window.Callback) Proxy.newProxyInstance(classLoader, new Class[]{Window.Callback.class}, callbackInvocationHandler);
                window.setCallback(eyeCallBack);
            }
        } catch (Exception e) {
            // Any failure while wrapping is printed and swallowed, and tracking of the page
            // continues.
            e.printStackTrace();
        }
    }

    public void onActivityResumed(Activity activity) {
        Window window = activity.getWindow();
        // Only pages that got a model in start() have their window wrapped.
        if (window != null && stageModel != null) {
            wrapWindowCallback(window);
        }
    }

    @Override
    public void start(Activity activity) {
        startTime = TimeUtils.time();
        String currentPageName = activity.getClass().getName();
        activityHashCode = activity.hashCode();
        // Clears the previous visit's model and analyzer before deciding whether this page is
        // tracked at all.
        stageModel = null;
        actionAnalyzer = null;
        Intent intent = activity.getIntent();
        String schemeData = null;
        if (intent != null) {
            schemeData = intent.getDataString();
        }
        String historyPageName;
        if (TextUtils.isEmpty(schemeData)) {
            historyPageName = activity.getClass().getSimpleName();
        } else {
            historyPageName = activity.getClass().getSimpleName() + "|" + schemeData;
        }
        currentData = new HistoryData(historyPageName);
        // History is recorded before the blacklist checks, so blacklisted pages still appear in
        // HistoryPages.
        historyData.add(currentData);
        if (PageConfigure.inBlackPage(currentPageName)) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        if (!TextUtils.isEmpty(schemeData)) {
            // With URL data, the URL path is checked against the same blacklist as the class name.
            if (PageConfigure.inBlackPage(WebPathUtils.getUrlPath(schemeData))) {
                return;
            }
        }
        stageModel = StageModelFactory.create(currentPageName, schemeData);
    }

    @Override
    public void stop(Activity activity) {
        Logger.e(TAG, "currentPageName", activity.getClass().getName());
        // Only the activity instance whose start() was last seen is analysed, matched by hashCode.
        if (stageModel != null && activity.hashCode() == activityHashCode) {
            if (condition()) {
                // uptimeMillis is used here only to log how long analysis took.
                long time = SystemClock.uptimeMillis();
                analysisError(activity);
                Logger.e(TAG, "analysis error cost:" + (SystemClock.uptimeMillis() - time));
            }
        }
        // 释放阶段模型和用户操作分析器
        stageModel = null;
        // This reset runs for any stopping activity, so a stop from another instance also drops
        // the current page's model.
        actionAnalyzer = null;
        startTime = 0L;
        // 清除扩展采集器
        CollectorHolder.setExtendCollector(null);
    }

    @Override
    public void notifyLifecycle(Activity activity, String lifecycle) {
        // The stage name joins simple class name, hashCode and lifecycle string, e.g. Home@42_X
        // for lifecycle X.
        addElement2Model(
                "APP_INFO",
                activity.getClass().getSimpleName() + "@" + activity.hashCode() + "_" + lifecycle,
                "SYSTEM");
    }

    @Override
    public void onError(String bizType, String stageName, String eelement, Map<String, Object>... values) {
        addElement2Model(bizType, stageName, "ERROR", eelement, values);
    }

    @Override
    public void onException(String bizType, String stageName, String eelement, Map<String, Object>... values) {
        addElement2Model(bizType, stageName, "EXCEPTION", eelement, values);
    }

    @Override
    public void onStage(String bizType, String stageName, Map<String, Object>... values) {
        addElement2Model(bizType, stageName, "STAGE", null, values);
    }

    /**
     * Outcome of analysisUi: whether any UI error was found and the detected page type.
     */
    private static class UiAnalysisResult {

        boolean hasUiError;

        String pageType;

        /**
         * 是否无窗口
         */
        boolean noWindow;

        private UiAnalysisResult(boolean hasUiError, String pageType, boolean noWindow) {
            this.hasUiError = hasUiError;
            this.pageType = pageType;
            this.noWindow = noWindow;
        }
    }

    private void addElement2Model(String bizType, String stageName, String stageType, String eelement, Map<String, Object>... extras) {
        // At most one extras map is accepted: two or more throw NotSupportException even without a
        // model, and none or null pass null values.
        if (extras != null && extras.length > 1) {
            throw new NotSupportException();
        }
        if (stageModel != null) {
            stageModel.addStageElement(StageElementFactory.create(bizType, stageName, stageType, eelement, (extras != null && extras.length == 1) ? extras[0] : null));
        }
    }

    private ActionAnalyzer createActionAnalyzer() {
        return new ActionAnalyzer(new ActionAnalyzer.Callback() {
            // Bound to the history entry current when the analyzer is created, so touches update
            // that visit's click location.
            private final HistoryData data = currentData;

            @Override
            public void onDownAction(MotionEvent motionEvent) {
                if (this.data != null) {
                    this.data.updateClickLocation(motionEvent.getX(), motionEvent.getY());
                }
                if (stageModel != null) {
                    Map<String, Object> objectMap = new HashMap<>();
                    objectMap.put("X", motionEvent.getX());
                    objectMap.put("Y", motionEvent.getY());
                    StageElement stageElement = StageElementFactory.create("APP_INFO", "Touch", "STAGE", objectMap);
                    stageModel.addStageElement(stageElement);
                }
            }

            // @TargetApi(12) covers keyCodeToString, which stores key names such as KEYCODE_BACK.
            @Override
            @TargetApi(12)
            public void onKeyAction(KeyEvent keyEvent) {
                if (stageModel != null) {
                    Map<String, Object> values = new HashMap<>();
                    values.put("key", KeyEvent.keyCodeToString(keyEvent.getKeyCode()));
                    StageElement stageElement = StageElementFactory.create("APP_INFO", "Key", "STAGE", values);
                    stageModel.addStageElement(stageElement);
                }
            }

            @Override
            public void onValidAction() {
                // A valid action restarts the clock that condition() and the time gates measure
                // from.
                startTime = TimeUtils.time();
            }
        });
    }

    private void sendErrorPage(Activity activity, StageModel stageModel) {
        compose.doAction(activity, new Call() {
            @Override
            public void onCall(String stageName, Map<String, Object> values) {
                // Collector results with null values are skipped; non-null ones become SYSTEM
                // elements on the model passed in, not the field, which stop() may already have
                // cleared.
                if (values != null) {
                    StageElement stageElement = StageElementFactory.create("APP_INFO", stageName, "SYSTEM", values);
                    stageModel.addStageElement(stageElement);
                }
            }

            @Override
            public void onCompleted() {
                // The model is finished only through the chain's completion callback.
                stageModel.finish();
            }
        });
    }

}
