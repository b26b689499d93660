/*
 * Connects one page's views to the data that fills them. It ties together a ViewEngine (views,
 * adapter and registries), a DMContext parsed by a ParseResponseHelper, an UltronEventHandler, a
 * DataLoadManager and an UltronEngine that is built later. Instances come only from
 * createUltronInstance, which stores the config and context and then runs init() to wire these
 * parts. Data arrives by one of four paths: renderWithContext (data loader), renderRequestData
 * (requester), renderData (parsed JSON) or rendData (an MtopResponse or JSON text). Each path
 * parses into mDMContext, builds a DataSource and rebuilds the view engine. setDataLoaderConfig
 * must come before renderWithContext, and initView must come before loaded results are drawn.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.instance;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.spindle.stage.StageType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.accs.AccsManager;
import com.r2.diablo.arch.oblevio.core.accs.CacheService;
import com.r2.diablo.arch.oblevio.core.accs.IAccsBridge;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioTimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;
import com.r2.diablo.arch.oblevio.core.datamodel.AbsRequestCallback;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMRequester;
import com.r2.diablo.arch.oblevio.core.datamodel.IRequestCallback;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.ParseResponseHelper;
import com.r2.diablo.arch.oblevio.viewkit.engine.INativeComponents;
import com.r2.diablo.arch.oblevio.viewkit.engine.UltronEngine;
import com.r2.diablo.arch.oblevio.viewkit.engine.logic.ILogicEngineInterface;
import com.r2.diablo.arch.oblevio.viewkit.event.base.CustomLoadRenderParser;
import com.r2.diablo.arch.oblevio.viewkit.event.base.CustomSubscriberParser;
import com.r2.diablo.arch.oblevio.viewkit.event.base.IEventListener;
import com.r2.diablo.arch.oblevio.viewkit.event.base.ISubscriber;
import com.r2.diablo.arch.oblevio.viewkit.event.base.SubscriberRegistry;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEventHandler;
import com.r2.diablo.arch.oblevio.viewkit.listener.OnUTCommitListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.adapter.RecyclerViewAdapter;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.DataSource;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoadManager;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoadRequest;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoadResult;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoaderConfig;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataLoaderListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.DataParseResult;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.IComponentDataProcessor;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.IDataLoader;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader.IDataLoaderParser;
import com.r2.diablo.arch.oblevio.viewkit.vfw.dataparser.DXTimestampDataParser;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.ComponentLifecycleCallback;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.OnDynamicEventListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy.DefaultDataProcessStrategy;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy.ItemCreateStrategy;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy.ItemExposureStrategy;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy.RenderStrategies;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.ILayoutExtend;
import com.r2.diablo.arch.oblevio.viewkit.vfw.option.UltronConfig;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.BundleLineViewHolder;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.IViewHolderCreator;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.IViewHolderProvider;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.ViewHolderProviderCreator;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.NativeComponentRegistry;
import com.r2.diablo.base.webview.IContainerBridgeSource;
import com.taobao.analysis.UemAnalysis;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.exception.DinamicException;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import pelrito.engine.PelriToEngineHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.ErrorLogger;

import app.messaging.MessageManager;

import mtopsdk.mtop.domain.MtopResponse;

import app.oblevio.ComponentBinder;
import app.oblevio.ComponentFlags;

import res.DialogIds;
import res.DialogLayouts;
import res.DialogTheme;

import thread.ComponentHasher;

import util.ComponentFieldsUtil;
import util.ScreenUtil;
import util.TemplateTrackUtil;

/**
 * Ultron 的总入口
 */

public class UltronInstance implements IUltronInstance{
    /**
     * Tag passed to UnifyLog for the error messages written by hideLoading, showLoading,
     * setDataLoaderConfig and the v2 registration methods.
     */
    private static final String TAG = "UltronInstance";

    //--------------------- 有数据，就显示的标记点 beginning ---------------------
    /**
     * 不显示遗留标记点
     */
    public static final int TYPE_NONE_MARK = 0x00000000;
    /**
     * 水印标记点，无数据时显示，有数据时不显示 ---> 半透明，随着滑动慢慢向上
     */
    public static final int TYPE_WATER_MARK = 0x000003E9;
    /**
     * 显示Mark，无数据时显示，有数据时也会显示 ---> dialog 一显示出来就不会消失
     */
    public static final int TYPE_DIALOG_MARK = 0x000003EA;
    //--------------------- 有数据，就显示的标记点 end ---------------------

    /**
     * 头部布局 Container 标记位
     */
    public static final int HEADER = 0x00000001;
    /**
     * 尾部布局 Container 标记位
     */
    public static final int FOOTER = 0x00000004;
    /**
     * 内容布局 Container 标记位
     */
    public static final int BODY = 0x00000002;
    /**
     * 所有布局 Container 的标记位
     */
    public static final int ALL = 0x0000003F;

    /**
     * Set only by createUltronInstance, before init() runs. It supplies the biz name, view
     * options, trace id, container trace, exposure config and item create mode, and almost every
     * method reads it, so an instance built any other way would fail on first use.
     */
    private UltronInstanceConfig mUltronInstanceConfig;

    /**
     * ViewEngine，主界面引擎
     */
    private ViewEngine mViewEngine;

    /**
     * Context，必现
     */
    private Context mContext;
    /**
     * 自定义订阅者
     */
    private Map<String, CustomSubscriberParser> mCustomSubscriberParsers = new HashMap<>();
    /**
     * 自定义数据解析
     */
    private Map<String, CustomLoadRenderParser> mCustomLoadRenderParsers = new HashMap<>();
    /**
     * 主线程 Handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 渲染结果回调
     */
    RenderListener renderListener;

    /**
     * Created in the constructor with this instance. It holds the loaders, parsers and component
     * data processors added through the register methods, runs loads for renderWithContext and is
     * destroyed first in destroy().
     */
    DataLoadManager mDataLoadManager;

    /**
     * 用于附加信息的map
     */
    private final Map<String, Object> extraMap;

    /**
     * 区间刷新监听器
     */
    ComponentFlags mRangeRefreshListener;
    /**
     * 异步刷新监听器
     */
    ComponentBinder mAsyncRefreshComponentListener;

    /**
     * dataLoader 事件的 listener
     */
    DataLoaderListener mDataLoaderListener;
    /**
     * mtop 相关配置
     */
    DataLoaderConfig mDataLoaderConfig;
    /**
     * mtop 请求相关参数
     */
    DataLoadRequest mDataLoaderContext;

    /**
     * 底层引擎
     */
    private UltronEngine mUltronEngine;
    /**
     * 事件处理
     */
    private UltronEventHandler mEventHandler;

    /**
     * Set to true only by the two initView overloads. Until then, renderWithContext skips drawing
     * a finished load, but still forwards onDataLoadFinished to the caller's listener.
     */
    private boolean mViewInited = false;
    /**
     * Shared item creation state. renderWithContext resets it on an "initial" load,
     * processDataSource feeds it each new component list, the scroll listener calls it on downward
     * scrolls in mode 1, and loadLazyComponentOnce calls it directly.
     */
    ItemCreateStrategy mItemCreateStrategy;

    /**
     * Accumulates every key given to setBizDXParams. The whole map object is handed to the view
     * engine again under "bizParams" after each put, so earlier keys stay visible.
     */
    private Map<String, Object> bizDXContextMap;

    /**
     * Returned by getContainerContext. It stays null until setContainerBridge is called.
     */
    private IContainerBridgeSource mContainerBridgeSource;

    /**
     * Built on the first bindAccs call and reused by later binds and by unbindAccs. If unbindAccs
     * runs before any bindAccs, it passes null here to AccsManager.
     */
    private IAccsBridge mAccsBridge;
    /**
     * Created together with the bridge, using the ALL cache policy, and exposed to ACCS through
     * the bridge's getCacheService.
     */
    private CacheService mCacheService;
    /**
     * Fixed at construction and reported by the ACCS bridge as its instance id for the whole life
     * of this instance.
     */
    private final String mAccsInstanceId;

    /**
     * loading 弹窗
     */
    private Dialog mWindow;
    /**
     * 数据源
     */
    private DMContext mDMContext;
    private ParseResponseHelper mResponseHelper;

    /**
     * ut 埋点提交监听
     */
    private OnUTCommitListener mOnUTCommitListener;
    /**
     * ut埋点相关参数
     */
    private Map<String, String> mUtParams;

    /**
     * Builds only the parts that need neither config nor context. Everything else waits for
     * init(), which the factory calls after filling mUltronInstanceConfig and mContext.
     */
    private UltronInstance() {
        mItemCreateStrategy = new ItemCreateStrategy();
        mDataLoadManager = new DataLoadManager(this);
        extraMap = new HashMap<>();
        bizDXContextMap = new HashMap<>();
        // 这里就初始化 Ultron 配置文件
        UltronConfig.init();

        // mViewEngine is still null at this point, so getBizName returns "default". The id
        // therefore reads "default_" followed by the current time in milliseconds, not the
        // configured biz name.
        this.mAccsInstanceId = this.getBizName() + "_" + System.currentTimeMillis();
    }

    /**
     * 创建 UltronInstance，并初始化它自己的配置信息
     */
    public static UltronInstance createUltronInstance(UltronInstanceConfig ultronInstanceConfig, Context context) {
        // Both arguments are required. Nothing is constructed when either is null.
        if (ultronInstanceConfig == null || context == null) {
            throw new IllegalArgumentException("UltronInstance params can not be null");
        }
        UltronInstance ultronInstance = new UltronInstance();
        // UltronInstance 配置信息
        ultronInstance.mUltronInstanceConfig = ultronInstanceConfig;
        ultronInstance.mContext = context;
        // Runs after both fields are assigned, because init() reads the config and the context on
        // its first line.
        ultronInstance.init();
        return ultronInstance;
    }

    /**
     * 设置 IDX 模板下载
     *
     * @param bizTemplateInfos 模板信息 { bizName: { pre_templates: [...] }}
     */
    public static void downloadTemplates(Context context, JSONObject bizTemplateInfos) {

        // Converts the { bizName: { pre_templates: [...] } } shape into a map of template lists.
        // For example, {"a":{"pre_templates":[x,y]},"b":{}} yields only "a" with two items: "b"
        // has no pre_templates key and is skipped, and null values are skipped too. Each value is
        // cast to JSONObject, so a value of any other type throws.
        HashMap<String, List<DXTemplateItem>> bizTemplateItemMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : bizTemplateInfos.entrySet()) {
            String bizName = entry.getKey();
            JSONObject templateMap = (JSONObject) entry.getValue();
            if (templateMap == null) {
                continue;
            }
            if (templateMap.containsKey("pre_templates")) {
                JSONArray preDXTempInfos = templateMap.getJSONArray("pre_templates");
                // The array is written back to text and reparsed so that fastjson maps each
                // element onto a DXTemplateItem.
                List<DXTemplateItem> preDXTemplateItems = JSON.parseArray(preDXTempInfos.toString(), DXTemplateItem.class);
                bizTemplateItemMap.put(bizName, preDXTemplateItems);
            }
        }
        // The map overload returns at once when no biz produced a list.
        downloadTemplates(context, bizTemplateItemMap);
    }

    /**
     * 初始化一大堆东西
     */
    private void init() {
        // 这里就是 ViewEngine 的初始化操作
        mViewEngine = new ViewEngine(mContext, mUltronInstanceConfig.getBizName(), null, mUltronInstanceConfig.getViewEngineOption(), mUltronInstanceConfig.getViewEngineExtraOption());

        // The configured biz name is set here too, and every later getBizName call reads it from
        // the view engine.
        mViewEngine.setBizName(mUltronInstanceConfig.getBizName());
        mViewEngine.setImgStrategy(mUltronInstanceConfig.getImgStrategy(), mUltronInstanceConfig.getImgStrategyParams());

        // Must exist before registerDynamicEventListener and initSubsriber, which both use it, and
        // before initLifecycleCallback, which reads it through getEventHandler.
        mEventHandler = new UltronEventHandler(this);

        mDMContext = new DMContext(mUltronInstanceConfig.getDMContextOption(), mContext);

        // The helper writes into the DMContext it is built with, so parseJson and parseResponse
        // fill this mDMContext. resetDMContext rebuilds both together.
        mResponseHelper = new ParseResponseHelper(mDMContext);

        mViewEngine.setMarkType(mUltronInstanceConfig.getMarkType());
        mViewEngine.setUseRenderErrorAlert(mUltronInstanceConfig.isUseRenderErrorAlert());
        // 设置动态事件监听器
        mViewEngine.registerDynamicEventListener(mEventHandler);
        mViewEngine.setNotContainerReuse(mUltronInstanceConfig.isNotContainerReuse());
        mViewEngine.setBodyViewHeaderCount(mUltronInstanceConfig.getBodyViewHeaderCount());
        mViewEngine.setUsePipelineCache(mUltronInstanceConfig.isUsePipelineCache());
        mViewEngine.setPreRenderDXTemplate(mUltronInstanceConfig.isPreRenderDXTemplate());
        // Registers this instance as a service under UltronInstance.class, so code that holds only
        // the view engine can look it up.
        mViewEngine.registerService(UltronInstance.class, this);

        // 全链路的东西
        initFullTrace();

        // Subscribers are added to mEventHandler, so this call needs the handler built above.
        initSubsriber();

        // Registers through the view engine's router, so mViewEngine must already exist.
        initDataParse();

        // The exposure strategy receives the view engine and the event handler, so both must be
        // ready first.
        initLifecycleCallback();

        // 注册默认 ViewHolder，会创建BundleLineViewHolder
        registerDefaultViewHolder();

        // Adds the scroll listener that drives lazy item creation.
        initTouchListener();
    }

    /**
     * 初始化底层引擎
     */
    private void initEngine() {
        // Idempotent: the first successful build is kept. Its only caller, setDataLoaderConfig,
        // passes the config this engine is built with.
        if (mUltronEngine != null) {
            return;
        }
        // Reads renderListener at the time the error happens, so a listener set after the engine
        // was built still receives onRenderFailed.
        UltronEngine.ExceptionListener exceptionListener = new UltronEngine.ExceptionListener() {
            @Override
            public void onException(UltronError error) {
                RenderListener renderListener = UltronInstance.this.renderListener;
                if (renderListener != null) {
                    renderListener.onRenderFailed(error);
                }
            }
        };
        mUltronEngine = new UltronEngine(mContext, mUltronInstanceConfig.getEngineOption(), this, mDataLoaderConfig, getBizName(), exceptionListener);
    }

    private void initFullTrace() {
        // A trace id already in the config is kept. Otherwise the UemAnalysis trace id is copied
        // in, replaced by "" when it is empty, so the config holds a non-null trace id after init.
        if (TextUtils.isEmpty(mUltronInstanceConfig.getTraceId())) {
            String appendKey = UemAnalysis.getTraceId();
            if (TextUtils.isEmpty(appendKey)) {
                appendKey = "";
            }
            mUltronInstanceConfig.setTraceId(appendKey);
        }
    }

    private void initLifecycleCallback() {
        // Hooks item exposure handling into the view engine, using the event handler and this
        // instance.
        ItemExposureStrategy.register(mUltronInstanceConfig.getExposureConfig(), mViewEngine, getEventHandler(), this);
    }

    private void initSubsriber() {
        // Builds a fresh subscriber object for each registered event key through the class's
        // no-argument constructor, so instances never share subscriber objects. The try wraps the
        // whole loop, so the first failing class stops the keys after it; the error is logged, not
        // thrown.
        Map<String, Class<? extends ISubscriber>> events = SubscriberRegistry.getSubscribers();

        if (events == null || events.isEmpty()) {
            return;
        }
        try {
            for (Map.Entry<String, Class<? extends ISubscriber>> entry : events.entrySet()) {
                mEventHandler.addSubscriber(entry.getKey(), entry.getValue().newInstance());
            }
        } catch (Throwable e) {
            ErrorLogger.log(this.getBizName(), "UltronInstance.initSubsriber", e);
        }
    }

    /**
     * 原生控件绑定
     */
    private void registerDefaultViewHolder() {
        // Each registered native component set adds its view holders to this view engine. The
        // built-in bundleLine creator is added after them.
        for (INativeComponents nativeComponents : NativeComponentRegistry.getNativeComponents()) {
            nativeComponents.registerViewHolder(mViewEngine);
        }

        // 自带的 BundleLine 控件
        registerNativeViewHolderCreator("bundleLine", BundleLineViewHolder.CREATOR);
    }

    /**
     * Hands the new DataSource to the view engine, then links the message channels of its
     * components.
     */
    private void setDataSource(DataSource dataSource) {
        mViewEngine.setDataSource(dataSource);
        setupMessageChannel(dataSource.getComponents());
    }

    /**
     * A null list is ignored.
     */
    private void setupMessageChannel(List<IDMComponent> components) {
        if (components == null) {
            return;
        }

        // Each key of a component's subscriber fields names another component in the current data
        // context. For example, if B has the subscriber fields {"A":...}, A's channel gets B's
        // channel as an observer, so messages on A reach B. Unknown names and components without
        // channels are skipped without error.
        for (IDMComponent loop : components) {
            JSONObject subscriberFields = ComponentFieldsUtil.getSubscriberFields(loop);
            if (subscriberFields == null) {
                continue;
            }
            Set<String> fieldKeys = subscriberFields.keySet();
            for (String field : fieldKeys) {
                IDMComponent refComponent = this.getDataContext().getComponentByName(field);
                if (refComponent != null && refComponent.getMessageChannel() != null && loop.getMessageChannel() != null) {
                    refComponent.getMessageChannel().addObserver(loop.getMessageChannel());
                }
            }
        }
    }

    /**
     * Does nothing until setDataLoaderConfig has built the UltronEngine.
     */
    public void addEngineInterface(String interfaceType, String componentKey, ILogicEngineInterface logicEngine) {
        if (mUltronEngine == null) {
            return;
        }
        mUltronEngine.addEngineInterface(interfaceType, componentKey, logicEngine);
    }

    /**
     * The provider is created against this instance's view engine, then registered under the
     * component type.
     */
    public void addViewHolderProvider(String componentType, ViewHolderProviderCreator providerCreator) {
        IViewHolderProvider viewHolderProvider = providerCreator.create(mViewEngine);
        mViewEngine.addViewHolderProvider(componentType, viewHolderProvider);
    }

    /**
     * Every call binds the same bridge to the service id given. Only the first call creates the
     * bridge and its cache.
     */
    public void bindAccs(String accsServiceId) {
        if (mAccsBridge == null) {
            this.mCacheService = new CacheService(CacheService.CachePolicy.ALL);
            mAccsBridge = new IAccsBridge() {
                @Override
                public CacheService getCacheService() {
                    return mCacheService;
                }

                @Override
                public IDMContext getDmContext() {
                    // Reads the field on each call, so ACCS always sees the current DMContext,
                    // including one swapped in by resetDMContext or setDMContext.
                    return UltronInstance.this.mDMContext;
                }

                @NonNull
                @Override
                public String getInstanceId() {
                    return mAccsInstanceId;
                }

                @Override
                public void patchAndRefresh(@NonNull JSONObject patchModels) {
                    // Each top-level key is a component key, and its object value is the new data
                    // for it. For example, {"cardA":{...}} rebuilds only cardA through
                    // refreshComponent.
                    for (String componentKey : patchModels.keySet()) {
                        refreshComponent(componentKey, patchModels.getJSONObject(componentKey));
                    }
                }
            };
        }
        AccsManager.getInstance().bind(getContext(), accsServiceId, mAccsBridge);
    }

    /**
     * 这里对 DataLoadManager, ViewEngine, UltronEngine 都做了销毁
     */
    public void destroy() {
        // The UltronEngine is destroyed only if setDataLoaderConfig built it.
        mDataLoadManager.destroy();
        mViewEngine.destroy();
        if (mUltronEngine != null) {
            mUltronEngine.destroy();
        }
    }

    @Override
    public String getBizName() {
        // Returns "default" only while mViewEngine is unset, that is, during the constructor.
        if (mViewEngine != null) {
            return mViewEngine.getBizName();
        }
        return "default";
    }

    @NonNull
    public String getTraceId() {
        // The fallback is "", so the @NonNull contract holds even without a config.
        if (mUltronInstanceConfig != null) {
            return mUltronInstanceConfig.getTraceId();
        }
        return "";
    }

    @Override
    public void hideLoading() {
        // Dismisses only the dialog held in mWindow and only while it is showing. Any error is
        // logged and not rethrown.
        try {
            if (mWindow != null && mWindow.isShowing()) {
                mWindow.dismiss();
            }
        } catch (Throwable e) {
            UnifyLog.logError(getBizName(), TAG, "hideLoading exception ", e.toString());
            ErrorLogger.log(this.getBizName(), "UltronInstance.hideLoading", e);
        }
    }

    /**
     * 初始化视图 必须调用
     */
    public void initView(LinearLayout headerLayout, @NonNull RecyclerView bodyView, LinearLayout footerLayout) {
        // Binds the header, body and footer containers and installs the adapter. The flag set here
        // allows renderWithContext results to be drawn.
        mViewEngine.bindViewTree(headerLayout, bodyView, footerLayout);
        mViewEngine.setAdapter(new RecyclerViewAdapter(mViewEngine));
        mViewInited = true;
    }

    /**
     * Sets the root key and parses into mDMContext, but builds no DataSource and renders nothing.
     * Callers follow it with processDataSource and rebuild.
     */
    public void parseUltronProtocol(JSONObject protocolJson, String bizScenario, IProcessor processor) {
        mDMContext.setRootComponentKey(bizScenario);
        mResponseHelper.parseJson(protocolJson);
    }

    /**
     * Builds a new DataSource on each call. When processor is null, DefaultDataProcessStrategy
     * over mDMContext is used. The processor fills the DataSource from the components; templates
     * and the context are then attached, item creation runs, and setDataSource links the channels.
     * The view is not redrawn here, which is why renderRequestData calls rebuild(ALL) next.
     */
    public void processDataSource(IProcessor processor) {
        DataSource dataSource = new DataSource();
        processor = processor == null ? new DefaultDataProcessStrategy(this.mDMContext) : processor;
        processor.onProcess(mDMContext.getComponents(), dataSource, this.mDMContext);
        dataSource.setDynamicTemplateList(mDMContext.getDynamicTemplateList());
        dataSource.setDMContext(this.mDMContext);

        mItemCreateStrategy.processComponents(dataSource.getComponents(), this);
        setDataSource(dataSource);
    }

    @Override
    public void processDefaultComponent(IDMComponent component) {
        // The processor is found by the component's key, so only processors registered through
        // registerDataProcessor under that exact key run. A component without one is left
        // unchanged.
        if (mDataLoadManager.getDataProcessors().containsKey(component.getKey())) {
            IComponentDataProcessor componentDataProcessor = mDataLoadManager.getDataProcessors().get(component.getKey());
            componentDataProcessor.onProcess(component.getKey(), component);
        }
    }

    /**
     * containerTypes is a bit mask of HEADER (1), BODY (2) and FOOTER (4). For example,
     * HEADER|FOOTER is 5, and ALL (0x3F) includes all three bits. The call is timed as a
     * viewRender scene when a container trace is configured.
     */
    public void rebuild(int containerTypes) {
        IUltronContainerTrace loadTrace = mUltronInstanceConfig.getContainerTrace();
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_START);
        }
        mViewEngine.rebuild(containerTypes);
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_END);
        }
    }

    /**
     * Takes the same bit mask as rebuild and is timed the same way, but calls the view engine's
     * refresh.
     */
    public void refresh(int containerTypes) {
        IUltronContainerTrace loadTrace = mUltronInstanceConfig.getContainerTrace();
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_START);
        }
        mViewEngine.refresh(containerTypes);
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_END);
        }
    }

    /**
     * Rebuilds a single component with new data. The ACCS bridge's patchAndRefresh calls it once
     * for each patched key.
     */
    @Override
    public void refreshComponent(String componentKey, JSONObject componentData) {
        IUltronContainerTrace loadTrace = mUltronInstanceConfig.getContainerTrace();
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_START);
        }
        mViewEngine.rebuildComponent(componentKey, componentData);
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_END);
        }
    }

    /**
     * Wraps the JSON text as the data object of a new MtopResponse. If the text fails to parse,
     * the stack trace is printed and the response goes on without that data.
     */
    public void rendData(String extra, IRequestCallback callback, Object originRequester, IProcessor processor) {
        MtopResponse mockResponse = new MtopResponse();
        try {
            mockResponse.setDataJsonObject(new org.json.JSONObject(extra));
        } catch (Exception e) {
            e.printStackTrace();
        }
        rendData(mockResponse, callback, originRequester, processor);
    }

    /**
     * 根据请求回来的数据，解析、处理、渲染
     */
    public void renderData(JSONObject structure, IProcessor processor) {
        // Recorded before the null check, so the load-render stage is marked even when nothing is
        // rendered.
        ObleVioTimeProfileUtil.record(ObleVioTimeProfileUtil.PPStage.oblevio_load_render, "");

        // A null structure ends the call before parsing, rendering or any trace scene.
        if (structure == null) {
            return;
        }
        mUltronInstanceConfig.getTraceId();

        IUltronContainerTrace loadTrace = mUltronInstanceConfig.getContainerTrace();
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "dataParse", StageType.STAGE_START);
        }
        // Parses into mDMContext. RenderStrategies then builds the view from that context and the
        // view engine's current DataSource, using the processor given.
        mResponseHelper.parseJson(structure);
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "dataParse", StageType.STAGE_END);
            loadTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_START);
        }
        RenderStrategies.render(mDMContext, getDataSource(), processor, this);
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_END);
        }
    }

    /**
     * The preProcess scene starts before the request and ends in either callback. On error, only
     * the caller is told and nothing is rendered. On success, the steps run in order: parse, clear
     * subscriber status, build the data source, rebuild every container, then call the caller's
     * onSuccess, so the caller sees the new view in place.
     */
    public void renderRequestData(IDMRequester requester, Object extra, IRequestCallback requestCallback, IProcessor dataProcessor) {
        if (requester == null) {
            throw new IllegalArgumentException("requester can not be null");
        }
        final IUltronContainerTrace containerTrace = mUltronInstanceConfig.getContainerTrace();
        if (containerTrace != null) {
            containerTrace.addScene("Page_Ultron", "preProcess", StageType.STAGE_START);
        }
        requester.execute(extra, new AbsRequestCallback() {
            @Override
            public void onError(int status, MtopResponse error, Object sender, boolean retry, Map<String, ?> params) {
                if (requestCallback != null) {
                    requestCallback.onError(status, error, sender, retry, params);
                }
                if (containerTrace != null) {
                    containerTrace.addScene("Page_Ultron", "preProcess", StageType.STAGE_END);
                }
            }

            @Override
            public void onSuccess(int status, MtopResponse response, Object sender, IDMContext dmContext, Map<String, ?> params) {
                if (containerTrace != null) {
                    containerTrace.addScene("Page_Ultron", "preProcess", StageType.STAGE_END);
                    containerTrace.addScene("Page_Ultron", "dataParse", StageType.STAGE_START);
                }
                mResponseHelper.parseResponse(response);
                if (containerTrace != null) {
                    containerTrace.addScene("Page_Ultron", "dataParse", StageType.STAGE_END);
                }
                // Clears subscriber status for the newly parsed components before the DataSource
                // is rebuilt from them.
                getEventHandler().clearSubscriberStatus(mDMContext.getComponents(), null);
                processDataSource(dataProcessor);
                rebuild(ALL);
                if (requestCallback != null) {
                    requestCallback.onSuccess(status, response, sender, dmContext, params);
                }
            }
        });
    }

    /**
     * Same load without a token, so ExRenderListener callbacks receive a null token.
     */
    public void renderWithContext(final DataLoadRequest loaderContext, final DataLoaderListener dataLoaderListener) {
        renderWithContext(null, loaderContext, dataLoaderListener);
    }

    /**
     * Replaces the context and its parser together from the same option, and clears all subscriber
     * status. The view engine keeps its current DataSource until the next processDataSource or
     * render.
     */
    public void resetDMContext() {
        mDMContext = new DMContext(mUltronInstanceConfig.getDMContextOption(), mContext);
        mResponseHelper = new ParseResponseHelper(mDMContext);
        getEventHandler().clearSubscriberStatus(null, null);
    }

    public void scrollToPosition(int index) {
        mViewEngine.scrollToPosition(index);
    }

    /**
     * 设置背景 View 容器
     */
    public void setBackgroundViewContainer(@NonNull ViewGroup viewGroup) {
        // Checks for null at run time as well, so a null container is ignored despite the @NonNull
        // annotation.
        if (mViewEngine != null && viewGroup != null) {
            mViewEngine.setBackgroundViewContainer(viewGroup);
        }
    }

    /**
     * Puts the value into the shared map, then hands the whole map to the view engine again under
     * "bizParams".
     */
    public void setBizDXParams(String key, Object object) {
        bizDXContextMap.put(key, object);
        mViewEngine.addDinamicContextData("bizParams", bizDXContextMap);
    }

    /**
     * Ignored when there is no DMContext.
     */
    public void setDMContextMode(int mode) {
        if (mDMContext != null) {
            mDMContext.setStructureMergeMode(mode);
        }
    }

    /**
     * The first config wins, and later calls return at once, so the engine cannot be rebuilt with
     * different settings. If initEngine throws, the config stays stored but mUltronEngine stays
     * null: addEngineInterface then does nothing and adjustData cannot run.
     */
    public void setDataLoaderConfig(DataLoaderConfig dataLoaderConfig) {
        if (this.mDataLoaderConfig != null) {
            return;
        }
        this.mDataLoaderConfig = dataLoaderConfig;
        try {
            initEngine();
        } catch (Throwable throwable) {
            UnifyLog.logError(this.getBizName(), TAG, "initEngine exception: ", throwable.getMessage());
            TemplateTrackUtil.trackException(this.getBizName(), throwable);
        }
    }

    @Override
    public void showLoading(String loadingTitle) {
        try {
            // Every call dismisses any dialog already stored in mWindow, then builds and shows a
            // new dialog and stores it there. hideLoading dismisses only the dialog stored there.
            hideLoading();
            // Built on the current context with the base dialog theme and the loading layout.
            mWindow = new Dialog(getContext(), DialogTheme.base);
            mWindow.setContentView(View.inflate(getContext(), DialogLayouts.loading, null));
            // An empty or null title keeps the layout's default text.
            if (!TextUtils.isEmpty(loadingTitle)) {
                TextView title = (TextView) mWindow.findViewById(DialogIds.message);
                title.setText(loadingTitle);
            }
            // Stretches the dialog window to full size and centers it, with zero dim amount, so
            // the page behind is not darkened.
            Window window = mWindow.getWindow();
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.gravity = Gravity.CENTER;
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.dimAmount = 0;
            window.setAttributes(mParams);

            // Shortens the dialog by the navigation bar height. For example, a 2340-pixel screen
            // with a 126-pixel bar gives 2214. If any of the three values is not positive, the
            // height stays MATCH_PARENT.
            int screenHeight = ScreenUtil.getScreenHeight(getContext());
            int navigationHeight = ScreenUtil.getNavigationBarHeight(getContext());
            int layoutHeight = screenHeight - navigationHeight;
            if (screenHeight > 0 && navigationHeight > 0
                    && layoutHeight > 0) {
                mWindow.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
            }
            // Cancelling dismisses the dialog, but mWindow still holds it, so hideLoading's
            // isShowing check then finds it not showing.
            mWindow.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            mWindow.show();
        } catch (Throwable e) {
            UnifyLog.logError(this.getBizName(), TAG, "showLoading exception ", e.toString());
            ErrorLogger.log(this.getBizName(), "UltronInstance.showLoading", e);
        }
    }

    /**
     * Does nothing when there is no DMContext.
     */
    public void useDataReused() {
        if (this.mDMContext != null) {
            this.mDMContext.useDataReused();
        }
    }

    /**
     * 列表注册 DX 的事件解析
     */
    public void v2RegisterPelriToHanlder(String eventId, @NonNull AbsDinamicEventHandler eventHandler) {
        // Registers a v2 handler under a string id. A DinamicException is logged and swallowed, so
        // the caller gets no sign of failure.
        try {
            mViewEngine.getPelriToEngineManager().getRouter().v2RegisterEventHandler(eventId, eventHandler);
        } catch (DinamicException e) {
            UnifyLog.logError(this.getBizName(), TAG, "v2RegisterPelriToHanlder error: ", e.getMessage());
            ErrorLogger.log(this.getBizName(), "UltronInstance.v2RegisterPelriToHanlder", e);
        }
    }

    /**
     * 列表注册 DX 的 data 解析
     */
    public void v2RegisterPelriToParser(String parserId, @NonNull AbsDinamicDataParser parser) {
        // A v2 parser under a string id, handled the same way: failures are only logged.
        try {
            mViewEngine.getPelriToEngineManager().getRouter().v2RegisterParser(parserId, parser);
        } catch (DinamicException e) {
            UnifyLog.logError(this.getBizName(), TAG, "v2RegisterPelriToParser error: ", e.getMessage());
            ErrorLogger.log(this.getBizName(), "UltronInstance.v2RegisterPelriToParser", e);
        }
    }

    /**
     * 列表注册 DX 的 custom view
     */
    public void v2registerPelriToView(String dinamicViewId, @NonNull DinamicViewAdvancedConstructor dinamicViewConstructor) {
        // A v2 custom view under a string id. Registration failures are only logged.
        try {
            mViewEngine.getPelriToEngineManager().getRouter().v2RegisterView(dinamicViewId, dinamicViewConstructor);
        } catch (DinamicException e) {
            UnifyLog.logError(this.getBizName(), TAG, "v2registerPelriToView error: ", e.getMessage());
            ErrorLogger.log(this.getBizName(), "UltronInstance.v2registerPelriToView", e);
        }
    }

    /**
     * Requires setDataLoaderConfig to have run first, because the async flag is read from
     * mDataLoaderConfig without a check. The request is kept as the last loader context, and an
     * "initial" load type resets item creation before loading. The caller's listener is wrapped so
     * that a finished load can also be drawn and reported to the RenderListener.
     */
    public void renderWithContext(String token, final DataLoadRequest loaderContext, final DataLoaderListener dataLoaderListener) {
        final IUltronContainerTrace loadTrace = mUltronInstanceConfig.getContainerTrace();
        if (loadTrace != null) {
            loadTrace.addScene("Page_Ultron", "preProcess", StageType.STAGE_START);
        }
        boolean isAsync = mDataLoaderConfig.isAsync();
        this.mDataLoaderContext = loaderContext;
        if ("initial".equals(loaderContext.getLoadType())) {
            mItemCreateStrategy.reset();
        }
        DataLoaderListener curLoaderListener = new DataLoaderListener() {
            @Override
            public void onDataLoadFailed(DataLoadResult result, UltronError error) {
                // Forwards the failure to the caller first, then tracks the error under this biz
                // name.
                if (dataLoaderListener != null) {
                    dataLoaderListener.onDataLoadFailed(result, error);
                }
                TemplateTrackUtil.trackError(UltronInstance.this.getBizName(), error);
            }

            @Override
            public void onDataLoadFinished(DataLoadResult dataLoadResult) {
                // The caller can veto drawing by returning false from onDataLoadFinishBefore.
                // Drawing needs a result, bound views and no veto.
                boolean invokeFinished = true;
                if (dataLoaderListener != null) {
                    invokeFinished = dataLoaderListener.onDataLoadFinishBefore(dataLoadResult);
                }
                if (dataLoadResult != null && mViewInited && invokeFinished) {
                    // The render is posted through ComponentHasher. The caller's
                    // onDataLoadFinished below runs right after posting and does not wait for the
                    // posted render.
                    ComponentHasher.post(new Runnable() {
                        @Override
                        public void run() {
                            // Renders the parsed data with the request's own scenario and
                            // processor. The render listener is read when the task runs, so the
                            // current listener is used. An ExRenderListener gets both
                            // onRenderFinished calls: first the plain one, then the one with the
                            // token.
                            renderData(dataLoadResult.getParseResult().data, dataLoadResult.getRequest().getBizScenario(), dataLoadResult.getRequest().getProcessor());
                            RenderListener renderListener = getRenderListener();
                            if (renderListener != null) {
                                renderListener.onRenderFinished(dataLoadResult.getRequest());
                                if (renderListener instanceof ExRenderListener) {
                                    ((ExRenderListener) renderListener).onRenderFinished(token, dataLoadResult.getRequest());
                                }
                            }
                        }
                    });
                }
                if (dataLoaderListener != null) {
                    dataLoaderListener.onDataLoadFinished(dataLoadResult);
                }
            }

            @Override
            public DataParseResult onDataParseFinished(final DataParseResult dataParseResult) {
                // A caller listener that also implements ExRenderListener receives the render data
                // with the token before the parse result is returned. The caller's returned result
                // replaces the default one.
                if (dataLoaderListener instanceof ExRenderListener) {
                    ((ExRenderListener) dataLoaderListener).onRenderDataPrepared(token, dataParseResult != null ? dataParseResult.getRenderData() : null);
                }
                if (dataLoaderListener != null) {
                    return dataLoaderListener.onDataParseFinished(dataParseResult);
                }
                return super.onDataParseFinished(dataParseResult);
            }
        };
        // The config decides whether DataLoadManager loads asynchronously or synchronously.
        if (isAsync) {
            mDataLoadManager.loadAsync(loaderContext, curLoaderListener);
        } else {
            mDataLoadManager.load(loaderContext, curLoaderListener);
        }
    }

    public void scrollToPosition(IDMComponent component) {
        mViewEngine.scrollToPosition(component);
    }

    /**
     * Like the three-container initView, but also binds a background container inside the root
     * view.
     */
    public void initView(LinearLayout headerLayout, @NonNull RecyclerView bodyView, FrameLayout backgroundView, LinearLayout footerLayout) {
        mViewEngine.bindViewTreeInRootView(headerLayout, bodyView, backgroundView, footerLayout);
        mViewEngine.setAdapter(new RecyclerViewAdapter(mViewEngine));
        mViewInited = true;
    }

    /**
     * 这个方法其实没有去请求接口,而是直接接收 mtopsdk 请求的结果
     *
     * @param mockResponse   请求接口回来的结果
     * @param  dataProcessor   处理类规则
     */
    public void rendData(@Nullable MtopResponse mockResponse, IRequestCallback requestCallback, Object originRequester, IProcessor dataProcessor) {
        // No request is made here, so the preProcess scene starts and ends at once. The response
        // is then parsed and rendered with the given processor. Last, the callback's onSuccess
        // gets status 0, the same response, originRequester as the sender, the current DMContext
        // and null params.
        final IUltronContainerTrace containerTrace = mUltronInstanceConfig.getContainerTrace();
        if (containerTrace != null) {
            containerTrace.addScene("Page_Ultron", "preProcess", StageType.STAGE_START);
        }
        if (containerTrace != null) {
            containerTrace.addScene("Page_Ultron", "preProcess", StageType.STAGE_END);
            containerTrace.addScene("Page_Ultron", "dataParse", StageType.STAGE_START);
        }
        // 解析 mockResponse
        mResponseHelper.parseResponse(mockResponse);
        if (containerTrace != null) {
            containerTrace.addScene("Page_Ultron", "dataParse", StageType.STAGE_END);
            containerTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_START);
        }
        RenderStrategies.render(mDMContext, getDataSource(), dataProcessor, this);
        if (containerTrace != null) {
            containerTrace.addScene("Page_Ultron", "viewRender", StageType.STAGE_END);
        }
        if (requestCallback != null) {
            requestCallback.onSuccess(0, mockResponse, originRequester, mDMContext, null);
        }
    }

    /**
     * For each biz, a temporary ViewEngine and PelriToEngineHolder are made. Only items for which
     * fetchTemplate returns null are queued, and downLoadTemplates is called even when the queue
     * is empty.
     */
    public static void downloadTemplates(Context context, HashMap<String, List<DXTemplateItem>> bizTemplateItemMap) {
        if (bizTemplateItemMap == null || bizTemplateItemMap.isEmpty()) {
            return;
        }

        for (String bizName : bizTemplateItemMap.keySet()) {
            ViewEngine viewEngine = new ViewEngine(context, bizName);
            PelriToEngineHolder tmpManager = PelriToEngineHolder.create(viewEngine);
            List<DXTemplateItem> needDownloadTemplates = new ArrayList<>();
            List<DXTemplateItem> curTemplateItems = bizTemplateItemMap.get(bizName);
            if (curTemplateItems != null) {
                for (DXTemplateItem templateItem : curTemplateItems) {
                    DXTemplateItem fetchTemplate = tmpManager.getRouter().fetchTemplate(templateItem);
                    if (fetchTemplate == null) {
                        needDownloadTemplates.add(templateItem);
                    }
                }
            }
            tmpManager.getRouter().downLoadTemplates(needDownloadTemplates);
        }
    }

    /**
     * Sets the root component key before parsing, so the scenario applies to this structure.
     */
    public void renderData(final JSONObject dataBody, String bizScenario, IProcessor processor) {
        mDMContext.setRootComponentKey(bizScenario);
        renderData(dataBody, processor);
    }

    private void initDataParse() {
        // Registers the timestamp parser through the v3 path during init, so every instance has it
        // before any data is rendered.
        v3RegisterPelriToParser(9422011105736515L, new DXTimestampDataParser());
    }

    private void initTouchListener() {
        mViewEngine.addOnScrollChangeListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Lazy item creation advances only in item create mode 1 and only on downward
                // scrolls (dy > 0).
                if (mUltronInstanceConfig.getItemCreateMode() == 1 && dy > 0) {
                    mItemCreateStrategy.onScrollDown(UltronInstance.this);
                }
            }
        });
    }

    /**
     * The listener is added to the shared event handler used by every render path.
     */
    public void addEventListener(IEventListener eventListener) {
        mEventHandler.addEventListener(eventListener);
    }

    /**
     * A null listener is ignored.
     */
    public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (scrollListener == null) {
            return;
        }
        mViewEngine.addOnScrollChangeListener(scrollListener);
    }

    public void adjustData(IDMComponent component, JSONObject data) {
        // Requires the UltronEngine built by setDataLoaderConfig. Unlike addEngineInterface, this
        // method has no null check.
        mUltronEngine.adjustData(component, data);
    }

    public void cancelRequest(IDMRequester requester) {
        // A null requester is ignored.
        if (requester != null) {
            requester.cancel();
        }
    }

    public ComponentBinder getAsyncRefreshComponentListener() {
        return mAsyncRefreshComponentListener;
    }

    @Override
    public IContainerBridgeSource getContainerContext() {
        return mContainerBridgeSource;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public CustomLoadRenderParser getCustomLoadRenderParser(String flag) {
        return mCustomLoadRenderParsers.get(flag);
    }

    public CustomSubscriberParser getCustomSubscriberParser(String flag) {
        return mCustomSubscriberParsers.get(flag);
    }

    public DMContext getDMContext() {
        return mDMContext;
    }

    @Override
    public IDMContext getDataContext() {
        return mDMContext;
    }

    public DataLoaderConfig getDataLoaderConfig() {
        return mDataLoaderConfig;
    }

    public DataLoaderListener getDataLoaderListener() {
        return mDataLoaderListener;
    }

    /**
     * Always the view engine's current DataSource, replaced on each processDataSource or
     * RenderStrategies render.
     */
    public DataSource getDataSource() {
        return mViewEngine.getDataSource();
    }

    public PelriToEngineHolder getEngineManager() {
        return mViewEngine.getPelriToEngineManager();
    }

    @Override
    public UltronEventHandler getEventHandler() {
        return mEventHandler;
    }

    @Override
    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    /**
     * The request from the most recent renderWithContext call, or null before any.
     */
    public DataLoadRequest getLastLoaderContext() {
        return mDataLoaderContext;
    }

    @Override
    public MessageManager getMessageManager() {
        return mViewEngine.getMessageManager();
    }

    public RenderListener getRenderListener() {
        return renderListener;
    }

    @Override
    public OnUTCommitListener getUTCommitListener() {
        return mOnUTCommitListener;
    }

    public UltronEngine getUltronEngine() {
        return mUltronEngine;
    }

    public UltronInstanceConfig getUltronInstanceConfig() {
        return mUltronInstanceConfig;
    }

    @Override
    public Map<String, String> getUtParams() {
        return mUtParams;
    }

    public ViewEngine getViewEngine() {
        return mViewEngine;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        mEventHandler.handleActivityResult(requestCode, resultCode, data);
    }

    public void insertComponents(List<IDMComponent> containers, IDMComponent parentComponent) {
        mViewEngine.insertComponents(containers, parentComponent);
    }

    /**
     * Passes the component and this instance to the item create strategy.
     */
    public void loadLazyComponentOnce(@NonNull IDMComponent component) {
        mItemCreateStrategy.loadLazyComponent(component, this);
    }

    public void onCreate() {
        mViewEngine.onCreate();
    }

    public void onPause() {
        mViewEngine.onPause();
    }

    public void onResume() {
        mViewEngine.onResume();
    }

    @Override
    public void refreshComponents(List<IDMComponent> components) {
        mViewEngine.refreshComponents(components);
    }

    @Override
    public void refreshCurrentContainer() {
        // Refreshes every container by passing ALL.
        mViewEngine.refresh(ALL);
    }

    public void registerCustomLoadRenderParser(String flag, CustomLoadRenderParser customLoadRenderParser) {
        // A second parser under the same flag replaces the first.
        mCustomLoadRenderParsers.put(flag, customLoadRenderParser);

    }

    public void registerCustomSubscriberParser(String flag, CustomSubscriberParser customSubscriberParser) {
        mCustomSubscriberParsers.put(flag, customSubscriberParser);
    }

    /**
     * The loader is stored by DataLoadManager under the given key.
     */
    public void registerDataLoaderHander(String dataLoaderKey, IDataLoader dataLoader) {
        mDataLoadManager.registerDataLoader(dataLoaderKey, dataLoader);
    }

    public void registerDataParserHander(String name, IDataLoaderParser dataLoaderParser) {
        mDataLoadManager.registerDataParser(name, dataLoaderParser);
    }

    /**
     * processDefaultComponent looks this processor up by component key, so the key given here must
     * match it.
     */
    public void registerDataProcessor(String bizType, IComponentDataProcessor componentDataProcessor) {
        mDataLoadManager.registerDataProcessor(bizType, componentDataProcessor);
    }

    public void registerDynamicEventListener(OnDynamicEventListener dynamicEventListener) {
        mViewEngine.registerDynamicEventListener(dynamicEventListener);
    }

    public void registerNativeViewHolderCreator(String type, IViewHolderCreator viewHolderCreator) {
        // Also used by init to add the built-in bundleLine creator.
        mViewEngine.registerNativeViewHolderCreator(type, viewHolderCreator);
    }

    public void removeComponents(List<IDMComponent> components) {
        mViewEngine.removeComponents(components);
    }

    public void removeEventListener(IEventListener eventListener) {
        mEventHandler.removeEventListener(eventListener);
    }

    @Override
    public void respondToLinkage(IDMComponent component) {

    }

    @Override
    public void respondToLinkage(IDMComponent component, UltronEvent linkageEvent) {

    }

    public void setAsyncRefreshComponentListener(ComponentBinder asyncRefreshComponentListener) {
        mAsyncRefreshComponentListener = asyncRefreshComponentListener;
    }

    public void setComponentLifecycleCallback(ComponentLifecycleCallback componentLifecycleCallback) {
        mViewEngine.setComponentLifecycleCallback(componentLifecycleCallback);
    }

    public void setContainerBridge(IContainerBridgeSource containerContext) {
        this.mContainerBridgeSource = containerContext;
    }

    public void setDMContext(DMContext mDMContext) {
        this.mDMContext = mDMContext;
    }

    public void setDataLoaderListener(DataLoaderListener dataLoaderListener) {
        mDataLoaderListener = dataLoaderListener;
    }

    public void setILayoutExtend(ILayoutExtend iLayoutExtend) {
        mViewEngine.setILayoutExtend(iLayoutExtend);
    }

    public void setMarkType(int markType) {
        mViewEngine.setMarkType(markType);
    }

    public void setRangeRefreshListener(ComponentFlags rangeRefreshListener) {

    }

    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    @Override
    public void setUTCommitListener(OnUTCommitListener UTCommitListener) {
        this.mOnUTCommitListener = UTCommitListener;
    }

    @Override
    public void setUtParams(Map<String, String> params) {
        this.mUtParams = params;
    }

    public void unbindAccs(String accsServiceId) {
        // Unbinds the same bridge that bindAccs created.
        AccsManager.getInstance().unbind(getContext(), accsServiceId, mAccsBridge);
    }

    /**
     * v3 接口,注册 databinding 格式的数据解析
     */
    public void v3RegisterPelriToParser(long parserId, @NonNull IDXDataParser dataParser) {
        // v3 registrations use long ids, and unlike the v2 methods they catch nothing, so any
        // exception reaches the caller.
        mViewEngine.getPelriToEngineManager().getRouter().registerDataParser(parserId, dataParser);
    }

    /**
     * v3 接口,注册 databinding 格式的事件回调
     */
    public void v3RegisterPelriToHanlder(long eventId, @NonNull IDXEventHandler eventHandler) {
        mViewEngine.getPelriToEngineManager().getRouter().registerEventHandler(eventId, eventHandler);
    }

    /**
     * v3 接口,注册 databinding 格式的视图
     */
    public void v3RegisterPelriToView(long widgetId, @NonNull IDXBuilderWidgetNode widgetNode) {
        mViewEngine.getPelriToEngineManager().getRouter().registerWidget(widgetId, widgetNode);
    }

    /**
     * Fills a DataSource from the parsed components. processDataSource uses
     * DefaultDataProcessStrategy when none is given.
     */
    public interface IProcessor {
        void onProcess(List<IDMComponent> dmComponentList, DataSource dataSource, DMContext dmContext);
    }

    /**
     * onRenderFinished runs after a renderWithContext result is drawn. onRenderFailed runs when
     * the UltronEngine reports an error.
     */
    public interface RenderListener {
        void onRenderFinished(DataLoadRequest loadRequest);

        void onRenderFailed(UltronError error);
    }

    /**
     * Adds the token given to renderWithContext. It is checked on the RenderListener after
     * rendering and on the DataLoaderListener when parsing finishes.
     */
    public interface ExRenderListener extends RenderListener {
        void onRenderFinished(String token, DataLoadRequest loadRequest);

        void onRenderDataPrepared(String token, UltronEngine.RenderData renderData);
    }
}
