/*
 * Drives a configurable list page. setupPage reads a page config, picks a data provider class by
 * its provider key, and wires that provider to the bound views and to a pull-to-refresh control.
 * Once a provider key is known, initInstance takes the UltronInstance from the provider and
 * registers abilities and event handlers on its engine. Queries come from queryPage,
 * queryPageAsync or provider refresh events and pass through queryData, which shows loading
 * through LoadingController, runs the provider's query and routes the outcome to onQueryEnd and
 * the RequestPageListener. Each method first offers its call to the $surgeonFlag dispatcher and
 * skips its own body when InstrumentAPI reports support for that method's key.
 */
package com.r2.diablo.arch.oblevio.commonpage.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.ability.DiabloBizLogAbility;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.ability.DiabloEventAbility;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.ability.DiabloMtopAbility;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.ability.TryNextAbility;
import com.r2.diablo.arch.oblevio.commonpage.pelrito.event.JymDXEventHandler;
import com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider.UltronAppDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider.UltronCommonGatewayDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronBridgeSource;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronCommonDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronCommonDataProviderEventListener;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.impl.DiabloEventSubscriber;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.impl.UltronCommonClientEngineDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.impl.UltronCommonEmptyDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.impl.UltronCommonMtopDataProvider;
import com.r2.diablo.arch.oblevio.commonpage.utils.EventLogAdapter;
import com.r2.diablo.arch.oblevio.commonpage.utils.EventMonitorAdapter;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioTimeProfileUtil;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;
import com.r2.diablo.base.webview.IContainerBridgeSource;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.ptr.PtrBase;
import com.taobao.ptr.PullBase;

import java.util.HashMap;
import java.util.Map;

import pagecommon.PageConfigKeys;
import util.PageLogger;
import result.ErrorInfo;
import result.QueryResult;
import result.ResultFlags;
import pagemonitor.MonitorRegistry;

public class UltronPresenter {
    
    /**
     * Static dispatcher checked at the top of every method here; when InstrumentAPI.support
     * accepts the method's key, the arguments (with this first) go to it and the normal body does
     * not run.
     */
    private transient static ISurgeon $surgeonFlag;

    /**
     * 通用页面页面类型，实现类为 ObleVioCommonFragment
     */
    public static Navigation.PageType obleVioType = new Navigation.PageType("power_page", "PP通用页面", ObleVioCommonFragment.class.getName());
    
    /**
     * 通用页面页面类型，实现类为 ObleVioCommonActivity
     */
    public static Navigation.PageType obleVioActivityType = new Navigation.PageType("power_page_activity", "PP通用页面", "com.r2.diablo.arch.oblevio.commonpage.page.activity.ObleVioCommonActivity");

    /**
     * 页面日志标签
     */
    private String logTag;

    /**
     * pageConfig，通用页面基础配置
     */
    private JSONObject pageConfig;

    /**
     * 来自pageConfig的数据查询参数
     */
    private JSONObject queryParams;

    /**
     * 当前使用的数据提供者，首次创建后复用
     */
    @Nullable
    private IUltronCommonDataProvider dataProvider;

    /**
     * 数据提供者类型，来自pageConfig
     */
    private String providerKey;

    /**
     * 注册的 Provider Map
     */
    @NonNull
    private final Map<String, Class<? extends IUltronCommonDataProvider>> providerClasses;

    /**
     * 用于加载页面模板的 UltronInstance
     */
    private UltronInstance instance;

    /**
     * Fallback returned by resolveDataProvider when the provider key has no registered class; it
     * is never stored in dataProvider, so later calls look the key up again.
     */
    private final IUltronCommonDataProvider emptyDataProvider = new UltronCommonEmptyDataProvider();

    /**
     * 用于请求页面数据的上下文
     */
    @NonNull
    private final Context context;

    /**
     * Optional header row passed to the provider's initView in setupPage; it stays null until
     * bindViews sets it.
     */
    private LinearLayout headerLayout;
    /**
     * 页面使用的 RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * 页面使用的 ErrorView
     */
    private FrameLayout errorContainer;

    /**
     * 页面使用的 loadingView
     */
    private FrameLayout loadingContainer;

    /**
     * 页面使用的 HeaderView
     */
    private FrameLayout headerContainer;

    /**
     * 页面使用的 FooterView
     */
    private LinearLayout footerLayout;

    /**
     * 页面使用的 PtrBase
     */
    private PtrBase pullToRefresh;

    /**
     * 页面下拉刷新和加载更多控制
     */
    private boolean refreshBlocked = false;

    /**
     * 预加载控制
     */
    private LoadingController preLoadingManager;

    /**
     * bridgeSource
     */
    private IUltronBridgeSource bridgeSource;


    /**
     * Receives page finish, error and close notifications; every use checks it for null, so
     * leaving it unset simply drops those notifications.
     */
    private RequestPageListener pageListener;

    /**
     * providerClasses must be filled before any provider is resolved, so registerProviders runs
     * here; the LoadingController gets this presenter so it can call back into it.
     */
    public UltronPresenter(@NonNull IUltronBridgeSource args) {
        this.context = args.getContext();
        this.bridgeSource = args;
        providerClasses = new HashMap<>();

        registerProviders();
        preLoadingManager = new LoadingController(this);
    }

    /**
     * Resolves the provider and caches it, so the tag only matters on the first successful
     * resolve; after that, every caller gets the same instance whatever tag it passes. A null or
     * unregistered tag yields emptyDataProvider without caching; for example, "mtop" creates and
     * stores an UltronCommonMtopDataProvider through its no-arg constructor.
     */
    @NonNull
    private IUltronCommonDataProvider resolveDataProvider(@Nullable String providerTag) {
        if (InstrumentAPI.support($surgeonFlag, "1448549260")) {
            return (IUltronCommonDataProvider) $surgeonFlag.surgeon$dispatch("1448549260", new Object[]{this, providerTag});
        }
        // 复用provider
        if(dataProvider != null){
            return dataProvider;
        }
        // HashMap accepts a null key, so a null providerTag simply finds no class and falls
        // through to the empty provider.
        Class<? extends IUltronCommonDataProvider> dataProviderClass = providerClasses.get(providerTag);
        if (dataProviderClass == null) {
            return emptyDataProvider;
        }else{
            try {
                dataProvider = dataProviderClass.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return dataProvider;
        }
    }

    /**
     * Settles the pull-to-refresh control after a query. Success with more data asks the provider
     * to load the next page. Failure, or null flags, freezes the end of the list unless refresh is
     * blocked. Success with no more data changes nothing inside the try block. Exceptions from
     * this handling are logged with code QUERY_END_EXCEPTION rather than thrown.
     */
    private void onQueryEnd(@Nullable ResultFlags resultFlags) {
        if (InstrumentAPI.support($surgeonFlag, "-220574864")) {
            $surgeonFlag.surgeon$dispatch("-220574864", new Object[]{this, resultFlags});
            return;
        }
        PtrBase ptr = pullToRefresh;
        // With no pull-to-refresh control bound there is nothing to update, so the method ends
        // before touching any flags.
        if (ptr == null) {
            return;
        }
        try {
            if (resultFlags != null) {
                boolean success = resultFlags.isSuccess();
                boolean hasMore = resultFlags.hasMore();
                if (success && hasMore) {
                    loadMore2();
                } else if (!success && !refreshBlocked) {
                    pullToRefresh.freezeEnd(true, "");
                }
            } else if (!refreshBlocked) {
                ptr.freezeEnd(true, "");
            }
        } catch (Exception e) {
            String displayMessage = e.getMessage();
            PageLogger.logError(logTag, "dataProcess", "QUERY_END_EXCEPTION", displayMessage, null,null);
            PageLogger.logEvent(logTag, "dataProcess", "RESPONSE_GLOBAL_PROCESS", "QUERY_END_EXCEPTION", displayMessage, null);
        }
        // Runs after the try block, so refreshComplete still happens when the flag handling above
        // threw and logged.
        if (!refreshBlocked) {
            pullToRefresh.refreshComplete("加载完成");
        }
    }

    /**
     * Does nothing until initInstance has set instance; otherwise the ability is registered under
     * abilityId on the engine reached through the instance's engine manager and router.
     */
    private void registerAbility(long abilityId, AKIBuilderAbility ability) {
        if (InstrumentAPI.support($surgeonFlag, "2128275353")) {
            $surgeonFlag.surgeon$dispatch("2128275353", new Object[]{this, abilityId, ability});
            return;
        }
        if (instance != null) {
            instance.getEngineManager().getRouter().getEngine().registAtomicEvent(abilityId, ability);
        }
    }

    /**
     * Called only from initInstance after instance is assigned, so each of these four
     * registrations reaches the engine; the three Diablo builders share bridgeSource.
     */
    private void registerAbilities() {
        if (InstrumentAPI.support($surgeonFlag, "-419244251")) {
            $surgeonFlag.surgeon$dispatch("-419244251", new Object[]{this});
            return;
        }
        // 各能力的 PelriTo 哈希标识
        registerAbility(6677349506738662744L, new DiabloEventAbility.Builder(this.bridgeSource));
        registerAbility(-2781863398794399499L, new DiabloMtopAbility.Builder(bridgeSource));
        registerAbility(-3042977616097647458L, new DiabloBizLogAbility.Builder(bridgeSource));
        registerAbility(5362926630435829893L, new TryNextAbility.Builder());
    }

    /**
     * Maps the provider key strings read from the page config to provider classes; setupPage's
     * PROVIDER_KEY value must match one of these four keys, or the empty provider is used.
     */
    private void registerProviders() {
        if (InstrumentAPI.support($surgeonFlag, "251115820")) {
            $surgeonFlag.surgeon$dispatch("251115820", new Object[]{this});
            return;
        }
        providerClasses.put("mtop", UltronCommonMtopDataProvider.class);
        providerClasses.put("clientEngine", UltronCommonClientEngineDataProvider.class);
        providerClasses.put("app", UltronAppDataProvider.class);
        providerClasses.put("adat", UltronCommonGatewayDataProvider.class);
    }

    /**
     * Registers the click handler under the DXHashUtil hash of the event name "jym_common_click",
     * and a subscriber under the name "diabloEventAbility"; both are skipped while instance is
     * null.
     */
    private void registerEventHandlers() {
        if (InstrumentAPI.support($surgeonFlag, "1866689398")) {
            $surgeonFlag.surgeon$dispatch("1866689398", new Object[]{this});
            return;
        }
        if (instance != null) {
            instance.getEngineManager().getRouter().getEngine().registerEventHandler(DXHashUtil.hash("jym_common_click"), new JymDXEventHandler(bridgeSource));
            instance.getEventHandler().addSubscriber("diabloEventAbility", new DiabloEventSubscriber(bridgeSource));
        }
    }


    /**
     * Runs at most once: it needs providerKey, which only setupPage sets, and stops once instance
     * exists. If bindViews calls it before setupPage, nothing happens, and it must be called again
     * later. The instance comes from the provider and gets the container bridge before abilities
     * and handlers are registered on it.
     */
    public void initInstance(IContainerBridgeSource bridgeSource){
        if (InstrumentAPI.support($surgeonFlag, "-1423738298")) {
            $surgeonFlag.surgeon$dispatch("-1423738298", new Object[]{this, bridgeSource});
            return;
        }
        if (instance == null && providerKey != null) {
            instance = resolveDataProvider(providerKey).getInstance();
            instance.setContainerBridge(bridgeSource);
            registerAbilities();
            registerEventHandlers();
        }
    }

    /**
     * Stores the views that setupPage later passes to the provider's initView, so views must be
     * bound before setupPage for the provider to receive them.
     */
    public void bindViews(
            @Nullable LinearLayout headerLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull FrameLayout headerContainer,
            @Nullable LinearLayout footerLayout,
            @Nullable PtrBase pullToRefresh,
            @NonNull FrameLayout loadingContainer,
            @NonNull FrameLayout errorContainer) {
        if (InstrumentAPI.support($surgeonFlag, "218805610")) {
            $surgeonFlag.surgeon$dispatch("218805610", new Object[]{this, headerLayout, recyclerView, headerContainer, footerLayout, pullToRefresh, loadingContainer, errorContainer});
            return;
        }
        this.recyclerView = recyclerView;
        this.headerContainer = headerContainer;
        this.loadingContainer = loadingContainer;
        this.errorContainer = errorContainer;
        this.headerLayout=headerLayout;
        this.footerLayout=footerLayout;

        // Monitor and log adapters are set through static calls on MonitorRegistry, not on this
        // presenter.
        MonitorRegistry.setMonitorAdapter(new EventMonitorAdapter());
        MonitorRegistry.setLogAdapter(new EventLogAdapter());

        this.pullToRefresh = pullToRefresh;

        initInstance(bridgeSource);
    }

    /**
     * When tryShowLoading returns false, the query runs at once with the given params. Otherwise
     * LoadingController takes over, and the handler either runs queryData with the params it
     * supplies or asks the listener to close the page. The url is passed only to tryShowLoading.
     */
    public void queryPage(int type, String url, JSONObject queryParams) {
        if (InstrumentAPI.support($surgeonFlag, "-236862632")) {
            $surgeonFlag.surgeon$dispatch("-236862632", new Object[]{this, type, url, queryParams});
            return;
        }
        //预加载
        if (!preLoadingManager.tryShowLoading(url, queryParams, new PreLoadingHandler() {
            private transient static ISurgeon $surgeonFlag;

            @Override
            public void onNext(JSONObject queryParams) {
                if (InstrumentAPI.support($surgeonFlag, "950298727")) {
                    $surgeonFlag.surgeon$dispatch("950298727", new Object[]{this, queryParams});
                    return;
                }
                // Uses the params handed to onNext, which may differ from those passed to
                // queryPage.
                queryData(type, queryParams);
            }

            @Override
            public void onCancel() {
                if (InstrumentAPI.support($surgeonFlag, "-315973374")) {
                    $surgeonFlag.surgeon$dispatch("-315973374", new Object[]{this});
                    return;
                }
                if (pageListener != null) {
                    pageListener.onRequestPageClose();
                }
            }
        })) {
            queryData(type, queryParams);
        }
    }

    /**
     * Posts to the main looper, so the query starts on the main thread after the current message
     * finishes. It uses type 1 and the queryParams field parsed in setupPage, which stays null if
     * the config had no query params string.
     */
    public void queryPageAsync(){
        if (InstrumentAPI.support($surgeonFlag, "607482874")) {
            $surgeonFlag.surgeon$dispatch("607482874", new Object[]{this});
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            private transient static ISurgeon $surgeonFlag;

            @Override
            public void run() {
                if (InstrumentAPI.support($surgeonFlag, "1484282083")) {
                    $surgeonFlag.surgeon$dispatch("1484282083", new Object[]{this});
                    return;
                }
                queryData(1, queryParams);
                // Runs after queryData has already called showLoading(1) itself, so loading is
                // shown twice for this path.
                if (preLoadingManager != null) {
                    preLoadingManager.showLoading(1);
                }
            }
        });
    }

    /**
     * 数据查询
     */
    public void queryData(int type, JSONObject queryParams) {
        // Marks the start of the query-data time profiling stage, tagged with the type.
        if (InstrumentAPI.support($surgeonFlag, "1964037239")) {
            $surgeonFlag.surgeon$dispatch("1964037239", new Object[]{this, type, queryParams});
            return;
        }

        ObleVioTimeProfileUtil.startStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_query_data,"query type :"+type);
        preLoadingManager.showLoading(type);
        // The provider is resolved from providerKey at call time. Its listener runs onQueryEnd
        // first, then finishLoading for the same type, then notifies the page listener: status 0
        // on success, status 2 followed by onRequestPageError on error.
        resolveDataProvider(providerKey).query(context, pageConfig, queryParams, new IUltronCommonDataProvider.IDataProviderListener() {
            private transient static ISurgeon $surgeonFlag;

            @Override
            public void onSuccess(@NonNull QueryResult queryResult) {
                if (InstrumentAPI.support($surgeonFlag, "1142684166")) {
                    $surgeonFlag.surgeon$dispatch("1142684166", new Object[]{this, queryResult});
                    return;
                }
                // The result's flags decide whether the next page is loaded or the list end is
                // frozen.
                onQueryEnd(queryResult.getFlags());
                preLoadingManager.finishLoading(type);

                if (pageListener != null) {
                    pageListener.onRequestPageFinish(0, 0, 0);
                }
                if (preLoadingManager != null) {
                    preLoadingManager.notifyError(queryResult.getData());
                }
            }

            @Override
            public void onError(@NonNull String code, @NonNull String message, @Nullable ErrorInfo error) {
                if (InstrumentAPI.support($surgeonFlag, "1233466491")) {
                    $surgeonFlag.surgeon$dispatch("1233466491", new Object[]{this, code, message, error});
                    return;
                }
                // Null flags make onQueryEnd freeze the list end unless refresh is blocked.
                onQueryEnd(null);
                preLoadingManager.finishLoading(type);
                if (pageListener != null) {
                    pageListener.onRequestPageFinish(0, 0, 2);
                    pageListener.onRequestPageError(code, message);
                }
                if (preLoadingManager != null) {
                    preLoadingManager.notifyEvent(error, type);
                }
            }
        });
    }

    /**
     * Stores the config and tag, then configures the provider only when the config contains a
     * DATA_PROVIDER object; a missing key logs PAGE_CONFIG_EMPTY instead. A key whose value is not
     * an object returns silently after pageConfig and logTag are stored. The local dataProvider
     * here is the config object, not the cached field.
     */
    public void setupPage(JSONObject pageConfig, String tag) {
        if (InstrumentAPI.support($surgeonFlag, "-1694998233")) {
            $surgeonFlag.surgeon$dispatch("-1694998233", new Object[]{this, pageConfig, tag});
            return;
        }
        this.pageConfig = pageConfig;
        this.logTag = tag;

        if (pageConfig != null && pageConfig.containsKey(PageConfigKeys.DATA_PROVIDER)) {
            JSONObject dataProvider = this.pageConfig.getJSONObject(PageConfigKeys.DATA_PROVIDER);
            if (dataProvider == null) {
                return;
            }

            // queryParams is replaced only by a non-empty string; otherwise the previous value,
            // initially null, is kept. A malformed string makes fastjson throw out of this method.
            String queryParamsStr = this.pageConfig.getString(PageConfigKeys.QUERY_PARAMS);
            if (!TextUtils.isEmpty(queryParamsStr)) {
                this.queryParams = JSON.parseObject(queryParamsStr);
            }
            // Resolving here creates and caches the provider, so a later change of providerKey has
            // no effect on which provider is used.
            providerKey = dataProvider.getString(PageConfigKeys.PROVIDER_KEY);
            IUltronCommonDataProvider iUltronCommonDataProvider = resolveDataProvider(providerKey);
            // Initialisation order matters: the provider is initialised with the page name and its
            // config before it gets the views, and the event listener is set after that.
            iUltronCommonDataProvider.initialize(context, pageConfig.getString(PageConfigKeys.PAGE_NAME), logTag, dataProvider);
            iUltronCommonDataProvider.initView(headerLayout, recyclerView, headerContainer, footerLayout);
            iUltronCommonDataProvider.setEventListener(new IUltronCommonDataProviderEventListener() {
                private transient static ISurgeon $surgeonFlag;

                // The parameter shadows the queryParams field and carries the provider's loaded
                // data. Flags come from data.global and the JYM_GLOBAL object under it, where only
                // the exact string "true" counts; for example, an error value "true" with a
                // has-more value "false" gives ResultFlags(true, false). A missing level gives
                // ResultFlags(false, false).
                @Override
                public void onLoadData(@Nullable JSONObject queryParams) {
                    if (InstrumentAPI.support($surgeonFlag, "1292265510")) {
                        $surgeonFlag.surgeon$dispatch("1292265510", new Object[]{this, queryParams});
                        return;
                    }
                    // Completes the refresh before onQueryEnd, which may complete it again when
                    // refresh is not blocked.
                    if(pullToRefresh!=null){
                        pullToRefresh.refreshComplete("加载完成");
                    }
                    if(queryParams==null||queryParams.getJSONObject("data")==null){
                        onQueryEnd(null);
                    }else{
                        JSONObject data = queryParams.getJSONObject("data");
                        JSONObject global = data.getJSONObject("global");
                        JSONObject jymGlobal = global == null ? null : global.getJSONObject(PageConfigKeys.JYM_GLOBAL);
                        boolean isError = jymGlobal != null && TextUtils.equals("true", jymGlobal.getString(PageConfigKeys.JYM_GLOBAL_IS_IN_ERROR));
                        boolean hasMore = (jymGlobal != null && TextUtils.equals("true", jymGlobal.getString(PageConfigKeys.JYM_GLOBAL_HAS_MORE)));
                        onQueryEnd(new ResultFlags(isError,hasMore));
                    }
                }

                @Override
                public void onRefresh(UltronEvent ultronEvent) {
                    if (InstrumentAPI.support($surgeonFlag, "1226626338")) {
                        $surgeonFlag.surgeon$dispatch("1226626338", new Object[]{this, ultronEvent});
                        return;
                    }
                    // Refresh events re-query with type 3 and the queryParams field, since this
                    // method has no parameter of that name.
                    queryData(3, queryParams);
                }
            });

            // Mode is set once, from the state at setup time; calling setRefreshBlocked or binding
            // a control later does not re-apply it. Each flag must equal the exact string "true":
            // for example, pull-down "true" with load-more missing gives PULL_FROM_START.
            if (!refreshBlocked&&pullToRefresh!=null) {
                boolean enablePullDown = TextUtils.equals("true", this.pageConfig.getString(PageConfigKeys.ENABLE_PULL_DOWN));
                boolean enableLoadMore = TextUtils.equals("true", this.pageConfig.getString(PageConfigKeys.ENABLE_LOAD_MORE));
                if(enablePullDown && enableLoadMore ){
                    pullToRefresh.setMode(PullBase.Mode.BOTH);
                }else if(enablePullDown ){
                    pullToRefresh.setMode( PullBase.Mode.PULL_FROM_START);
                }else if(enableLoadMore ){
                    pullToRefresh.setMode(PullBase.Mode.PULL_FROM_END );
                }else{
                    pullToRefresh.setMode(PullBase.Mode.DISABLED);
                }
            }
        }else{
            // Logging failures are swallowed so a missing config never throws from setupPage.
            try{
                PageLogger.logError(logTag, "dataProcess", "PAGE_CONFIG_EMPTY", "get asset pageconfig error",null,null);
                PageLogger.logEvent(logTag, "dataProcess", "get_page_config", "PAGE_CONFIG_EMPTY", "get asset pageconfig error",null);
            }catch (Exception e){
            }
        }
    }

    /**
     * Forwards the events to whichever provider resolveDataProvider returns, including the empty
     * provider when no key matched.
     */
    public void triggerEvent2(JSONArray eventList) {
        if (InstrumentAPI.support($surgeonFlag, "-1466538849")) {
            $surgeonFlag.surgeon$dispatch("-1466538849", new Object[]{this, eventList});
            return;
        }
        resolveDataProvider(providerKey).triggerEvent(eventList);
    }

    public Context getContext() {
        if (InstrumentAPI.support($surgeonFlag, "38123976")) {
            return (Context) $surgeonFlag.surgeon$dispatch("38123976", new Object[]{this});
        }
        return context;
    }

    /**
     * Reads global data from the resolved provider; the result may be null.
     */
    @Nullable
    public JSONObject getGlobalData2() {
        if (InstrumentAPI.support($surgeonFlag, "895444446")) {
            return (JSONObject) $surgeonFlag.surgeon$dispatch("895444446", new Object[]{this});
        }
        return resolveDataProvider(providerKey).getGlobalData();
    }

    public FrameLayout getLoadingContainer() {
        if (InstrumentAPI.support($surgeonFlag, "-770275552")) {
            return (FrameLayout) $surgeonFlag.surgeon$dispatch("-770275552", new Object[]{this});
        }
        return loadingContainer;
    }

    public FrameLayout getErrorContainer() {
        if (InstrumentAPI.support($surgeonFlag, "1471070481")) {
            return (FrameLayout) $surgeonFlag.surgeon$dispatch("1471070481", new Object[]{this});
        }
        return errorContainer;
    }

    /**
     * Reports the provider's render state; with an unmatched key this is the empty provider's
     * answer.
     */
    public boolean hasRendered() {
        if (InstrumentAPI.support($surgeonFlag, "1415694005")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("1415694005", new Object[]{this});
        }
        return resolveDataProvider(providerKey).hasRender();
    }

    /**
     * Called by onQueryEnd when a successful result reports more data, and also callable directly.
     */
    public void loadMore2() {
        if (InstrumentAPI.support($surgeonFlag, "1995330734")) {
            $surgeonFlag.surgeon$dispatch("1995330734", new Object[]{this});
            return;
        }
        resolveDataProvider(providerKey).loadMore();
    }

    /**
     * While true, onQueryEnd neither freezes the list end nor completes the refresh, and setupPage
     * skips setting the pull mode.
     */
    public void setRefreshBlocked(boolean blocked) {
        if (InstrumentAPI.support($surgeonFlag, "153453854")) {
            $surgeonFlag.surgeon$dispatch("153453854", new Object[]{this, Boolean.valueOf(blocked)});
            return;
        }
        refreshBlocked = blocked;
    }

    /**
     * Passed straight to LoadingController, which owns the error view handling.
     */
    public void setErrorViewManager(ErrorViewManager errorViewManager) {
        if (InstrumentAPI.support($surgeonFlag, "1354801869")) {
            $surgeonFlag.surgeon$dispatch("1354801869", new Object[]{this, errorViewManager});
            return;
        }
        preLoadingManager.setErrorViewManager(errorViewManager);
    }

    /**
     * Page-level callbacks. Within this class, onRequestPageFinish always receives 0 and 0 for its
     * first two arguments, with status 0 after a successful query and 2 after an error.
     * onRequestPageClose is sent when LoadingController cancels a queryPage request.
     */
    public interface RequestPageListener {

        void onRequestPageFinish(int finishFlag, int subFlag, int status);
        void onRequestPageError(String code, String message);
        void onRequestPageClose();
    }

    /**
     * Replaces any earlier listener; passing null turns the notifications off.
     */
    public void setRequestPageListener(RequestPageListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "2107330462")) {
            $surgeonFlag.surgeon$dispatch("2107330462", new Object[]{this, listener});
            return;
        }
        this.pageListener = listener;
    }
}
