/*
 * Static front end for the user-tracking SDK: each public method forwards to the
 * DiabloUserTrackRouter or DiabloUserTrackInitializer singleton, and nested builder classes expose
 * the event builders under this class's name. Every method first asks InstrumentAPI whether
 * $surgeonFlag supports its key; if so the call is dispatched there and the local body is skipped.
 * The class also gathers startup timings in static fields plus a list of task records. Once the
 * app start, main-page-usable and all-tasks-done times are all positive, it packs them into one
 * custom event sent through recordEvent.
 */
package com.r2.diablo.sdk.diablousertrack;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;
import com.r2.diablo.sdk.diablousertrack.internal.DiabloUserTrackInitializer;
import com.r2.diablo.sdk.diablousertrack.internal.DiabloUserTrackRouter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * DiabloUserTrack class provides access to these features:
 *
 * <ul>
 *     <a href="#init">Initialize user track SDK</a>
 *     <li>{@link DiabloUserTrack#getInitializer()}</li>
 *     <a href="#pageLifeCycle">Page life cycle tracking features</a>
 *     <li>{@link DiabloUserTrack#pageAppear(java.lang.String)}</li>
 *     <li>{@link DiabloUserTrack#pageDisappear(com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder)}</li>
 *     <li>{@link DiabloUserTrack#attachWebView(java.lang.Object)}</li>
 *     <a href="#recordEvent">Record general events like click, expose, customized event etc</a>
 *     <li>{@link DiabloUserTrack#recordEvent(com.r2.diablo.sdk.diablousertrack.event.EventBuilder)}</li>
 *     <a href="#setGlobalProperties">Provide global properties</a>
 *     <li>{@link DiabloUserTrack#setGlobalProperties(java.util.Map)}</li>
 *     <a href="#dynamicGlobalProperty">Provide dynamic global properties</a>
 *     <li>{@link DiabloUserTrack#registerDynamicGlobalProperty(com.r2.diablo.sdk.diablousertrack.IDynamicGlobalPropertyProvider)}</li>
 * </ul>
 *
 * */
public class DiabloUserTrack {
    /**
     * Checked at the top of every method; when InstrumentAPI.support accepts it for that method's
     * key, surgeon$dispatch runs instead of the body, with the arguments boxed into an Object
     * array.
     */
    private static transient /* synthetic */ ISurgeon $surgeonFlag;

    /**
     * Startup timestamps are set only by the two setAppStart methods; each stays 0 until set, and
     * 0 counts as not ready.
     */
    private static long appStartTime;

    private static long mainPageUsableTime;

    private static long allTasksDoneTime;

    /**
     * Task records collected by addTasks and serialised by reportStartupData; both touch the list
     * while holding the DiabloUserTrack class lock.
     */
    private static List<TaskInfo> tasks = new LinkedList<>();

    private static boolean isStartupDataReady() {
        ISurgeon iSurgeon = $surgeonFlag;
        // Ready only when all three timestamps are strictly positive, so a zero or negative value
        // from either setter holds the report back.
        return InstrumentAPI.support(iSurgeon, "1263735862") ? ((Boolean) iSurgeon.surgeon$dispatch("1263735862", new Object[0])).booleanValue() : (appStartTime > 0 && mainPageUsableTime > 0) && allTasksDoneTime > 0;
    }

    /**
     * Both setters write appStartTime, so the reported durations are measured from the start value
     * passed in whichever call came last.
     */
    public static void setAppStartAndAllTasksDone(long appStartTime2, long allTasksDoneTime2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1589093445")) {
            iSurgeon.surgeon$dispatch("1589093445", new Object[]{Long.valueOf(appStartTime2), Long.valueOf(allTasksDoneTime2)});
            return;
        }
        appStartTime = appStartTime2;
        allTasksDoneTime = allTasksDoneTime2;
        // The check runs on every call, so whichever of the two setters completes the set triggers
        // the report, and a later call to either setter reports again.
        if (isStartupDataReady()) {
            reportStartupData();
        }
    }

    /**
     * Counterpart of setAppStartAndAllTasksDone for the main-page-usable time; the two may be
     * called in either order.
     */
    public static void setAppStartAndMainPageUsable(long appStartTime2, long mainPageUsableTime2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-408953932")) {
            iSurgeon.surgeon$dispatch("-408953932", new Object[]{Long.valueOf(appStartTime2), Long.valueOf(mainPageUsableTime2)});
            return;
        }
        appStartTime = appStartTime2;
        mainPageUsableTime = mainPageUsableTime2;
        if (isStartupDataReady()) {
            reportStartupData();
        }
    }

    /**
     * Appends under the class lock; a null or empty list is ignored, and tasks added after a
     * report has been built appear only in a later report.
     */
    public static synchronized void addTasks(List<TaskInfo> tasks2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "-1210980281")) {
            if (tasks2 == null || tasks2.isEmpty()) {
                return;
            }
            tasks.addAll(tasks2);
            return;
        }
        iSurgeon.surgeon$dispatch("-1210980281", new Object[]{tasks2});
    }

    /**
     * Builds the tasks array and sends one custom event under a fixed virtual page name, page id
     * and action id. Example: appStartTime 1000, mainPageUsableTime 1800 and allTasksDoneTime 2500
     * give mainPageUsableDuration 800 and allTasksDoneDuration 1500.
     */
    private static void reportStartupData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2099176122")) {
            iSurgeon.surgeon$dispatch("2099176122", new Object[0]);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        long allThreadDuration = 0;
        long uiThreadDuration = 0;
        // Iterates while holding the same class lock that the static synchronized addTasks uses,
        // so the LinkedList is not changed mid-iteration.
        synchronized (DiabloUserTrack.class) {
            int i = 0;
            for (TaskInfo taskInfo : tasks) {
                i++;
                // Totals use endTime minus startTime, and only threadType exactly "mainThread"
                // counts toward the UI total (TextUtils.equals accepts null). Example: a
                // mainThread task from 100 to 300 and another-thread task from 150 to 250 give
                // uiThreadDuration 200 and allThreadDuration 300.
                long duration = taskInfo.endTime - taskInfo.startTime;
                if (TextUtils.equals("mainThread", taskInfo.threadType)) {
                    uiThreadDuration += duration;
                }
                allThreadDuration += duration;
                // Every value, numbers included, is written as a quoted JSON string.
                stringBuilder.append("{");
                stringBuilder.append("\"taskName\":\"");
                stringBuilder.append(taskInfo.taskName);
                stringBuilder.append("\",");
                stringBuilder.append("\"taskId\":\"");
                stringBuilder.append(taskInfo.taskId);
                stringBuilder.append("\",");
                stringBuilder.append("\"startTime\":\"");
                stringBuilder.append(taskInfo.startTime);
                stringBuilder.append("\",");
                stringBuilder.append("\"endTime\":\"");
                stringBuilder.append(taskInfo.endTime);
                stringBuilder.append("\",");
                stringBuilder.append("\"duration\":\"");
                // The emitted duration is the field stored at construction, not the value just
                // recomputed for the totals.
                stringBuilder.append(taskInfo.duration);
                stringBuilder.append("\",");
                stringBuilder.append("\"threadType\":\"");
                stringBuilder.append(taskInfo.threadType);
                stringBuilder.append("\"");
                stringBuilder.append("}");
                // The counter i is compared with the list size so that a comma separates entries
                // but none follows the last; two tasks yield [{...},{...}] and no tasks yield [].
                if (i != tasks.size()) {
                    stringBuilder.append(",");
                }
            }
        }
        stringBuilder.append("]");
        // All numbers are sent as strings, and the tasks property carries the array text built
        // above.
        recordEvent(new CustomEventBuilder().withPageName("virtualPageName").withPageId("virtualPageId").withActionId("appStartData").withProperty("appStartTime", String.valueOf(appStartTime)).withProperty("mainPageUsableTime", String.valueOf(mainPageUsableTime)).withProperty("mainPageUsableDuration", String.valueOf(mainPageUsableTime - appStartTime)).withProperty("allTasksDoneTime", String.valueOf(allTasksDoneTime)).withProperty("allTasksDoneDuration", String.valueOf(allTasksDoneTime - appStartTime)).withProperty("allThreadTotalDuration", String.valueOf(allThreadDuration)).withProperty("uiThreadTotalDuration", String.valueOf(uiThreadDuration)).withProperty("tasks", stringBuilder.toString()));
    }

    /**
     * Plain record of one startup task; its fields are public and mutable, and duration is fixed
     * at construction as endTime minus startTime.
     */
    public static class TaskInfo {
        public long duration;
        public long endTime;
        public long startTime;
        public String taskId;
        public String taskName;
        public String threadType;

        public TaskInfo(String taskName2, String taskId2, long startTime2, long endTime2, String threadType2) {
            this.taskName = taskName2;
            this.taskId = taskId2;
            this.startTime = startTime2;
            this.threadType = threadType2;
            this.endTime = endTime2;
            this.duration = this.endTime - startTime2;
        }
    }

    /**
     * Get singleton ITrackingInitializer
     * @return ITrackingInitializer
     * */
    public static ITrackingInitializer getInitializer() {
        ISurgeon iSurgeon = $surgeonFlag;
        // Without a dispatch this returns DiabloUserTrackInitializer.getInstance(), whose preInit
        // and init set up the tracking channels.
        return InstrumentAPI.support(iSurgeon, "2754817") ? (ITrackingInitializer) iSurgeon.surgeon$dispatch("2754817", new Object[0]) : DiabloUserTrackInitializer.getInstance();
    }

    /**
     * 自动页面追踪总开关
     * @param enabled
     * */
    public static void setAutoPageCollectionEnabled(boolean enabled) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-82453861")) {
            iSurgeon.surgeon$dispatch("-82453861", new Object[]{Boolean.valueOf(enabled)});
            return;
        }
        DiabloUserTrackRouter.getInstance().setAutoPageCollectionEnabled(enabled);
    }

    public static void setExceptionCallback(IExceptionCallback exceptionCallback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-873794084")) {
            iSurgeon.surgeon$dispatch("-873794084", new Object[]{exceptionCallback});
            return;
        }
        // Unlike the other setters, this calls a static method on the router rather than going
        // through its instance.
        DiabloUserTrackRouter.setExceptionCallback(exceptionCallback);
    }

    /**
     * Call this function after ut channels are initialized before ut's other APIs
     * */
    public static void setTrackingInitialized() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2141366015")) {
            iSurgeon.surgeon$dispatch("-2141366015", new Object[0]);
            return;
        }
        DiabloUserTrackRouter.getInstance().setTrackingInitialized();
    }

    /**
     * The nested builders add nothing to their parents; they make the builders reachable as nested
     * classes of DiabloUserTrack, and each is accepted wherever its event-package parent type is
     * expected.
     */
    public static class PageEventBuilder extends com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder {
    }

    public static class DeveloperEventBuilder extends com.r2.diablo.sdk.diablousertrack.event.DeveloperEventBuilder {
    }

    public static class ClickEventBuilder extends com.r2.diablo.sdk.diablousertrack.event.ClickEventBuilder {
    }

    public static class CustomEventBuilder extends com.r2.diablo.sdk.diablousertrack.event.CustomEventBuilder {
    }

    public static class CustomEventIdEventBuilder extends com.r2.diablo.sdk.diablousertrack.event.CustomEventIdEventBuilder {
        /**
         * Passes the event id straight to the parent constructor.
         */
        public CustomEventIdEventBuilder(String eventId) {
            super(eventId);
        }
    }

    public static class ExposeEventBuilder extends com.r2.diablo.sdk.diablousertrack.event.ExposeEventBuilder {
    }

    /**
     * Register a global static properties that will be appended to every track record.
     *
     * @param globalProperties global properties
     */
    public static void setGlobalProperties(Map<String, String> globalProperties) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1294572561")) {
            iSurgeon.surgeon$dispatch("-1294572561", new Object[]{globalProperties});
            return;
        }
        DiabloUserTrackRouter.getInstance().setGlobalProperties(globalProperties);
    }

    /**
     * Kept as an alias: without a dispatch it calls setGlobalProperties with the same map.
     */
    @Deprecated
    public static void setGlobalPropertiesDeprecated(Map<String, String> globalProperties) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1130547766")) {
            iSurgeon.surgeon$dispatch("-1130547766", new Object[]{globalProperties});
        } else {
            setGlobalProperties(globalProperties);
        }
    }

    /**
     * Same forwarding as setGlobalPropertiesDeprecated, under its own dispatch key.
     */
    @Deprecated
    public static void setGlobalPropertiesCompat(Map<String, String> globalProperties) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2139476483")) {
            iSurgeon.surgeon$dispatch("2139476483", new Object[]{globalProperties});
        } else {
            setGlobalProperties(globalProperties);
        }
    }

    /**
     * Register a dynamic global properties provider.
     *
     * @param provider dynamic provider for global properties
     * @see IDynamicGlobalPropertyProvider#getDynamicGlobalProperties()
     */
    public static void registerDynamicGlobalProperty(IDynamicGlobalPropertyProvider provider) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1816042120")) {
            iSurgeon.surgeon$dispatch("-1816042120", new Object[]{provider});
        } else {
            DiabloUserTrackRouter.getInstance().registerDynamicGlobalProperty(provider);
        }
    }

    /**
     * Record classic route page appear
     *
     * @param pageName page name
     */
    public static void pageAppear(String pageName) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1931835006")) {
            iSurgeon.surgeon$dispatch("-1931835006", new Object[]{pageName});
        } else {
            DiabloUserTrackRouter.getInstance().pageAppear(pageName);
        }
    }

    /**
     * Record classic route page disappear
     *
     * @param builder builder which describes the page info
     */
    public static void pageDisappear(com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder builder) {
        // Takes the event-package PageEventBuilder, so the nested DiabloUserTrack.PageEventBuilder
        // can be passed directly.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-259066382")) {
            iSurgeon.surgeon$dispatch("-259066382", new Object[]{builder});
            return;
        }
        DiabloUserTrackRouter.getInstance().pageDisappear(builder);
    }

    /**
     * 记录一次自定义事件/页面事件/点击事件/曝光事件，事件的具体类型和效果由 {@link EventBuilder} 决定。
     *
     * @param builder Builder describing the event
     */
    public static void recordEvent(EventBuilder builder) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "751592193")) {
            iSurgeon.surgeon$dispatch("751592193", new Object[]{builder});
        } else {
            // The router's record method decides how each builder type is handled;
            // reportStartupData also sends its startup event through here, so a dispatch on this
            // key covers that event too.
            DiabloUserTrackRouter.getInstance().record(builder);
        }
    }

    /**
     * Attach a web view to the tracking router.
     *
     * @param webView
     */
    public static void attachWebView(Object webView) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1351612650")) {
            iSurgeon.surgeon$dispatch("-1351612650", new Object[]{webView});
        } else {
            // The web view is typed as Object, so this method does no type check before handing it
            // to the router.
            DiabloUserTrackRouter.getInstance().attachWebView(webView);
        }
    }
}
