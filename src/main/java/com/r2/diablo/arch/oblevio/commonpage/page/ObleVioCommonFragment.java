/*
 * Hosts a server-driven page in a fragment. It resolves a page configuration from the launch
 * arguments, hands it to an UltronPresenter, and the presenter fetches the content and renders it
 * into a pull-to-refresh RecyclerView. Call order matters: onCreate builds pageConfig and the
 * request params before onInitView finds the views, creates the presenter in initData and starts
 * the first query in initUI. Global data returned through the RequestPageListener, or merged later
 * by updateGlobal, reshapes the action bar, status bar, scrolling, refresh and page params. Status
 * bar flags are captured when the UI is set up, applied in the foreground and restored in the
 * background, and several bridge callbacks are left empty.
 */
package com.r2.diablo.arch.oblevio.commonpage.page;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronBridgeSource;
import com.r2.diablo.arch.oblevio.commonpage.widget.HeaderLoadingDelegate;
import com.r2.diablo.arch.oblevio.commonpage.widget.HeaderLoadingDelegateExt;
import com.r2.diablo.arch.oblevio.commonpage.widget.NestedPtrRecyclerView;
import com.r2.diablo.arch.oblevio.container.ObleVioBaseFragment;
import com.r2.diablo.arch.oblevio.core.IContainerBaseConfig;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioTimeProfileUtil;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;
import com.taobao.ptr.PtrBase;
import com.taobao.ptr.PtrLoadingDelegate;
import com.taobao.ptr.PullBase;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.ut.mini.UTAnalytics;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mi.ErrorLogger;
import env.AppEnvironment;
import oi.PageLayouts;
import oi.ResIds;
import qi.PageConfigManager;
import util.PageLogger;
import ri.PageRouter;
import keys.ParamKeys;
import oblevio.ContainerConfigProvider;
import oblevio.ObleVioMonitor;

/**
 * Acts as its own bridge source, since getBridgeSource returns this. The presenter and the web
 * bridge therefore read the page name, spm values, params and the RecyclerView through the getters
 * at the end of this class.
 */
public class ObleVioCommonFragment extends ObleVioBaseFragment implements IUltronBridgeSource {

    /**
     * Pull header animation built in onInitView. It is attached to the start layout only when
     * global data sets disableScroll to false in resetContainer.
     */
    private PtrLoadingDelegate mHeaderLoadingDelegate;

    /**
     * Page description assembled by configData. It stays null when the bundle is missing, and
     * initUI then skips all setup and sends no query.
     */
    private JSONObject pageConfig;
    private LinearLayout mTopView;
    private NestedPtrRecyclerView mRecyclerView;
    private FrameLayout mLoadingLayout;
    private FrameLayout mPreloadLayout;
    private LinearLayout mBottomView;
    private PtrBase mPtrBase;
    private LinearLayout mStatusContainer;
    private TextView mTitleTv;
    private TextView mActionTv;
    private View mBackArrow;
    private View mActionBar;
    private TIconFontTextView mIconArrow;
    private FrameLayout mFrameLayout;
    /**
     * navigationItem from global data. It is kept only while its rightItem carries a non-empty
     * title, and onClick reads the click events from it.
     */
    private JSONObject mActonInfo;

    /**
     * "once" loads the page a single time in initUI. Any other value, taken from REQUEST_TYPE,
     * refetches data on every onResume instead.
     */
    private String mRequestType = "once";

    /**
     * The global "args" object, handed out through getPageParams.
     */
    private JSONObject mPageParams;

    /**
     * Request parameters passed to every presenter query. They stay null when a path supplies no
     * params.
     */
    private JSONObject mParams;

    /**
     * Latest global data. updateGlobal merges incoming keys into it, and a new key replaces any
     * existing key of the same name.
     */
    private JSONObject mGlobal;

    private String mPageId = "";

    private String mPageSpm = "";

    private String mSpmUrl = "";

    private String mSpmPre = "";

    private boolean needRefresh = false;

    /**
     * Reset before each query, so the duration in oblevio_load_success and oblevio_end_to_refresh
     * is measured from the most recent start.
     */
    private long mStartLoadTime;

    private boolean mShowActionBar = true;

    /**
     * Returned by getPageName and used as the page name in every monitor record. It is empty until
     * PAGE_INFO or a global BIZ_NAME fills it, so failures recorded during the first configData
     * carry an empty name.
     */
    private String mBizPageName = "";

    private String mApiMethod = "";

    private String mApiVersion = "";

    /**
     * Assigned only on the API_INFO path. On every other path it stays empty in all monitor,
     * profiling and logging calls.
     */
    private String mPageCode = "";

    /**
     * Created lazily by getBizLogPageBundleWrapper, and only once a page name exists.
     */
    protected BundleWrapper mBundleWrapper;

    /**
     * Created in initData during onInitView and null before that; reload and the refresh callbacks
     * check for null.
     */
    protected UltronPresenter mPresenter;

    /**
     * When true, this blocks touch scrolling and refreshing on the list, and both refresh
     * callbacks skip their queries.
     */
    private boolean mDisableScroll = false;

    /**
     * -1 means the decor flags have not been captured yet, and resetSystemUiVisibility then leaves
     * the window untouched.
     */
    private int mSystemUiVisibility = -1;

    /**
     * Becomes true once this fragment has written its own status bar flags. Only after that does
     * onBackground restore the captured ones.
     */
    private boolean mHasSetupLightStatusBar = false;

    /**
     * 是否使用浅色状态栏
     */
    private boolean mLightStatusBar = true;

    /**
     * 是否是沉浸式页面
     */
    private boolean mIsImmerse = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configData runs here, before onInitView, so pageConfig and mParams are ready by the time
        // initUI issues the first query.
        configData();
    }

    /**
     * Reads the page setup from the arguments, trying sources in this order: PAGE_CONFIG, then
     * PAGE_ID, then API_INFO, then REQUEST_INFO. Only the first non-empty one is used. A config
     * that can't be resolved records oblevio_load_fail and closes the fragment. A null bundle
     * leaves pageConfig null, so initUI then does nothing.
     */
    private void configData() {
        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            // The spm values are read first so that the failure records below already carry them.
            mPageSpm = bundle.getString(ParamKeys.SPM);
            mSpmUrl = bundle.getString(ParamKeys.SPM_URL);
            mSpmPre = bundle.getString(ParamKeys.SPM_PRE);
            String pageInfo = bundle.getString(ParamKeys.PAGE_CONFIG);
            String params;
            if (!TextUtils.isEmpty(pageInfo)) {
                pageConfig = ObleVioConfig.parseRequestInfo(pageInfo);
                if (pageConfig == null) {
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("code", "READ_PAGE_CONFIG_EXCEPTION");
                    args.put("message", "page config error with " + pageInfo);

                    ObleVioMonitor.getInstance().record(getPageName(),
                            mPageCode,
                            mPageSpm,
                            mSpmUrl,
                            mSpmPre,
                            "oblevio_load_fail",
                            args);
                    close();
                    return;
                }
            } else if (!TextUtils.isEmpty(pageInfo = bundle.getString(ParamKeys.PAGE_ID))) {
                // mPageId is the key for both the stored config lookup and the router lookup that
                // follow.
                mPageId = pageInfo;
                params = bundle.getString(ParamKeys.PARAMS);
                if (!TextUtils.isEmpty(params)) {
                    mParams = JSON.parseObject(params);
                }
                // The "once" default is replaced only when the REQUEST_TYPE key is present.
                if (bundle.containsKey(ParamKeys.REQUEST_TYPE)) {
                    mRequestType = bundle.getString(ParamKeys.REQUEST_TYPE);
                }
                pageConfig = PageConfigManager.getInstance().getPageConfig(getContext(), mPageId);
                if (pageConfig == null) {
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("code", "READ_PAGE_CONFIG_EXCEPTION");
                    args.put("message", "page config error with " + mPageId);

                    ObleVioMonitor.getInstance().record(getPageName(),
                            mPageCode,
                            mPageSpm,
                            mSpmUrl,
                            mSpmPre,
                            "oblevio_load_fail",
                            args);
                    close();
                    return;
                }
                // If the router maps this page id to a URL, the same arguments are forwarded to it
                // and this fragment closes instead of rendering.
                String pageUrl = PageRouter.getPageUrl(mPageId, null);

                if (!TextUtils.isEmpty(pageUrl)) {
                    Navigation.jumpTo(pageUrl, getBundleArguments());
                    close();
                    return;
                }
                // The raw params string is stored in the config, not the parsed mParams. Presenter
                // queries still receive mParams.
                pageConfig.put(ParamKeys.PARAMS, params);
            } else if ((pageInfo = bundle.getString(ParamKeys.API_INFO)) != null &&
                    pageInfo.length() > 0) {
                // A params object inside API_INFO takes priority over a separate PARAMS_JSON
                // argument. With neither, an empty object is used.
                JSONObject apiInfo = JSON.parseObject(pageInfo);
                JSONObject params1 = new JSONObject();
                if (apiInfo.containsKey(ParamKeys.PARAMS_JSON)) {
                    params1 = apiInfo.getJSONObject(ParamKeys.PARAMS_JSON);
                } else {
                    String jsonParam = bundle.getString(ParamKeys.PARAMS_JSON);
                    if (TextUtils.isEmpty(jsonParam)) {
                        params1 = new JSONObject();
                    } else {
                        params1 = JSON.parseObject(jsonParam);
                    }
                }

                String api = apiInfo.getString("api");
                String ver = apiInfo.getString("ver");
                String bizName = apiInfo.getString("biz");
                boolean needPullRefresh = apiInfo.getBooleanValue("needPullRefresh");
                String spm = apiInfo.getString("spm");
                String pageCode = apiInfo.getString("pageCode");
                String dataSourceType = apiInfo.getString("dataSourceType");

                // pageCode defaults to an empty string and the data source to "mtop".
                if (TextUtils.isEmpty(pageCode)) {
                    pageCode = "";
                }
                if (TextUtils.isEmpty(dataSourceType)) {
                    dataSourceType = "mtop";
                }
                String pageName = apiInfo.getString("pageName");
                if (TextUtils.isEmpty(pageName)) {
                    pageName = pageCode;
                }
                if (TextUtils.isEmpty(pageName)) {
                    pageName = pageCode;
                }
                // mPageId holds pageName, or pageCode when pageName is empty. The built config
                // itself always uses pageCode as its page name.
                mPageId = pageName;
                mApiMethod = api;
                mApiVersion = ver;
                mPageCode = pageCode;
                // The config is built with showActionBar(false), so API_INFO pages start without
                // the action bar unless the bridge shows it later.
                pageConfig = new ObleVioConfig.Builder()
                        .apiMethod(api)
                        .apiVersion(ver)
                        .extraLabel(AppEnvironment.getAppId())
                        .extraTag(pageCode)
                        .bizName(bizName)
                        .pullRefresh(needPullRefresh)
                        .pageName(pageCode)
                        .dataSourceType(dataSourceType)
                        .spm(spm)
                        .showActionBar(false).build()
                        .toJson();
                // The fixed client fields are written first and then overlaid by params1, skipping
                // only ParamKeys.EXCLUDED_KEY. For example, a caller entry "os":"iOS" replaces the
                // built-in "Android".
                mParams = new JSONObject();
                // traceId is the current time in milliseconds, so each config pass gets a fresh
                // value.
                mParams.put("traceId", traceId());
                mParams.put("pageCode", pageCode);
                mParams.put("appId", AppEnvironment.getAppId());
                mParams.put("sdkVersion", "1.1.0.4");
                mParams.put("appVersion", AppEnvironment.getAppVersion());
                mParams.put("os", "Android");
                mParams.put("env", AppEnvironment.getEnv());
                if (params1 != null && !params1.isEmpty()) {
                    for (Map.Entry<String, Object> kv : params1.entrySet()) {
                        if (!kv.getKey().equals(ParamKeys.EXCLUDED_KEY)) {
                            mParams.put(kv.getKey(), kv.getValue());
                        }
                    }
                }
                pageConfig.put(ParamKeys.PARAMS, mParams);
            } else {
                // Last source: REQUEST_INFO must hold the whole config as JSON. If it is also
                // empty, the failure is recorded and the fragment closes.
                pageInfo = bundle.getString(ParamKeys.REQUEST_INFO);
                if (TextUtils.isEmpty(pageInfo)) {
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("code", "READ_PAGE_CONFIG_EXCEPTION");
                    args.put("message", "page request info error in bundle");

                    ObleVioMonitor.getInstance().record(getPageName(),
                            mPageCode,
                            mPageSpm,
                            mSpmUrl,
                            mSpmPre,
                            "oblevio_load_fail",
                            args);
                    close();
                    return;
                }
                pageConfig = JSON.parseObject(pageInfo);
                // On this path mParams exists, and receives a traceId, only when PARAMS is given.
                // Otherwise queries receive null params.
                params = bundle.getString(ParamKeys.PARAMS);
                if (!TextUtils.isEmpty(params)) {
                    mParams = JSON.parseObject(params);
                    mParams.put("traceId", traceId());
                    pageConfig.put(ParamKeys.PARAMS, mParams);
                }
            }
        }
    }

    /**
     * Instantiates the container config class supplied by the monitor's provider through its
     * (Context, Boolean) constructor, passing true. A missing provider, a null class or any
     * reflective exception yields null; exceptions are logged, not thrown.
     */
    private IContainerBaseConfig getContainerBaseConfig() {
        ContainerConfigProvider configProvider = ObleVioMonitor.getInstance().getConfigProvider();
        if (configProvider == null) {
            return null;
        }
        try {
            Class<?> clz = configProvider.getContainerBaseConfig();
            if (clz == null) {
                return null;
            }
            Constructor<?> constructor = clz.getDeclaredConstructor(Context.class, Boolean.class);
            return (IContainerBaseConfig) constructor.newInstance(getContext(), true);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return null;
    }

    /**
     * Uses the extended header when a container config exists and the default header otherwise.
     * Both draw into mTopView, so that view must be found before this runs.
     */
    private PtrLoadingDelegate getLoadingDelegate() {
        IContainerBaseConfig containerBaseConfig = getContainerBaseConfig();
        if (containerBaseConfig != null) {
            return new HeaderLoadingDelegateExt(getContext(), containerBaseConfig, mTopView);
        } else {
            return new HeaderLoadingDelegate(getContext(), mTopView);
        }
    }

    /**
     * Runs after initData so the presenter exists. It captures the current status bar flags,
     * applies the title and action bar settings from pageConfig, then configures the presenter
     * with the page.
     */
    private void initUI() {
        keepSystemUiVisibility();
        if (pageConfig != null) {
            // When PAGE_INFO is present, it overrides mPageId and mPageSpm and also sets the page
            // name used in monitoring.
            if (pageConfig.containsKey(ParamKeys.PAGE_INFO)) {
                JSONObject pageInfo = pageConfig.getJSONObject(ParamKeys.PAGE_INFO);
                if (pageInfo != null) {
                    mPageId = pageInfo.getString(ParamKeys.PAGE_NAME);
                    // 数据页面 pageId 赋值
                    mBizPageName = mPageId;
                    mPageSpm = pageInfo.getString(ParamKeys.PAGE_SPM);
                }
            }
            // The action bar is shown by default and hidden only when SHOW_ACTION_BAR is present
            // and false.
            if (pageConfig.containsKey(ParamKeys.SHOW_ACTION_BAR)) {
                mShowActionBar = pageConfig.getBooleanValue(ParamKeys.SHOW_ACTION_BAR);
            }
            if (!mShowActionBar) {
                mActionBar.setVisibility(View.GONE);
            }

            String title = pageConfig.getString(ParamKeys.TITLE);
            if (!TextUtils.isEmpty(title)) {
                mTitleTv.setText(title);
            }

            mPresenter.setupPage(pageConfig, mPageCode);
            mPresenter.initInstance(this);
            // For "once" pages the first query is sent here with type 1, while repeating pages
            // query in onResume instead. No query is sent when bizName is absent from the config.
            if ("once".equals(mRequestType)) {
                mStartLoadTime = System.currentTimeMillis();
                ObleVioTimeProfileUtil.startLoad(mPageCode, mPageSpm, mSpmUrl,mSpmPre);
                if (pageConfig.containsKey("bizName")) {
                    String bizName = pageConfig.getString("bizName");
                    mPresenter.queryPage(1, bizName, mParams);
                }
            }
        }
    }

    /**
     * Adds the API method, version and page code to the caller's map as k1, k2 and k3, changing
     * that map in place, then records the event with the current page identity.
     */
    private void performState(String event, HashMap<String, Object> args) {
        args.put("k1", mApiMethod);
        args.put("k2", mApiVersion);
        args.put("k3", mPageCode);
        ObleVioMonitor.getInstance().record(getPageName(),
                mPageCode,
                mPageSpm,
                mSpmUrl,
                mSpmPre,
                event,
                args);
    }

    @Override
    public void onInitView(@NonNull View view) {
        // The views are looked up before getLoadingDelegate and initData, since both need mTopView
        // and the other containers. initUI runs last because it uses mActionBar, mTitleTv and
        // mPresenter.
        mRecyclerView = view.findViewById(ResIds.RECYCLER_VIEW);
        mLoadingLayout = view.findViewById(ResIds.LOADING_LAYOUT);
        mPreloadLayout = view.findViewById(ResIds.PRELOAD_LAYOUT);
        mFrameLayout = view.findViewById(ResIds.FRAME_LAYOUT);
        mPtrBase = view.findViewById(ResIds.PTR_BASE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mTopView = view.findViewById(ResIds.TOP_VIEW);
        mBottomView = view.findViewById(ResIds.BOTTOM_VIEW);

        mStatusContainer = view.findViewById(ResIds.STATUS_CONTAINER);

        mTitleTv = view.findViewById(ResIds.TITLE_TV);
        mActionTv = view.findViewById(ResIds.ACTION_TV);
        mHeaderLoadingDelegate = getLoadingDelegate();
        mBackArrow = view.findViewById(ResIds.BACK_ARROW);
        mActionBar = view.findViewById(ResIds.ACTION_BAR);
        mIconArrow = view.findViewById(ResIds.BACK_ARROW);
        // Both views share this fragment as their click listener, and onClick tells them apart by
        // id.
        mBackArrow.setOnClickListener(this);
        mActionTv.setOnClickListener(this);
        // The right action button stays hidden until global data supplies a title for it.
        mActionTv.setVisibility(View.GONE);
        initData();
        initUI();
    }

    private void initData() {
        // Creates the presenter and hands it the container views, with the third slot passed as
        // null. It then installs the listener through which query results come back.
        mPresenter = new UltronPresenter(this);
        mPresenter.bindViews(mTopView, mRecyclerView, null, mBottomView, mPtrBase, mLoadingLayout, mPreloadLayout);

        mPresenter.setRequestPageListener(new UltronPresenter.RequestPageListener() {
            @Override
            public void onRequestPageError(String code, String msg) {
                HashMap<String, Object> args = new HashMap<>();
                args.put("code", code);
                args.put("message", msg);
                performState("oblevio_load_fail", args);
                notifyPageLoadFailed(code, msg);
                PageLogger.logFailure(mPageCode,"oblevio_load_fail",code,msg);
            }

            @Override
            public void onRequestPageFinish(int globalStatus, int dataStatus, int contentStatus) {
                // A zero status is treated as success. Successful global data then drives the
                // action bar, the container and the page params, in that order.
                if (globalStatus == 0) {
                    mGlobal = mPresenter.getGlobalData2();
                    resetActionBar(mGlobal);
                    resetContainer(mGlobal);
                    resetGlobalParams(mGlobal);
                }

                if (contentStatus == 0) {
                    HashMap<String, Object> args = new HashMap<>();
                    // The duration is measured from the last mStartLoadTime. For example, a query
                    // started 1.2 s before content arrives records 1200.
                    args.put("duration", System.currentTimeMillis() - mStartLoadTime);
                    performState("oblevio_load_success", args);
                    notifyPageLoadComplete();
                }
            }

            @Override
            public void onRequestPageClose() {
                close();
            }
        });
        // Error and empty states are drawn into mStatusContainer by the ErrorViewManager.
        mPresenter.setErrorViewManager(new ErrorViewManager(mStatusContainer));
    }

    @Override
    public void onResume() {
        super.onResume();
        String p;
        // The tracker receives mPageCode as the page name, or mPageId when mPageCode is empty,
        // while the guard tests mPageId.
        if (!TextUtils.isEmpty(mPageId)) {
            p = TextUtils.isEmpty(mPageCode) ? mPageId : mPageCode;
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, p);
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, p);
        }
        if (!TextUtils.isEmpty(mPageSpm)) {
            Map<String, String> kv = new HashMap<>();
            kv.put("spm-cnt", mPageSpm);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, kv);
        }

        // Pages that are not "once" refetch on every resume with query type 1, restarting the load
        // timer each time.
        if (!"once".equals(mRequestType)) {
            mStartLoadTime = System.currentTimeMillis();
            ObleVioTimeProfileUtil.startLoad(mPageCode, mPageSpm,mSpmUrl ,mSpmPre);
            mPresenter.queryData(1, mParams);
        }

        try {
            // 页面event为xxx_Home_Show
            String eventId = mPageId + "_Home_Show";
            HashMap<String, String> args = new HashMap<>();
            String spmPre = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(getActivity());
            if (!TextUtils.isEmpty(spmPre)) {
                args.put("spm-pre", spmPre);
            }
            PageLogger.logEvent(mPageCode, "pageShow", eventId, eventId, "", args);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackArrow.getId()) {
            goBack();
        } else if (v.getId() == mActionTv.getId()) {
            // mActonInfo is non-null only when its rightItem had a title, so rightItem is present
            // here. The list passed to triggerEvent2 is null when rightItem has no events.
            if (mActonInfo != null) {
                JSONObject rightItem = mActonInfo != null ? mActonInfo.getJSONObject("rightItem") : null, events;
                JSONArray list;
                events = rightItem.getJSONObject("events");
                list = events != null ? events.getJSONArray("click") : null;
                mPresenter.triggerEvent2(list);
            }
        }
    }

    /**
     * 更新 actionbar 右侧按钮和状态栏样式
     */
    private void resetActionBar(JSONObject Global) {
        // The right button is shown only when navigationItem.rightItem.fields.title is non-empty;
        // otherwise it is hidden.
        JSONObject rightItem = null;
        JSONObject fields = null;
        String actionTitle = null;

        if (Global != null && Global.containsKey("navigationItem")) {
            mActonInfo = Global.getJSONObject("navigationItem");
            rightItem = mActonInfo != null ? mActonInfo.getJSONObject("rightItem") : null;
            fields = rightItem != null ? rightItem.getJSONObject("fields")  : null;
            actionTitle = fields != null ? fields.getString("title") : null;
            if (!TextUtils.isEmpty(actionTitle)) {
                mActionTv.setText(actionTitle);
                mActionTv.setVisibility(View.VISIBLE);
            } else {
                mActonInfo = null;
                mActionTv.setVisibility(View.GONE);
            }
        } else {
            mActionTv.setVisibility(View.GONE);
        }

        // A missing navigationLight key means a light status bar. The chosen style is applied at
        // once by setupSystemUiVisibility at the end of this method.
        if (Global != null && Global.containsKey("navigationLight")) {
            mLightStatusBar = Global.getBooleanValue("navigationLight");
        }else{
            mLightStatusBar = true;
        }
        // Marks the flags as set so that onBackground will restore the captured ones.
        mHasSetupLightStatusBar = true;

        // Padding changes only when an immerse key is present; otherwise the previous setting
        // stays.
        if (Global != null && Global.containsKey("immerse")) {
            mIsImmerse = Global.getBooleanValue("immerse");
            setImmerse(mIsImmerse);
        }

        setupSystemUiVisibility();
    }

    private void resetContainer(JSONObject Global) {
        // Acts only when global data carries disableScroll. When true, it blocks touch and
        // refresh. When false, it attaches the header delegate and installs a new refresh
        // listener.
        if (Global != null && Global.containsKey("disableScroll")) {
            mDisableScroll = Global.getBooleanValue("disableScroll");
            mRecyclerView.setDisableTouchEvent(mDisableScroll);
            if (mPresenter != null) {
                mPresenter.setRefreshBlocked(mDisableScroll);
            }
            if (!mDisableScroll) {
                mPtrBase.getStartLayout().setLoadingDelegate(mHeaderLoadingDelegate);
                mPtrBase.setOnRefreshListener(new PtrBase.OnRefreshListener() {
                    @Override
                    public void onPullStartToRefresh(PtrBase ptr) {
                        // Pulling from the top re-queries with type 3, restarts the load timer and
                        // records oblevio_pull_to_refresh.
                        if (!mDisableScroll && mPresenter != null) {
                            mStartLoadTime = System.currentTimeMillis();
                            ObleVioTimeProfileUtil.startLoad(mPageCode, mPageSpm, mSpmUrl, mSpmPre);
                            HashMap<String, Object> args = new HashMap<>();
                            performState("oblevio_pull_to_refresh", args);
                            mPresenter.queryData(3, mParams);
                        }
                    }

                    @Override
                    public void onPullEndToRefresh(PtrBase ptr) {
                        // Pulling from the end loads the next page. The end event is recorded even
                        // when scrolling is disabled, with the time elapsed since the last start.
                        if (mPresenter != null && !mDisableScroll) {
                            mPresenter.loadMore2();
                        }
                        HashMap<String, Object> args = new HashMap<>();
                        args.put("duration", System.currentTimeMillis() - mStartLoadTime);
                        performState("oblevio_end_to_refresh", args);
                    }
                });
            }
        }
    }

    private void resetGlobalParams(JSONObject global) {
        // "args" replaces mPageParams, and BIZ_NAME replaces the name returned by getPageName.
        // Missing keys leave the old values in place.
        if (global != null && global.containsKey("args")) {
            mPageParams = global.getJSONObject("args");
        }
        if (global != null && global.containsKey(ParamKeys.BIZ_NAME)) {
            mBizPageName = global.getString(ParamKeys.BIZ_NAME);
        }
    }

    /**
     * 隐藏标题栏
     */
    @Override
    public void hiddenActionBar() {
        if (mActionBar != null) {
            mActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示标题栏
     */
    @Override
    public void showActionBar() {
        if (mActionBar != null) {
            mActionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置页面标题
     */
    @Override
    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    @Override
    public BundleWrapper getBizLogPageBundleWrapper() {
        // Returns null until a page name exists. After that, the same wrapper is returned on each
        // call.
        if (!TextUtils.isEmpty(getPageName())) {
            if (mBundleWrapper == null) {
                mBundleWrapper = new BundleWrapper();
            }
        }
        return mBundleWrapper;
    }

    /**
     * 设置沉浸式效果
     */
    public void setImmerse(boolean immerse) {
        // The flag is stored even without a view, so isImmerse still reports it. Padding changes
        // need the root view.
        mIsImmerse = immerse;
        if (getView() == null) {
            return;
        }
        // Non-immersive pages pad the root view by the status bar height. Immersive pages pad the
        // custom view when its id is positive, and otherwise clear the root padding.
        if (!mIsImmerse) {
            getView().setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0);
        } else {
            int customImmerseViewId = getCustomImmerseViewId();
            if (customImmerseViewId > 0) {
                View view = getView().findViewById(customImmerseViewId);
                view.setPadding(0, DeviceUtils.getStatusBarHeight(), 0, 0);
            } else {
                getView().setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public int getCustomImmerseViewId() {
        // -1 means there is no custom view. setImmerse treats any value of 0 or less this way, so
        // only an override returning a real id selects a view.
        return -1;
    }

    @Override
    public void updateGlobal(JSONObject global) {
        // Shallow merge: each top-level key replaces the stored one. For example,
        // {disableScroll:true} keeps navigationItem but stops scrolling, and then all three reset
        // steps rerun on the merged object.
        if (mGlobal == null) {
            mGlobal = new JSONObject();
        }
        Set<String> keys = global.keySet();
        for (String key : keys) {
            mGlobal.put(key, global.get(key));
        }
        resetActionBar(mGlobal);
        resetContainer(mGlobal);
        resetGlobalParams(mGlobal);
    }

    @Override
    public void reload() {
        // Rereads the arguments, which rebuilds mParams with a new traceId on the API_INFO and
        // REQUEST_INFO paths, then queries with type 4.
        configData();
        if (mPresenter != null) {
            mStartLoadTime = System.currentTimeMillis();
            ObleVioTimeProfileUtil.startLoad(mPageCode, mPageSpm, mSpmUrl, mSpmPre);
            mPresenter.queryData(4, mParams);
        }

    }

    @Override
    public String traceId() {
        // The current time in milliseconds as a decimal string, so two calls within the same
        // millisecond return the same id.
        return String.valueOf(System.currentTimeMillis());
    }

    public void forceToPullFromStart() {
        // Puts the list into the start-refresh state programmatically. This does nothing before
        // onInitView.
        if (mPtrBase != null) {
            mPtrBase.setRefreshing(PullBase.Mode.PULL_FROM_START, true);
        }
    }

    /**
     * 保留标题栏样式
     *
     */
    private void keepSystemUiVisibility() {
        // Called from initUI before this page changes any flags, so onBackground can restore the
        // host's original status bar style.
        int visibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        mSystemUiVisibility = visibility;
    }

    @Override
    protected void onForeground() {
        super.onForeground();
        // Reapplies this page's status bar style each time it returns to the foreground.
        setupSystemUiVisibility();
    }

    /**
     * 恢复标题栏样式
     */
    private void resetSystemUiVisibility() {
        // Restores the flags only if this page has changed them and a value was captured.
        if (mHasSetupLightStatusBar && mSystemUiVisibility >= 0) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(mSystemUiVisibility);
        }
    }

    /**
     * 设置标题栏样式
     */
    private void setupSystemUiVisibility() {
        // Both styles lay the content out behind the status bar. The light style also asks the
        // system for dark status bar icons.
        if (getActivity() != null) {
            if (mLightStatusBar) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            mHasSetupLightStatusBar = true;
        }
    }

    @Override
    protected void onBackground() {
        super.onBackground();
        resetSystemUiVisibility();
    }

    @Override
    public void close() {
        // close and goBack behave alike: both pop this fragment.
        popFragment();
    }

    @Override
    public void goBack() {
        popFragment();
    }

    @Override
    public void setViewPageDisableTouchScroll(boolean disable) {

    }

    @Override
    public void setPullToRefresh(boolean enable) {
        //不做处理
    }

    @Override
    public boolean isPullToRefresh() {
        //不做处理
        return false;
    }

    @Override
    public void pullRefresh(String type, int position) {

    }

    @Override
    public void interceptBack(boolean intercept) {

    }

    /**
     * The fragment serves as its own web bridge source.
     */
    @Override
    public IWVBridgeSource getBridgeSource() {
        return this;
    }

    @Override
    public void switchToTab(String bizCode, int id) {

    }

    @Override
    public int getContentLayout() {
        return PageLayouts.CONTENT;
    }

    @Override
    public String getPageName() {
        // Empty until PAGE_INFO or a global BIZ_NAME sets it.
        return mBizPageName;
    }

    @Override
    public JSONObject getPageParams() {
        return mPageParams;
    }

    @Override
    public int getStatusBarHeight() {
        // Always reports 0. setImmerse takes the real height from DeviceUtils for its padding.
        return 0;
    }

    @Override
    public String getPageSpm() {
        return mPageSpm;
    }

    @Override
    public boolean isImmerse() {
        return mIsImmerse;
    }

    @Override
    public String getPageSpmUrl() {
        return mSpmUrl;
    }

    @Override
    public View getSourceView() {
        // The source view and the Ultron container view are the same RecyclerView.
        return mRecyclerView;
    }

    @Override
    public Bundle getSourceBundle() {
        return getBundleArguments();
    }

    @Override
    public String getPageSpmPre() {
        return mSpmPre;
    }

    @Override
    public String getSourceType() {
        // A fixed source type identifying this container to bridge callers.
        return "oblevio";
    }

    /**
     * The page-load, bridge callback and translate hooks below are accepted and ignored.
     */
    @Override
    public void onPageLoadComplete(String bizCode, String spm) {

    }

    @Override
    public void onPageLoadComplete(String bizCode, String spm, String params, String justTest) {

    }

    @Override
    public void onPageLoadComplete(Bundle bundle) {

    }

    @Override
    public void onBridgeCallback(String bizCode, Object value) {

    }

    @Override
    public void onBridgeEvent(String bizCode, Object value, Object callback) {

    }

    @Override
    public void clearTranslate() {

    }

    /**
     * Page and SSL errors are ignored here. Query failures reach the page through the
     * RequestPageListener instead.
     */
    @Override
    public void processPageError(int errorCode, String errorMessage) {

    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler, SslError error) {

    }

    @Override
    public RecyclerView getUltronContainerView() {
        return mRecyclerView;
    }
}
