/*
 * Renders a page of components from a DataSource into several regions: header and footer
 * LinearLayouts, a RecyclerView body (or one full-size container when the body holds a single
 * component and a root container was bound), a background view, and sticky top and bottom
 * managers. Callers construct the engine, bind views with bindViewTree or bindViewTreeInRootView,
 * call setAdapter, call setDataSource, and then call rebuild or refresh with a bit mask of
 * regions. Before regions are built, templates are requested per container type through
 * TemplateProviderManager; view holders are created and bound through ViewHolderProviderManager.
 * Scroll callbacks toggle sticky holders and send "display" or "dismiss" component events through
 * a MessageManager. setDataSource registers one channel per component on that MessageManager. A
 * class-keyed service map lets collaborators look up shared objects such as the two managers.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.core;

import app.messaging.Channel;
import app.messaging.MessageManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.ConfigSwitchHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;
import com.r2.diablo.arch.oblevio.core.common.utils.ObleVioTimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.common.utils.TimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.DMContext;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.ParseModule;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.ParseResponseHelper;
import com.r2.diablo.arch.oblevio.inter.IStatusListener;
import com.r2.diablo.arch.oblevio.inter.UltronDebugFetcher;
import com.r2.diablo.arch.oblevio.viewkit.listener.CheckHiddenListener;
import com.r2.diablo.arch.oblevio.viewkit.listener.CheckMutexListener;
import com.r2.diablo.arch.oblevio.viewkit.listener.IDMComponentChangedListener;
import com.r2.diablo.arch.oblevio.viewkit.listener.OnActivityResultListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.adapter.RecyclerViewAdapter;
import com.r2.diablo.arch.oblevio.viewkit.vfw.downgrade.IDowngradeSupport;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.ComponentLifecycleCallback;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.OnDynamicEventListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.event.ViewRenderErrorListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.strategy.DefaultDataProcessStrategy;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.DefaultLayoutExtend;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.ILayoutExtend;
import com.r2.diablo.arch.oblevio.viewkit.vfw.template.ITemplateProvider;
import com.r2.diablo.arch.oblevio.viewkit.vfw.template.TemplateDownloadListener;
import com.r2.diablo.arch.oblevio.viewkit.vfw.template.TemplateDownloadResult;
import com.r2.diablo.arch.oblevio.viewkit.vfw.template.TemplateProviderManager;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.IViewHolderCreator;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.IViewHolderProvider;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.RecyclerViewHolder;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewholder.ViewHolderProviderManager;
import com.r2.diablo.arch.oblevio.viewkit.vfw.viewmanager.StickyViewManager;
import com.r2.diablo.arch.oblevio.viewkit.vfw.web.IWebEventBridge;
import com.taobao.android.dinamicx.DXRootView;

import pelrito.engine.ConfigEntry;
import pelrito.engine.PelriToEngineHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import perf.PerfOptimizer;

import util.ComponentFieldsUtil;
import util.FeatureSwitchUtil;
import util.PageLifecycleReporter;
import util.RenderDataWriter;
import util.TemplateTrackUtil;

import dxtemplate.TemplateInfo;

import trace.TimeMarker;

/**
 * Render Engine based on RecyclerView
 */
public class ViewEngine implements IServiceManager {


  /**
   * Key under which the constructor stores this engine in the dinamic context map, so code that
   * receives that map can reach the engine.
   */
  public static final String    KEY_VIEW_ENGINE                 = "ViewEngine";
  public static final String    TAG                             = "ViewEngine";
  private static final String   DEFAULT_MODULE_NAME             = "ultron";
  /**
   * Region flags. Each flag is a distinct bit, so callers OR them together and rebuild and refresh
   * test each bit with &. For example, HEADER | BODY is 3, which rebuilds only the header and the
   * body.
   */
  public static final  int      HEADER                          = 1;
  public static final  int      BODY                            = 1 << 1;
  public static final  int      FOOTER                          = 1 << 2;
  public static final  int      STICKY_TOP                      = 1 << 3;
  public static final  int      STICKY_BOTTOM                   = 1 << 4;
  public static final  int      BACKGROUND                      = 1 << 5;
  /**
   * All six region bits set, which is 63; rebuild(ALL) touches every region.
   */
  public static final  int      ALL                             = HEADER | BODY | FOOTER | STICKY_TOP
      | STICKY_BOTTOM | BACKGROUND;

  /**
   * Zero contribution used by refreshComponents when a region needs no refresh, so that region's
   * bit stays clear in the combined flag.
   */
  private final       int      NONE                            = 0;

  private Context                    mContext;

  /**
   * Body list. It stays null until a bind method runs; scrollToPosition, refreshComponents and
   * rebuildBodyContainer dereference it without a null check.
   */
  private RecyclerView               mRecyclerView;
  /**
   * Set only by bindViewTreeInRootView. When it is non-null and the body has exactly one
   * component, rebuildBody renders that component here instead of in the RecyclerView.
   */
  private FrameLayout mDxRootViewContainer;
  private ViewGroup mHeaderView;
  private ViewGroup mFooterView;
  private ViewGroup mBackgroundView;

  private RecyclerViewAdapter        mAdapter;
  private ViewHolderProviderManager  mViewHolderProviderManager;
  private TemplateProviderManager    mTemplateProviderManager;

  private DataSource                 mDataSource;
  private PelriToEngineHolder        mPelriToEngineManager;
  private Map<Class<?>, Object>      mServiceMap                     = new HashMap<>();
  /**
   * Holders in the same order as the header and footer lists they were built from; refreshHeader
   * and refreshFooter pair list index i with holder i.
   */
  private List<RecyclerViewHolder>   mHeaderViewHolders              = new ArrayList<>();
  private List<RecyclerViewHolder>   mFooterViewHolders              = new ArrayList<>();
  private RecyclerViewHolder         mBackgroundViewHolder           = null;

  /**
   * Static, so the value is shared by every engine. When it is true, setDataSource writes each new
   * DataSource out through RenderDataWriter.
   */
  private static                            boolean    sWriteRenderData;

  /**
   * Holder for the single-component root render. rebuildBodyContainer resets it on each run and
   * sets it only when the created view is non-null.
   */
  private RecyclerViewHolder               mRootDxContainerViewHolder      = null;

  /**
   * 下面是顶部和底部吸顶相关属性
   */
  private StickyViewManager          stickyTop;
  /**
   * Both managers stay null unless bindSticky runs with the feature switch on; rebuild and refresh
   * skip the sticky regions while they are null.
   */
  private StickyViewManager          stickyBottom;

  /**
   * Exposed through isEnableTextSizeStrategy and set by a constructor or its setter.
   */
  private boolean                    enableTextSizeStrategy;
  /**
   * rebuildHeader sets this when the sticky header component's status is not 0. While it is true,
   * the scroll listener stops toggling the header sticky holder; nothing in this class sets it
   * back to false.
   */
  private boolean mStickyComponentInitVisible = false;
  /**
   * Raw body index past which a sticky holder is shown. With the default -1, position 0 already
   * exceeds it, so the holder shows on the first scroll. With index 3, the holder shows once the
   * first visible position is 4 or more and hides again at 3 or less.
   */
  private int                        mRawComponentIndexForHeader     = -1;
  private int                        mRawComponentIndexForFooter     = -1;
  /**
   * Sticky components are matched by identity (==) during rebuildHeader and rebuildFooter; the
   * holder built for that component is stored in the paired holder field.
   */
  private IDMComponent               mStickyComponentInHeader;
  private RecyclerViewHolder         mStickyHolderInHeader;
  private IDMComponent               mStickyComponentInFooter;
  private RecyclerViewHolder         mStickyHolderInFooter;

  /**
   * Declared here, but listeners registered through registerViewRenderErrorListener go into the
   * service map instead.
   */
  private ViewRenderErrorListener mViewRenderErrorListener;

  /**
   * Both names start at their defaults; a constructor given a non-empty module name sets both to
   * that name.
   */
  private String                     mModuleName                     = DEFAULT_MODULE_NAME;
  private String                     mBizName                        = "default";
  private PerfOptimizer perfOpt;

  /**
   * Chosen from a feature switch in initSwitch and only exposed through getContainerRefreshType.
   */
  private int                        containerRefreshType    = TYPE_REFRESH_NEXT_CREATE;

  public static final int TYPE_REFRESH_NEXT_CREATE = 1;
  public static final int TYPE_REFRESH_AFTER_DOWNLOAD = 2;
  private boolean                    usePipelineCache;

  private String                     imgBizName;
  private int                        imgBizCode;

  /**
   * Public so other code can pass the same listener to template downloads; it forwards to the
   * caller's listener and tracks downloaded templates.
   */
  public TemplateDownloadListener mInnerDXTemplateDownloadListener;
  private TemplateDownloadListener mDinamicTemplateDownloadListener;

  /**
   * 是否预下载DXTemplate
   */
  private boolean                    needDownloadDXTemplate;

  /**
   * Consulted only in rebuildBodyContainer, where it makes the provider pre-render all body
   * templates before the root holder is created.
   */
  private boolean preRenderDXTemplate;

  /**
   * Routes messages by target string; component display and dismiss events, and per-component
   * channels, all go through this instance.
   */
  private final MessageManager                    messageManager         = new MessageManager();

  /**
   * Keyed by the "type" value found in a component's field entry; the constructor registers
   * "check_mutex" and "check_hidden".
   */
  private final Map<String, IDMComponentChangedListener> componentChangedListenerMap = new HashMap<>();

  /**
   * Keyed by view type, which is what rebuildBodyContainer stores and postMessageToDxComponent
   * reads, so a later view with the same type replaces the earlier one.
   */
  private final WeakHashMap<Integer, View> mComponentViewMap              = new WeakHashMap<>();

  /**
   * A HashSet, so adding the same listener twice has no effect, and the order in which listeners
   * are called is not defined.
   */
  private final Set<RecyclerView.OnScrollListener> mOnScrollListeners      = new HashSet<>();

  private final List<OnActivityResultListener>     onActivityResultListeners = new ArrayList<>();

  /**
   * rebuild sets this to true on its first call while the engine is not resumed; onResume, onPause
   * and destroy also set it.
   */
  private boolean                                 mResumed                  = false;

  /**
   * Created on the first registerWebBridge call; getWebBridge returns null before then.
   */
  private Map<String, IWebEventBridge> mWebBridgeMap;

  /**
   * 是否不复用容器
   */
  private boolean                                    mNotContainerReuse        = false;

  private Map<String, Object>                        mDinamicContextMap;

  private static boolean                             mUseRenderErrorAlert      = false;

  /**
   * Number of adapter items ahead of the body. insertComponents, removeComponents and
   * refreshComponents add it to body indices when they notify the adapter.
   */
  private int                                        mHeaderViewCount          = 0;

  /**
   * The last visible window seen by handleVisibilityChangedComponent. Both start at 0, so the
   * first scroll is compared against the window 0..0.
   */
  private int oldFirstPosition;
  private int oldLastPosition;

  /**
   * Defaults to true. setDataSource overrides it only when the global object has "fixHeight", and
   * the value is passed to the provider before each body rebuild.
   */
  private boolean fixContainerHeight = true;

  /**
   * Only stored and returned through getMarkType.
   */
  private int mMarkType;

  /**
   * The constructor installs a DefaultLayoutExtend without calling init on it; only
   * setILayoutExtend calls init.
   */
  private ILayoutExtend mILayoutExtend;


  /**
   * Uses the "ultron" module name, so the module name and the biz name keep their defaults.
   */
  public ViewEngine(Context context) {
    this(context, DEFAULT_MODULE_NAME);
  }

  public ViewEngine(Context context, String moduleName) {
    this(context, moduleName, null);
  }

  /**
   * Delegates with the text-size strategy off and no config entry.
   */
  public ViewEngine(Context context, String moduleName, PerfOptimizer.PerfOptConfig perfOptConfig) {
    this(context, moduleName, perfOptConfig, false);
  }

  public ViewEngine(Context context, String moduleName, PerfOptimizer.PerfOptConfig perfOptConfig, boolean enableTextSizeStrategy) {
    this(context, moduleName, perfOptConfig, enableTextSizeStrategy, null);
  }

  /**
   * Delegates with the text-size strategy off but applies the given config entry.
   */
  public ViewEngine(Context context, String moduleName, PerfOptimizer.PerfOptConfig perfOptConfig,
                    @Nullable ConfigEntry config) {
    this(context, moduleName, perfOptConfig, false, config);
  }

  /**
   * Full constructor; every other constructor ends here. The order matters: the config is read,
   * then the engine holder and managers are created, then switches, debug hooks and listeners are
   * set up.
   */
  public ViewEngine(@NonNull Context context, @Nullable String moduleName, @Nullable PerfOptimizer.PerfOptConfig perfOptConfig, boolean enableTextSizeStrategy,
                    @Nullable ConfigEntry config) {
    // Reads mDinamicTemplateDownloadListener when a download finishes, not when this listener is
    // created, so a listener set later still receives results. Tracking happens only when at least
    // one template was downloaded.
    mInnerDXTemplateDownloadListener = new TemplateDownloadListener() {
      @Override
      public void onFinished(TemplateDownloadResult result) {
        if (mDinamicTemplateDownloadListener != null) {
          mDinamicTemplateDownloadListener.onFinished(result);
        }
        if (result != null) {
          if (result.downloadedTemplates != null && result.downloadedTemplates.size() > 0) {
            TemplateTrackUtil.trackTemplatesDownloaded(getBizName(), null, result.downloadedTemplates);
          }
        }
      }
    };

    mContext = context;

    this.enableTextSizeStrategy = enableTextSizeStrategy;

    // A null or empty module name keeps "ultron" as the module name and "default" as the biz name.
    if (!TextUtils.isEmpty(moduleName)) {
      mModuleName = moduleName;
      mBizName = moduleName;
    }

    // Read before the PelriTo holder is created, so the pipeline and image settings are in place
    // when it is built.
    parseDxConfig(config);
    mPelriToEngineManager = PelriToEngineHolder.create(this);

    // Registered as services so that getService(ViewHolderProviderManager.class) and
    // getService(TemplateProviderManager.class) return these instances. Both managers receive the
    // engine itself.
    mViewHolderProviderManager = new ViewHolderProviderManager(this);
    registerService(ViewHolderProviderManager.class, mViewHolderProviderManager);
    mTemplateProviderManager = new TemplateProviderManager(this);
    registerService(TemplateProviderManager.class, mTemplateProviderManager);

    // Context map handed to dynamic templates, with the engine under KEY_VIEW_ENGINE;
    // addDinamicContextData adds entries to it.
    mDinamicContextMap = new HashMap<>();
    mDinamicContextMap.put(KEY_VIEW_ENGINE, this);

    // An empty DataSource, so rebuild can run before setDataSource is called.
    mDataSource = new DataSource();

    // Needs mContext, which is assigned above, to read the refresh switch.
    initSwitch();

    initDebug(mModuleName);

    // Any failure while registering the built-in listeners is logged, and construction continues
    // without them.
    try {
      registerIDMComponentChangedListeners();
    } catch (Throwable e) {
      UnifyLog.log(getBizName(), "ViewEngine", "registerIDMComponentChangedListeners", e.getMessage());
    }

    // Assigned last. The bind methods, setAdapter and rebuildBody check useCustomLayout on it.
    mILayoutExtend = new DefaultLayoutExtend();
  }

  public void setEnableTextSizeStrategy(boolean enableTextSizeStrategy) {
    this.enableTextSizeStrategy = enableTextSizeStrategy;
  }

  private void initSwitch() {
    // The refresh-after-download switch gives TYPE_REFRESH_AFTER_DOWNLOAD (2); otherwise the value
    // is TYPE_REFRESH_NEXT_CREATE (1).
    containerRefreshType = FeatureSwitchUtil.isRefreshAfterDownload(mContext) ? TYPE_REFRESH_AFTER_DOWNLOAD : TYPE_REFRESH_NEXT_CREATE;
  }

  /**
   * 调试模式下转发日志，并监听容器数据更新
   */
  private void initDebug(final String moduleName) {
    // With debug off, no log callback or status listener is registered; destroy unregisters them
    // under the same check.
    if (!ConfigSwitchHelper.isDebugEnabled(mContext)) {
      return;
    }
    UnifyLog.registerLogCallback(moduleName, new UnifyLog.LogCallback() {
      @Override
      public void onLog(String level, String tag, String msg) {
        Map<String, Object> map = new HashMap<>();
        // Builds a map for each log line with time, level, tag and message, and forwards it as a
        // STATUS_LOG_PRINT status event. The time uses a new formatter in the default locale.
        map.put("time", new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
        map.put("level", level);
        map.put("tag", tag);
        map.put("msg", msg);
        UltronDebugFetcher.getUltronDebug(moduleName).sendStatusEvent("STATUS_LOG_PRINT", map);
      }
    });
    UltronDebugFetcher.getUltronDebug(moduleName).init(mContext);
    // On EVENT_UPDATE_CONTAINER, parses the JSON string under "data" into a new DMContext, runs
    // the default strategy into a fresh DataSource, sets it, and rebuilds every region on the UI
    // thread. The cast requires mContext to be an Activity, and any error inside the run is
    // logged.
    UltronDebugFetcher.getUltronDebug(moduleName).registerStatusCallback("EVENT_UPDATE_CONTAINER", new IStatusListener() {
      @Override
      public void onStatusReceive(String status, final Map<String, Object> params) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              DMContext dmContext = new DMContext(true, mContext);
              new ParseResponseHelper(dmContext).parseResponse(JSON.parseObject((String) params.get("data")));
              DataSource dataSource = new DataSource();
              new DefaultDataProcessStrategy(dmContext).onProcess(dmContext.getComponents(), dataSource, dmContext);
              dataSource.setDynamicTemplateList(dmContext.getDynamicTemplateList());
              dataSource.setDmContext(dmContext);
              setDataSource(dataSource);
              rebuild(ALL);
              Log.d("ViewEngine", "更新奥创容器");
            } catch (Throwable e) {
              UnifyLog.error("ViewEngine", e.getMessage());
            }
          }
        });
      }
    });
  }

  /**
   * 设置ILayoutExtend
   * @param ILayoutExtend
   */
  public void setILayoutExtend(ILayoutExtend ILayoutExtend) {
    // Passing null turns off every custom-layout check. A non-null extend gets init(this) before
    // it is used.
    this.mILayoutExtend = ILayoutExtend;
    if (mILayoutExtend != null) {
      mILayoutExtend.init(this);
    }
  }


  /**
   * mBizName therefore stays the module name chosen in the constructor.
   */
  public void setBizName(String bizName) {
    // Intentionally a no-op.
  }

  /**
   * Overrides the image values that parseDxConfig may have taken from the config entry.
   */
  public void setImgStrategy(int imgBizCode, String imgBizName) {
    this.imgBizCode = imgBizCode;
    this.imgBizName = imgBizName;
  }

  public void setUsePipelineCache(boolean usePipelineCache) {
    this.usePipelineCache = usePipelineCache;
  }

  public void setMarkType(int markType) {
    this.mMarkType = markType;
  }

  /**
   * 绑定视图根节点
   */
  public void bindViewTree(LinearLayout headerView, @NonNull RecyclerView recyclerView, LinearLayout footerView) {
    mHeaderView = headerView;
    mRecyclerView = recyclerView;
    if (mILayoutExtend != null && mILayoutExtend.useCustomLayout()) {
      mRecyclerView.setLayoutManager(mILayoutExtend.getLayoutManager(mContext));
    }
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 给外部拦截
        for (RecyclerView.OnScrollListener l : mOnScrollListeners) {
          l.onScrolled(recyclerView, dx, dy);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
          LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
          int               firstVisiblePosition = llm.findFirstVisibleItemPosition();

          // Once the header sticky component started visible, its holder is left alone; the footer
          // sticky holder is toggled on every scroll.
          if (!mStickyComponentInitVisible) {
            if (firstVisiblePosition > mRawComponentIndexForHeader) {
              showStickyView(mStickyHolderInHeader);
            } else {
              hideStickyView(mStickyHolderInHeader);
            }
          }

          if (firstVisiblePosition > mRawComponentIndexForFooter) {
            showStickyView(mStickyHolderInFooter);
          } else {
            hideStickyView(mStickyHolderInFooter);
          }

          // Errors from the visibility diff are logged, so a bad component event does not
          // interrupt scrolling.
          try {
            handleVisibilityChangedComponent(llm, dy);
          } catch (Throwable e) {
            UnifyLog.log(getBizName(), "ViewEngine", "组件隐藏展示通知", e.getMessage());
          }
        }
      }
    });
    // Assigned after the listener; rebuildFooter reads it when it runs.
    mFooterView = footerView;
  }

  /**
   * 绑定视图根节点
   */
  public void bindViewTreeInRootView(LinearLayout headerView, @NonNull RecyclerView recyclerView, @NonNull FrameLayout dxRootViewContainer, LinearLayout footerView) {
    mHeaderView = headerView;
    mDxRootViewContainer = dxRootViewContainer;
    mRecyclerView = recyclerView;
    if (mILayoutExtend != null && mILayoutExtend.useCustomLayout()) {
      mRecyclerView.setLayoutManager(mILayoutExtend.getLayoutManager(mContext));
    }
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 给外部拦截
        for (RecyclerView.OnScrollListener l : mOnScrollListeners) {
          l.onScrolled(recyclerView, dx, dy);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
          LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
          int               firstVisiblePosition = llm.findFirstVisibleItemPosition();

          if (!mStickyComponentInitVisible) {
            if (firstVisiblePosition > mRawComponentIndexForHeader) {
              showStickyView(mStickyHolderInHeader);
            } else {
              hideStickyView(mStickyHolderInHeader);
            }
          }

          if (firstVisiblePosition > mRawComponentIndexForFooter) {
            showStickyView(mStickyHolderInFooter);
          } else {
            hideStickyView(mStickyHolderInFooter);
          }

          try {
            handleVisibilityChangedComponent(llm, dy);
          } catch (Throwable e) {
            UnifyLog.log(getBizName(), "ViewEngine", "组件隐藏展示通知", e.getMessage());
          }
        }
      }
    });
    mFooterView = footerView;
  }


  /**
   * With the sticky-and-visibility switch on, no managers are created, so rebuild and refresh skip
   * both sticky regions. Each manager reads its list from mDataSource when it needs it, so a later
   * setDataSource is picked up.
   */
  public void bindSticky(final ViewGroup stickyTopView, final ViewGroup stickyBottomView) {

    if (FeatureSwitchUtil.isStickyAndVisibilityDisabled()) {
      return;
    }

    stickyTop = new StickyViewManager(stickyTopView, mViewHolderProviderManager) {
      @Override
      protected List<IDMComponent> getIDMComponents() {
        return mDataSource.getStickyTopList();
      }
    };

    stickyBottom = new StickyViewManager(stickyBottomView, mViewHolderProviderManager) {
      @Override
      protected List<IDMComponent> getIDMComponents() {
          return mDataSource.getStickyBottomList();
      }
    };
  }

  /**
   * 设置背景区域根节点
   */
  public void setBackgroundViewContainer(@NonNull ViewGroup backgroundView) {
    // rebuildBackground and refreshBackground do nothing until this is set.
    mBackgroundView = backgroundView;
  }

  /**
   * 设置adapter，唯一入口
   */
  public void setAdapter(RecyclerViewAdapter adapter) {
    // At least one bind method must have run. If there is no RecyclerView, the root container must
    // be present, or requireNonNull throws with the message shown.
    if (mRecyclerView == null) {
      Objects.requireNonNull(mDxRootViewContainer, "The bindViewTree method must be called before setAdapter method.");
    }
    // With a custom layout the passed adapter is ignored and the extend's adapter is used. The
    // adapter is attached only when a RecyclerView was bound.
    if (mILayoutExtend != null && mILayoutExtend.useCustomLayout()) {
      mAdapter = mILayoutExtend.getRecyclerViewAdapter();
    } else {
      mAdapter = adapter;
    }
    if (mRecyclerView != null) {
      mRecyclerView.setAdapter(mAdapter);
    }
  }

  /**
   * 插入组件
   */
  public void insertComponents(List<IDMComponent> insertComponentList, IDMComponent insertAfterComponent) {
    if (insertComponentList == null || insertComponentList.size() == 0) {
      return;
    }
    // The insertion is made in the list that getBodyList returns, and that same list is then
    // passed to the adapter.
    List<IDMComponent> bodyCopyList = mDataSource.getBodyList();
    int                insertPos    = 0;
    if (insertAfterComponent != null) {
      // Yields a body index: with insertAfterComponent at body index 2, insertPos is 3. If the
      // component is not in the body, indexOf gives -1 and insertPos is 0. With a null anchor the
      // items go to body index 0. Adapter notifications add mHeaderViewCount to this index.
      insertPos = bodyCopyList.indexOf(insertAfterComponent) + 1;
    }
    // The inserted range is announced at adapter position insertPos plus the header count, for as
    // many items as are being inserted.
    mAdapter.notifyItemRangeInserted(insertPos + mHeaderViewCount, insertComponentList.size());
    bodyCopyList.addAll(insertPos, insertComponentList);
    mAdapter.setData(bodyCopyList);
    // Rebinds from the insert position onward; the count is the body size read again after the
    // insertion, minus one.
    mAdapter.notifyItemRangeChanged(insertPos + mHeaderViewCount, mDataSource.getBodyList().size() - 1);
  }

  /**
   * 删除组件
   */
  public void removeComponents(List<IDMComponent> removeComponentList) {
    if (removeComponentList == null || removeComponentList.size() == 0) {
      return;
    }
    List<IDMComponent> bodyCopyList = mDataSource.getBodyList();
    int                minIndex     = -1;
    // The first component's index is taken whatever it is; later ones replace it only when they
    // are found and have a smaller index. Removing [B at 5, A at 2] gives 2, and minIndex stays -1
    // only when none of the components is in the body.
    for (int i = 0; i < removeComponentList.size(); i++) {
      int index = bodyCopyList.indexOf(removeComponentList.get(i));
      if (minIndex == -1 || index < minIndex && index >= 0) {
        minIndex = index;
      }
    }
    if (minIndex == -1) {
      return;
    }
    int removePos = minIndex + mHeaderViewCount;
    // The removed range starts at the smallest index plus the header count, and its length is the
    // size of the request list.
    mAdapter.notifyItemRangeRemoved(removePos, removeComponentList.size());
    bodyCopyList.removeAll(removeComponentList);
    mAdapter.setData(bodyCopyList);
    // Example: a body of 10, removing items at body indices 2 and 3, header count 1. removePos is
    // 3, 8 items remain, changedCount is 6, and the change range starts at adapter position 2.
    int changedCount = bodyCopyList.size() - removePos + 1;
    if (changedCount > 0) {
      mAdapter.notifyItemRangeChanged(removePos - 1, changedCount);
    }
  }

  /**
   * 以Item的显示为单位
   */
  public void scrollToPosition(int position){
    // Takes an adapter position: the header count is not added, and the layout manager must
    // already be set.
    mRecyclerView.getLayoutManager().scrollToPosition(position);
  }

  /**
   * Scrolls to the component's body index as an adapter position, without adding the header count.
   * A null component, or one that is not in the body, is ignored.
   */
  public void scrollToPosition(IDMComponent component) {
    List<IDMComponent> bodyList = mDataSource.getBodyList();
    if (component != null) {
      if (bodyList != null && bodyList.contains(component)) {
        scrollToPosition(bodyList.indexOf(component));
      }
    }
  }

  /**
   * Stores the view under whatever key the caller passes; rebuildBodyContainer passes the view
   * type, which postMessageToDxComponent uses for lookup.
   */
  public void addViewByComponent(int pos, View view) {
    mComponentViewMap.put(pos, view);
  }

  /**
   * 向已渲染的DX组件发送消息
   */
  public void postMessageToDxComponent(IDMComponent component, JSONObject message) {
    // The lookup is by view type, so the message goes to the last view recorded for that type, not
    // to a particular instance of the component.
    int  viewType = mViewHolderProviderManager.getItemViewType(component);
    View view     = mComponentViewMap.get(viewType);
    // Only pelrito or dinamic container views are cast to DXRootView; other container types are
    // ignored. Nothing is sent unless a view was recorded for this view type.
    if (view != null && component.getContainerType() != null
        && ("pelrito".equals(component.getContainerType()) || "dinamic".equals(component.getContainerType()))) {
      DXRootView rootView = (DXRootView) view;
      mPelriToEngineManager.getRouter().getEngine().postMessage(rootView, message);
    }
  }

  /**
   * Writes one log entry with one line per non-null component. Containers whose type contains
   * "dinamic" also add the template name and version. Any error is swallowed, so logging cannot
   * stop a rebuild.
   */
  private void logComponents(String tag, List<IDMComponent> components) {
    try {
      if (components != null && !components.isEmpty()) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < components.size(); i++) {
          IDMComponent component = components.get(i);
          if (component != null) {
            builder.append("type: ");
            builder.append(component.getType());
            builder.append(",tag: ");
            builder.append(component.getTag());
            builder.append(",containerType: ");
            builder.append(component.getContainerType());
            if (component.getContainerType() != null) {
              if (component.getContainerType().contains("dinamic")) {
                builder.append(",name: ");
                builder.append(component.getContainerInfo().getString("name"));
                builder.append(",version: " + component.getContainerInfo().getString("version"));
              }
            }
            builder.append("\n");
          }
        }
        UnifyLog.log(getModuleName(), TAG, "log[" + tag + "]components", builder.toString());
      }
    } catch (Throwable e) {

    }
  }

  /**
   * 根据变更区域渲染容器
   *
   * @param flag
   */
  public void rebuild(int flag) {
    // Steps, in order: log the regions, mark the engine resumed, request templates, then build the
    // header, body, footer, background, sticky top and sticky bottom for each set bit. For
    // example, rebuild(BODY | FOOTER), which is 6, rebuilds only the body and the footer.
    UnifyLog.log(getModuleName(), TAG, "rebuild");
    logComponents("header", mDataSource.getHeaderList());
    logComponents("body", mDataSource.getBodyList());
    logComponents("footer", mDataSource.getFooterList());
    // The first rebuild while the engine is not resumed counts as resumed, and the debug tool is
    // told about it.
    if (!this.mResumed) {
      this.mResumed = true;
      if (ConfigSwitchHelper.isDebugEnabled(mContext)) {
        UltronDebugFetcher.getUltronDebug(mModuleName).onResume();
      }
    }
    TemplateTrackUtil.trackRebuild(mBizName, null);

    TimeProfileUtil.mark("ultronProfile", "viewengine rebuild start");
    TimeProfileUtil.start("ViewEngine.rebuild", "viewengine rebuild start");
    TimeMarker.begin("downloadTemplates");
    // Templates are requested before any region creates holders, so a download can start ahead of
    // binding.
    downloadTemplates();
    TimeMarker.end("downloadTemplates");
    TimeProfileUtil.mark("ViewEngine.rebuild", "download template");
    if ((flag & HEADER) != 0) {
      rebuildHeader();
    }
    TimeProfileUtil.mark("ViewEngine.rebuild", "rebuildHeader");
    if ((flag & BODY) != 0) {
      rebuildBody();
    }
    TimeProfileUtil.mark("ViewEngine.rebuild", "rebuildBody");
    if ((flag & FOOTER) != 0) {
      rebuildFooter();
    }
    TimeProfileUtil.mark("ViewEngine.rebuild", "rebuildFooter");
    if ((flag & BACKGROUND) != 0) {
      rebuildBackground();
    }
    TimeProfileUtil.mark("ViewEngine.rebuild", "rebuildBackground");
    if ((flag & STICKY_TOP) != 0) {
      if (stickyTop != null) {
        stickyTop.rebuildView();
        TimeProfileUtil.mark("ViewEngine.rebuild", "rebuildStickyTop");
      }
    }
    if ((flag & STICKY_BOTTOM) != 0) {
      if (stickyBottom != null) {
        stickyBottom.rebuildView();
        TimeProfileUtil.mark("ViewEngine.rebuild", "rebuildStickyBottom");
      }
    }

    TimeProfileUtil.end("ViewEngine.rebuild", "rebuild end");
    TimeProfileUtil.mark("ultronProfile", "view engine rebuild end");

    // When no DX template pre-download is expected, the profile is reported here and the render
    // and finish stages are closed.
    if (!needDownloadDXTemplate) {
      TimeProfileUtil.report(mBizName);
      ObleVioTimeProfileUtil.endStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_render, "");
      ObleVioTimeProfileUtil.endStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_finish, "");
    }

    if (mRecyclerView != null && mRecyclerView.getViewTreeObserver() != null) {
      // A one-shot listener: it removes itself on the first global layout and then sends initial
      // display and dismiss events once positions are known. Each rebuild adds a new one.
      mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @TargetApi(16)
        @Override
        public void onGlobalLayout() {
          try {

            if (mRecyclerView.getViewTreeObserver() != null) {
              mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            initComponentVisibility();

          } catch (Throwable e) {

            UnifyLog.log(getBizName(), "ViewEngine", "组件是否显示初始化", e.getMessage());
          }
        }
      });
    }
  }

  private void downloadTemplates() {
    ObleVioTimeProfileUtil.startStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_find_template, "");
    TemplateTrackUtil.trackFindTemplate(getBizName(), null);
    //混杂在DX组件中的模版
    List<TemplateInfo> mixDXTemplateList = mDataSource.getDynamicTemplateList();
    // Groups templates by container type and skips "native". For example, types [dinamic, native,
    // dinamic] give one download call with two templates. A null type is grouped under a null key.
    Iterator<TemplateInfo> iterator = mixDXTemplateList.iterator();
    Map<String, List<TemplateInfo>> requireDownloadTemplateMap = new HashMap<>();
    while (iterator.hasNext()) {
      TemplateInfo t = iterator.next();
      String name = t.containerType;
      if (TextUtils.equals("native", name)) {
        continue;
      }
      if (requireDownloadTemplateMap.containsKey(name)) {
        List<TemplateInfo> templates = requireDownloadTemplateMap.get(name);
        templates.add(t);
      } else {
        List<TemplateInfo> templates =  new ArrayList<>();
        templates.add(t);
        requireDownloadTemplateMap.put(name, templates);
      }
    }
    if (!requireDownloadTemplateMap.isEmpty()) {
      //如果有dx类型的模板待下载
      Set<Map.Entry<String, List<TemplateInfo>>> entries = requireDownloadTemplateMap.entrySet();
      // One download call per container type; each call shares the inner listener, which forwards
      // results and tracks them.
      for (Map.Entry<String, List<TemplateInfo>> e : entries) {
        mTemplateProviderManager.downloadTemplates(e.getKey(), e.getValue(), mInnerDXTemplateDownloadListener);
      }
    }
    ObleVioTimeProfileUtil.endStage(ObleVioTimeProfileUtil.PPStage.oblevio_load_find_template, "");
  }


  private void initComponentVisibility() {
    // Sends initial events. Body index i is compared with adapter positions, and the header count
    // is not subtracted. With first 0, last 3 and a body of 6, indices 0 to 3 get display and 4
    // and 5 get dismiss.
    if (FeatureSwitchUtil.isStickyAndVisibilityDisabled()) {
      return;
    }
    if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }
    List<IDMComponent> body = mDataSource.getBodyList();
    if (body == null) {
      return;
    }
    LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    int position = lm.findFirstVisibleItemPosition();
    int lastPosition = lm.findLastVisibleItemPosition();
    for (int i = 0; i < body.size(); i++) {
      if (i >= position && i <= lastPosition) {
        onComponentDisplay(body.get(i));
      } else {
        onComponentDismiss(body.get(i));
      }
    }
  }

  /**
   * 按组件key更新数据并重建body
   */
  public void rebuildComponent(String componentKey, JSONObject updateCardMap) {
    // Merges every entry of updateCardMap into the data of each body component whose key equals
    // componentKey, then rebuilds the whole body. Body component keys and updateCardMap must be
    // non-null.
    List<IDMComponent> bodyCopyList = mDataSource.getBodyList();
    for (IDMComponent component : bodyCopyList) {
      if (component.getKey().equals(componentKey)) {
        for (Map.Entry<String, Object> entry : updateCardMap.entrySet()) {
          String key = entry.getKey();
          component.getData().put(key, updateCardMap.get(key));
        }
      }
    }
    rebuildBody();
  }

  private void rebuildHeader() {
    if (mHeaderView == null) {
      return;
    }
    // Old views and holders are dropped first, so an empty header list leaves the header empty.
    if (mHeaderView.getChildCount() > 0) {
      mHeaderView.removeAllViews();
    }

    if (mHeaderViewHolders.size() > 0) {
      mHeaderViewHolders.clear();
    }

    List<IDMComponent> tempHeaderList = mDataSource.getHeaderList();
    if (tempHeaderList == null || tempHeaderList.isEmpty()) {
      return;
    }
    IDMComponent pendingStickyComponent = null;

    for (IDMComponent component : tempHeaderList) {
      int                  pos = mViewHolderProviderManager.getItemViewType(component);
      RecyclerViewHolder holder = mViewHolderProviderManager.createViewHolder(mHeaderView, pos);
      View                 view = holder.itemView;
      // With header clips on, a holder is kept and bound only when its view is non-null, and
      // clipping is set before the view is added. With clips off, binding happens even when the
      // view is null.
      if (FeatureSwitchUtil.isHeaderClipsEnabled()) {
        if (view != null) {
          mHeaderViewHolders.add(holder);
          mViewHolderProviderManager.bindViewHolder(holder, component);
          dealClipsToBounds(view, component);
          mHeaderView.addView(view);
        }
      } else {
        if (view != null) {
          mHeaderView.addView(view);
          mHeaderViewHolders.add(holder);
        }
        mViewHolderProviderManager.bindViewHolder(holder, component);
      }

      // 单独处理吸顶组件
      if (component == mStickyComponentInHeader) {
        mStickyHolderInHeader = holder;
        // A status of 0 defers the component, which is rewritten and hidden after the loop. Any
        // other status marks it initially visible, and scrolling then leaves it alone.
        if (component.getStatus() == 0) {
          pendingStickyComponent = component;
        } else {
          mStickyComponentInitVisible = true;
        }
      }
    }
    // Runs after the loop, so every header holder exists when refreshComponents rebinds the header
    // by index.
    if (pendingStickyComponent != null) {
      modifyStickyStatus(pendingStickyComponent);
      // 默认隐藏
      hideStickyView(mStickyHolderInHeader);
    }
  }

  private void onComponentDisplay(IDMComponent component) {
    // Dispatches the fields of each "display" event to the event's "target". A component with no
    // event map or no display events sends nothing.
    if (component.getEventMap() == null) {
      return;
    }
    List<IDMEvent> displayEvents = component.getEventMap().get("display");
    if (displayEvents == null) {
      return;
    }
    for (IDMEvent event : displayEvents) {
      JSONObject fields = event.getFields();
      if (fields != null) {
        String target = fields.getString("target");
        messageManager.dispatch(target, fields);
      }
    }
  }

  private void onComponentDismiss(IDMComponent component) {
    // Mirrors onComponentDisplay with the "dismiss" events.
    if (component.getEventMap() == null) {
      return;
    }
    List<IDMEvent> displayEvents = component.getEventMap().get("dismiss");
    if (displayEvents == null) {
      return;
    }
    for (IDMEvent event : displayEvents) {
      JSONObject fields = event.getFields();
      if (fields != null) {
        String target = fields.getString("target");
        messageManager.dispatch(target, fields);
      }
    }
  }

  private void rebuildFooter() {
    //获取数据源，初始化悬浮区域数据

    if (mFooterView == null) {
      return;
    }

    // Clears the old footer views and holders first, so refreshFooter's index pairing matches the
    // list built here.
    if (mFooterView.getChildCount() > 0) {
      mFooterView.removeAllViews();
    }

    if (mFooterViewHolders.size() > 0) {
      mFooterViewHolders.clear();
    }

    List<IDMComponent> tempFooterList = mDataSource.getFooterList();
    if (tempFooterList == null || tempFooterList.size() <= 0) {
      return;
    }

    //构造Footer中的视图
    for (IDMComponent component : tempFooterList) {
      int                  pos = mViewHolderProviderManager.getItemViewType(component);
      RecyclerViewHolder holder = mViewHolderProviderManager.createViewHolder(mFooterView, pos);
      View                 view = holder.itemView;
      if (view != null) {
        mFooterView.addView(view);
        mFooterViewHolders.add(holder);
      }
      mViewHolderProviderManager.bindViewHolder(holder, component);

      // 单独处理吸顶组件
      if (component == mStickyComponentInFooter) {
        mStickyHolderInFooter = holder;
        // 默认隐藏
        hideStickyView(holder);
      }
    }
  }

  private void rebuildBody() {
    final List<IDMComponent> bodyList = mDataSource.getBodyList();
    // 只有DxContainer的时候是直接加载根view上
    if (bodyList.size() == 1 && mDxRootViewContainer != null) {
      if (mDxRootViewContainer != null && mDataSource != null) {
        // If the container is not measured yet, it renders now and again on the first layout
        // change, with the body list current at that time; that listener then removes itself.
        if (mDxRootViewContainer.getMeasuredWidth() == 0 || mDxRootViewContainer.getMeasuredHeight() == 0) {
          mDxRootViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
              rebuildBodyContainer(mDataSource.getBodyList());
              mDxRootViewContainer.removeOnLayoutChangeListener(this);
            }
          });
        }

        rebuildBodyContainer(bodyList);
      }
    } else {
      // A custom layout receives the whole DataSource; otherwise the adapter gets the body list.
      // In both cases mAdapter is then notified, and with a custom layout that is the extend's
      // adapter.
      if (mILayoutExtend != null && mILayoutExtend.useCustomLayout()) {
        mILayoutExtend.rebuildBody(mDataSource);
      } else {
        mAdapter.setData(bodyList);
      }


      mViewHolderProviderManager.setFixContainerHeight(fixContainerHeight);
      mAdapter.notifyDataSetChanged();
    }
  }

  private void rebuildBodyContainer(List<IDMComponent> bodyList) {
    // Shows the root container and hides the RecyclerView, so a RecyclerView must also have been
    // bound. Only the first body component is rendered, but the provider receives the full list.
    mDxRootViewContainer.setVisibility(View.VISIBLE);
    mRecyclerView.setVisibility(View.GONE);
    mDxRootViewContainer.removeAllViews();
    mRootDxContainerViewHolder = null;

    final IDMComponent component = bodyList.get(0);
    if (component == null) {
      return;
    }
    mViewHolderProviderManager.setBodyComponents(bodyList);
    mViewHolderProviderManager.setFixContainerHeight(fixContainerHeight);
    // Pre-rendering happens only when setPreRenderDXTemplate(true) was called.
    if (isPreRenderDXTemplate() && null != mViewHolderProviderManager) {
      mViewHolderProviderManager.preRenderTemplates(bodyList);
    }

    final int                  viewType = mViewHolderProviderManager.getItemViewType(component);
    final RecyclerViewHolder holder   = mViewHolderProviderManager.createViewHolder(mDxRootViewContainer, viewType);
    final View                 view     = holder.itemView;
    if (view != null) {
      mDxRootViewContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      mRootDxContainerViewHolder = holder;
    }
    mViewHolderProviderManager.bindViewHolder(holder, component);

    // Records the view under its view type so that postMessageToDxComponent can reach it.
    addViewByComponent(viewType, holder.itemView);

    //处理容器onRootViewAppear
    mPelriToEngineManager.getRouter().getEngine().onRootViewAppear((DXRootView) holder.itemView);
  }

  private void rebuildBackground() {
    // Clears the background each time; a missing background component leaves it empty and the
    // holder null.
    if (mBackgroundView == null || mDataSource == null) {
      return;
    }
    mBackgroundView.removeAllViews();
    mBackgroundViewHolder = null;

    IDMComponent component = mDataSource.getBackgroundComponent();
    if (component == null) {
      return;
    }
    int                  pos = mViewHolderProviderManager.getItemViewType(component);
    RecyclerViewHolder holder = mViewHolderProviderManager.createViewHolder(mBackgroundView, pos);
    View                 view = holder.itemView;
    if (view != null) {
      mBackgroundView.addView(view);
      mBackgroundViewHolder = holder;
    }
    mViewHolderProviderManager.bindViewHolder(holder, component);
  }

  /**
   * 重新刷新数据
   *
   * @param flag
   */
  public void refresh(int flag) {
    // Rebinds existing holders without creating new ones; the body is refreshed through
    // notifyDataSetChanged. rebuild must have built the header and footer first.
    UnifyLog.log(getModuleName(), TAG, "refresh");
    if ((flag & HEADER) != 0) {
      refreshHeader();
    }
    if ((flag & BODY) != 0) {
      refreshBody();
    }
    if ((flag & FOOTER) != 0) {
      refreshFooter();
    }
    if ((flag & BACKGROUND) != 0) {
      refreshBackground();
    }
    if ((flag & STICKY_TOP) != 0) {
      if (stickyTop != null) {
        stickyTop.refreshView();
      }
    }
    if ((flag & STICKY_BOTTOM) != 0) {
      if (stickyBottom != null) {
        stickyBottom.refreshView();
      }
    }
  }

  /**
   * Pairs header component i with holder i. The header list must be no longer than the holder list
   * from the last rebuildHeader, or get throws IndexOutOfBoundsException.
   */
  private void refreshHeader() {
    List<IDMComponent> header = mDataSource.getHeaderList();
    for (int i = 0; i < header.size(); i++) {
      RecyclerViewHolder holder = mHeaderViewHolders.get(i);
      IDMComponent         component = header.get(i);
      mViewHolderProviderManager.bindViewHolder(holder, component);
    }
  }

  private void refreshFooter() {
    List<IDMComponent> footer = mDataSource.getFooterList();
    for (int i = 0; i < footer.size(); i++) {
      RecyclerViewHolder holder = mFooterViewHolders.get(i);
      IDMComponent         component = footer.get(i);
      mViewHolderProviderManager.bindViewHolder(holder, component);
    }
  }

  private void refreshBody() {
    mAdapter.notifyDataSetChanged();
  }

  private void dealClipsToBounds(View view, IDMComponent component) {
    if (!(view instanceof ViewGroup)) {
      return;
    }
    // Clipping stays on unless the fields hold dxStyleClipsToBounds. A false value turns off child
    // and padding clipping and makes the view's height WRAP_CONTENT.
    boolean clipsToBounds = true;
    if (component != null) {
      if (component.getFields() != null) {
        if (component.getFields().containsKey("dxStyleClipsToBounds")) {
          clipsToBounds = component.getFields().getBooleanValue("dxStyleClipsToBounds");
        }
      }
    }
    ViewGroup viewGroup = (ViewGroup) view;
    viewGroup.setClipChildren(clipsToBounds);
    viewGroup.setClipToPadding(clipsToBounds);
    if (clipsToBounds == false) {
      viewGroup.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
  }

  private void refreshBackground() {
    // Rebinds only when both a background component and a holder built by rebuildBackground exist.
    IDMComponent otherComponent = mDataSource.getBackgroundComponent();
    if (otherComponent != null && mBackgroundViewHolder != null) {
      mViewHolderProviderManager.bindViewHolder(mBackgroundViewHolder, otherComponent);
    }
  }

  /**
   * 刷新部分数据
   *
   * @param components
   */
  public void refreshComponents(List<IDMComponent> components) {
    // Requires a LinearLayoutManager. A mismatch between adapter size and body size means the
    // views are stale, so it rebuilds every region instead of refreshing only the given
    // components.
    if (components == null) {
      return;
    }
    if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }
    List<IDMComponent> body = mDataSource.getBodyList();
    if (mAdapter.getData().size() != body.size()) {
      UnifyLog.log(getBizName(), TAG, "refreshComponents，差量刷新容器数据与最新数据源数据不匹配！");
      rebuild(ViewEngine.HEADER | ViewEngine.BODY | ViewEngine.FOOTER  |
          ViewEngine.STICKY_BOTTOM
          | ViewEngine.STICKY_TOP
          | ViewEngine.BACKGROUND);
      return;
    }
    mAdapter.setData(body);
    List<IDMComponent> headers      = mDataSource.getHeaderList();
    List<IDMComponent> footers      = mDataSource.getFooterList();
    List<IDMComponent> stickyTops   = mDataSource.getStickyTopList();
    List<IDMComponent> stickyBottoms = mDataSource.getStickyBottomList();
    IDMComponent         background     = mDataSource.getBackgroundComponent();
    boolean              refreshHeader  = false;
    boolean              refreshFooter  = false;
    boolean              refreshTop     = false;
    boolean              refreshBottom  = false;
    boolean              refreshBgRoot  = false;
    List<Integer>        indesList      = new ArrayList<>();
    // Collects body indices and marks the other regions that hold any of the given components; a
    // component can mark more than one region.
    for (IDMComponent component : components) {
      if (body.contains(component)) {
        indesList.add(body.indexOf(component));
      }
      if (headers.contains(component)) {
        refreshHeader = true;
      }
      if (footers.contains(component)) {
        refreshFooter = true;
      }
      if (background != null) {
        if (component == background) {
          refreshBgRoot = true;
        }
      }
      if (stickyTops != null && stickyTops.contains(component)) {
        refreshTop = true;
      }
      if (stickyBottoms != null && stickyBottoms.contains(component)) {
        refreshBottom = true;
      }
    }
    if (!indesList.isEmpty()) {
      Collections.sort(indesList);
      // Example: indices [5, 2, 3] sort to 2..5. With no header count the range starts at 2 with a
      // length of 4. With a header count of 1 and a body of 10, 2 + 4 < 11, so the length becomes
      // 5.
      int headerCount = indesList.get(0);
      int bodyCount   = indesList.get(indesList.size() - 1) - indesList.get(0);
      if (mHeaderViewCount > 0) {
        if (headerCount + (bodyCount + 1) < body.size() + mHeaderViewCount) {
          mAdapter.notifyItemRangeChanged(headerCount, (bodyCount + 1) + mHeaderViewCount);
        } else {
          mAdapter.notifyItemRangeChanged(headerCount, (bodyCount + 1));
        }
      } else {
        mAdapter.notifyItemRangeChanged(headerCount, bodyCount + 1);
      }
    }
    // Only the regions found above are refreshed; a flag of 0 logs and does nothing else.
    int flag = (refreshHeader ? HEADER : NONE)
        | (refreshFooter ? FOOTER : NONE)
        | (refreshTop ? STICKY_TOP : NONE)
        | (refreshBottom ? STICKY_BOTTOM : NONE)
        | (refreshBgRoot ? BACKGROUND : NONE);
    refresh(flag);
  }

  public RecyclerViewAdapter getAdapter() {
    return mAdapter;
  }

  public DataSource getDataSource() {
    return mDataSource;
  }

  public ViewHolderProviderManager getViewHolderProviderManager() {
    return mViewHolderProviderManager;
  }

  public PelriToEngineHolder getPelriToEngineManager() {
    return mPelriToEngineManager;
  }

  public RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  /**
   * onResume, onPause and onCreate notify the debug tool only in debug mode.
   */
  public void onResume() {
    mResumed = true;
    if (ConfigSwitchHelper.isDebugEnabled(mContext)) {
      UltronDebugFetcher.getUltronDebug(mModuleName).onResume();
    }
  }

  public void onPause() {
    mResumed = false;
    if (ConfigSwitchHelper.isDebugEnabled(mContext)) {
      UltronDebugFetcher.getUltronDebug(mModuleName).onPause();
    }
    // When the pause-report switch is on, each pause reports the page through
    // PageLifecycleReporter.
    if (FeatureSwitchUtil.isPauseReportEnabled()) {
      PageLifecycleReporter.report(mContext, getBizName());
    }
  }

  public void onCreate() {
    if (ConfigSwitchHelper.isDebugEnabled(mContext)) {
      UltronDebugFetcher.getUltronDebug(mModuleName).onCreate();
    }
  }

  public void destroy() {
    // Clears the recorded views and destroys both managers. perfOpt is released only when it is
    // set, and debug hooks are unregistered in debug mode.
    mResumed = false;
    mComponentViewMap.clear();

    if (mViewHolderProviderManager != null) {
      mViewHolderProviderManager.destroy();
    }

    if (perfOpt != null) {
      perfOpt.release();
    }

    if (ConfigSwitchHelper.isDebugEnabled(mContext)) {
      UnifyLog.unregisterLogCallback(mModuleName);
      UltronDebugFetcher.getUltronDebug(mModuleName).destroy();
    }

    if (mTemplateProviderManager != null) {
      mTemplateProviderManager.destroy();
    }
  }

  public void setDowngradeSupport(IDowngradeSupport downgradeSupport) {
    registerService(IDowngradeSupport.class, downgradeSupport);
  }

  @Override
  public <T> T getService(@NonNull Class<T> clazz) {
    // Returns null when nothing is registered for the class; a non-null value is cast to the
    // requested type.
    Object service = mServiceMap.get(clazz);
    if (service != null) {
      return clazz.cast(service);
    }
    return null;
  }

  @Override
  public <T> void registerService(@NonNull Class<T> clazz, @NonNull T service) {
    // A later registration for the same class replaces the earlier one.
    mServiceMap.put(clazz, service);
  }

  public void registerViewRenderErrorListener(ViewRenderErrorListener listener) {
    registerService(ViewRenderErrorListener.class, listener);
  }

  public void setUseRenderErrorAlert(boolean useRenderErrorAlert) {
    // Static, so this setting changes the value returned to every engine.
    mUseRenderErrorAlert = useRenderErrorAlert;
  }

  public boolean getUseRenderErrorAlert() {
    return mUseRenderErrorAlert;
  }

  public void setBodyViewHeaderCount(int headerViewCount) {
    // Must match the number of adapter items ahead of the body, or the insert, remove and refresh
    // ranges point at the wrong items.
    this.mHeaderViewCount = headerViewCount;
  }

  /**
   * Must be set before rebuildHeader, which finds the sticky component by identity and keeps its
   * holder.
   */
  public void setHeaderStickyInfo(int rawComponentIndexForHeader, IDMComponent stickyComponentInHeader) {
    this.mRawComponentIndexForHeader = rawComponentIndexForHeader;
    this.mStickyComponentInHeader = stickyComponentInHeader;
  }

  public void setFooterStickyInfo(int rawComponentIndexForFooter, IDMComponent stickyComponentInFooter) {
    this.mRawComponentIndexForFooter = rawComponentIndexForFooter;
    this.mStickyComponentInFooter = stickyComponentInFooter;
  }

  /**
   * Positions are adapter positions used directly as body indices. Display events are sent before
   * dismiss events, and the stored window is updated last.
   */
  private void handleVisibilityChangedComponent(LinearLayoutManager lm, int dy) {
    if (FeatureSwitchUtil.isStickyAndVisibilityDisabled()) {
      return;
    }

    List<IDMComponent> body = mDataSource.getBodyList();
    if (body == null) {
      return;
    }

    int firstVisiblePosition = lm.findFirstVisibleItemPosition();
    int lastVisiblePosition = lm.findLastVisibleItemPosition();

    List<IDMComponent> hideComponents = null;
    List<IDMComponent> showComponents = null;
    // Diffs the old and new visible windows. Example: old 0..4 and new 2..6 dismiss indices 0 and
    // 1, then display 5 and 6. Indices outside the body are dropped.
    if (oldFirstPosition > firstVisiblePosition) {
      showComponents = new ArrayList<>();
      for (int i = firstVisiblePosition; i < oldFirstPosition; i++) {
        if (i >= 0 && i < body.size()) {
          showComponents.add(body.get(i));
        }
      }
    } else if (oldFirstPosition < firstVisiblePosition) {
      hideComponents = new ArrayList<>();
      for (int i = oldFirstPosition; i < firstVisiblePosition; i++) {
        if (i >= 0 && i < body.size()) {
          hideComponents.add(body.get(i));
        }
      }
    }

    if (oldLastPosition < lastVisiblePosition) {
      if (showComponents == null) {
        showComponents = new ArrayList<>();
      }
      for (int i = oldLastPosition + 1; i <= lastVisiblePosition; i++) {
        if (i >= 0 && i < body.size()) {
          showComponents.add(body.get(i));
        }
      }
    } else if (oldLastPosition > lastVisiblePosition) {
      if (hideComponents == null) {
        hideComponents = new ArrayList<>();
      }
      for (int i = lastVisiblePosition + 1; i <= oldLastPosition; i++) {
        if (i >= 0 && i < body.size()) {
          hideComponents.add(body.get(i));
        }
      }
    }

    if (showComponents != null) {
      for (IDMComponent component : showComponents) {
        onComponentDisplay(component);
      }
    }

    if (hideComponents != null) {
      for (IDMComponent component : hideComponents) {
        onComponentDismiss(component);
      }
    }

    oldFirstPosition = firstVisiblePosition;
    oldLastPosition = lastVisiblePosition;
  }

  private void showStickyView(RecyclerViewHolder holder) {
    // A null holder or a null itemView is ignored, so the sticky toggles are harmless when no
    // sticky component was set.
    if (holder != null && holder.itemView != null) {
      holder.itemView.setVisibility(View.VISIBLE);
    }

  }

  private void hideStickyView(RecyclerViewHolder holder) {
    if (holder != null && holder.itemView != null) {
      holder.itemView.setVisibility(View.GONE);
    }
  }

  private void modifyStickyStatus(IDMComponent component) {
    // Writes "normal" into the component's status and refreshes it alone. Because it is a header
    // component, refreshComponents sets HEADER and rebinds every header holder.
    Map    data = component.getData();
    data.put("status", "normal");

    List<IDMComponent> list = new ArrayList<>();
    list.add(component);

    refreshComponents(list);
  }

  /*
   * 根据类型处理message
   * update 更新组件
   */
  private void handleMessage(IDMComponent component, Object msg) {

    // A JSONObject message goes to the update path. A Map message looks up the receiver's field
    // entry keyed by the poster's key, taken from "postModel". That entry's "type" picks the
    // listener, which receives the entry's "fields".
    if (msg instanceof JSONObject) {
      handleUpdateMessage(component, (JSONObject) msg);
    } else if (msg instanceof Map) {
      try {
        Map          msgMap         = (Map) msg;
        JSONObject child          = ComponentFieldsUtil.getFields(component);
        if (child == null) {
          return;
        }
        IDMComponent  postComponent = (IDMComponent) msgMap.get("postModel");
        JSONObject fm            = child.getJSONObject(postComponent.getKey());
        if (fm == null) {
          return;
        }
        String                        type             = fm.getString("type");
        if (TextUtils.isEmpty(type)) {
          return;
        }
        IDMComponentChangedListener listener         = componentChangedListenerMap.get(type);
        if (listener != null) {
          listener.onIDMComponentChanged(component, postComponent, fm.getJSONObject("fields"));
        }
      } catch (Throwable e) {
        UnifyLog.log(getBizName(), "ViewEngine", e.toString());
      }
    }
  }

  private void handleUpdateMessage(IDMComponent component, JSONObject msg) {
    // Only "updateItem" messages sent to sticky top or sticky bottom components are handled. The
    // "message" object is merged into the component data and written back, and only that sticky
    // region is refreshed.
    String type = msg.getString("type");
    if (TextUtils.equals(type, "updateItem")) {
      String cname = ParseModule.getComponentPosition(component);
      if (TextUtils.equals(cname, "stickyTop") || TextUtils.equals(cname, "stickyBottom")) {
        JSONObject child = msg.getJSONObject("message");
        if (child != null) {
          JSONObject data = component.getData();
          if (data != null) {
            data.putAll(child);
            component.writeBackData(data, false);
          }
        }

        if (TextUtils.equals(cname, "stickyTop")) {
          refresh(STICKY_TOP);
        } else if (TextUtils.equals(cname, "stickyBottom")) {
          refresh(STICKY_BOTTOM);
        }
      }
    }
  }

  public MessageManager getMessageManager() {
    return messageManager;
  }

  private void registerIDMComponentChangedListeners() {
    // Built-in listeners that handleMessage selects by the "type" value; callers can replace them
    // under the same types.
    registerIDMComponentChangedListener("check_mutex", new CheckMutexListener());
    registerIDMComponentChangedListener("check_hidden", new CheckHiddenListener());
  }

  public void registerIDMComponentChangedListener(String type, IDMComponentChangedListener listener) {
    // An empty type or a null listener is ignored; an existing type is replaced.
    if (!TextUtils.isEmpty(type) && listener != null) {
      componentChangedListenerMap.put(type, listener);
    }
  }

  /**
   * 注册native View holder 创建逻辑
   * 
   * @param type
   * @param creator
   */
  public void registerNativeViewHolderCreator(String type, IViewHolderCreator creator) {
    mViewHolderProviderManager.registerNativeViewHolderCreator(type, creator);
  }

  public void addViewHolderProvider(String type, IViewHolderProvider provider) {
    mViewHolderProviderManager.addViewHolderProvider(type, provider);
  }

  public IDMComponentChangedListener idmComponentChangedListener(String type) {
    return componentChangedListenerMap.get(type);
  }

  /**
   * Registers one channel per component with a non-empty key, named after that key. Incoming
   * messages are handled here before the base channel sees them, and errors are logged. Each
   * setDataSource registers channels again.
   */
  private void setupMessageChannel(List<IDMComponent> components) {
    if (components == null) {
      return;
    }
    for (final IDMComponent c : components) {
      String type = c.getKey();
      if (TextUtils.isEmpty(type)) {
        continue;
      }
      Channel o = new Channel(type, messageManager) {
        @Override
        public void onMessage(Object msg) {
          try {
            ViewEngine.this.handleMessage(c, msg);
            super.onMessage(msg);
          } catch (Throwable e) {
            UnifyLog.log(ViewEngine.this.getBizName(), "ViewEngine", "onMessage", e.getMessage());
          }

        }
      };
      c.setMessageChannel(o);
      messageManager.register(o);
    }

  }

  /**
   * ds and its DmContext must be non-null. fixContainerHeight changes only when global contains
   * "fixHeight", so otherwise it keeps its previous value.
   */
  public void setDataSource(DataSource ds) {
    mDataSource = ds;
    if (mDataSource.getDmContext().getGlobal() != null) {
      // 如果global里面有fixHeight字段 取global字段
      if (mDataSource.getDmContext().getGlobal().containsKey("fixHeight")) {
        fixContainerHeight = mDataSource.getDmContext().getGlobal().getBooleanValue("fixHeight");
      }
    }
    try {
      setupMessageChannel(mDataSource.getAllComponents());
    } catch (Throwable e) {
      UnifyLog.log(getBizName(), "ViewEngine", "setDataSource", e.getMessage());
    }
    if (sWriteRenderData) {
      RenderDataWriter.write(mDataSource, mContext);
    }
  }

  public boolean isUsePipelineCache() {
    return usePipelineCache;
  }

  public String getImgBizName() {
    return imgBizName;
  }

  public int getImgBizCode() {
    return imgBizCode;
  }

  public int getMarkType() {
    return mMarkType;
  }

  public String getBizName() {
    return mBizName;
  }

  public String getModuleName() {
    return mModuleName;
  }

  public Context getContext() {
    return mContext;
  }

  public int getContainerRefreshType() {
    return containerRefreshType;
  }

  public PerfOptimizer getPerfOpt() {
    return perfOpt;
  }

  /**
   * A later bridge registered under the same key replaces the earlier one.
   */
  public void registerWebBridge(String key, IWebEventBridge bridge) {
    if (mWebBridgeMap == null) {
      mWebBridgeMap = new HashMap<>();
    }
    mWebBridgeMap.put(key, bridge);
  }

  public IWebEventBridge getWebBridge(String key) {
    if (mWebBridgeMap != null) {
      return mWebBridgeMap.get(key);
    }
    return null;
  }

  public boolean isNeedDownloadDXTemplate() {
    return this.needDownloadDXTemplate;
  }

  /**
   * When true, rebuild skips its profile report and the closing of the load stages.
   */
  public void setNeedDownloadDXTemplate(boolean needDownloadDXTemplate) {
    this.needDownloadDXTemplate = needDownloadDXTemplate;
  }

  /**
   * Receives every download result through the inner listener before tracking; null stops the
   * forwarding.
   */
  public void setDinamicTemplateDownloaderCallback(@Nullable TemplateDownloadListener listener) {
    this.mDinamicTemplateDownloadListener = listener;
  }

  /**
   * Called in the constructor before the engine holder exists. A null entry leaves the pipeline
   * and image values at their defaults, and the later setters can still override them.
   */
  private void parseDxConfig(@Nullable ConfigEntry entry) {

    if (entry == null) {
      return;
    }

    this.usePipelineCache = entry.isEnabled();
    this.imgBizName = entry.getName();
    this.imgBizCode = entry.getVersion();
  }

  /**
   * Providers are keyed by container type, which is the same key downloadTemplates groups
   * templates by.
   */
  public void registerTemplateService(String containerType, ITemplateProvider provider) {
    mTemplateProviderManager.registerTemplateProvider(containerType, provider);
  }

  /**
   * 设置组件生命周期回调
   */
  public void setComponentLifecycleCallback(ComponentLifecycleCallback callback) {
    // The callback is stored on the view holder provider manager.
    mViewHolderProviderManager.setComponentLifecycleCallback(callback);
  }

  public boolean isPreRenderDXTemplate() {
    return preRenderDXTemplate;
  }

  public void setPreRenderDXTemplate(boolean preRenderDXTemplate) {
    this.preRenderDXTemplate = preRenderDXTemplate;
  }



  public void registerDynamicEventListener(OnDynamicEventListener listener) {
    registerService(OnDynamicEventListener.class, listener);
  }

  public TemplateProviderManager getTemplateProviderManager() {
    return mTemplateProviderManager;
  }

  /**
   * Only stored and exposed here.
   */
  public boolean isNotContainerReuse() {
    return mNotContainerReuse;
  }

  public void setNotContainerReuse(boolean notContainerReuse) {
    this.mNotContainerReuse = notContainerReuse;
  }

  public Map<String, Object> getDinamicContextMap() {
    return mDinamicContextMap;
  }

  public boolean isEnableTextSizeStrategy() {
    return enableTextSizeStrategy;
  }

  /**
   * An empty key is ignored. Any other key, including KEY_VIEW_ENGINE, overwrites an existing
   * entry.
   */
  public void addDinamicContextData(String key, Object value) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    mDinamicContextMap.put(key, value);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards the result to listeners in registration order; the list accepts duplicates, so a
    // listener added twice is called twice.
    for (OnActivityResultListener onActivityResultListener : onActivityResultListeners) {
      onActivityResultListener.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void registerOnActivityResultListeners(OnActivityResultListener onActivityResultListener) {
    if (onActivityResultListener != null) {
      onActivityResultListeners.add(onActivityResultListener);
    }
  }

  public void unRegisterOnActivityResultListeners(OnActivityResultListener onActivityResultListener) {
    if (onActivityResultListener != null) {
      onActivityResultListeners.remove(onActivityResultListener);
    }
  }

  public void addOnScrollChangeListener(RecyclerView.OnScrollListener onScrollListener) {
    // These listeners are called only from the scroll listener that a bind method installs, ahead
    // of the sticky handling; this class offers no way to remove them.
    mOnScrollListeners.add(onScrollListener);
  }

}
