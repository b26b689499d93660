/*
 * Renders one dynamic template into a frame layout and also serves as a hybrid container whose
 * web-oriented callbacks do nothing. onInitView builds and configures the engine, starts observing
 * the view model, then asks it to parse the "data" argument. The observer keeps the first parsed
 * cell and either renders a cached template or starts a download; the engine's notification
 * listener renders once the download or update arrives, or reports the failure. renderDX picks a
 * size or waits for layout, and realRender does the actual render, shows the container and sets
 * loadComplete. Every load step, success and failure goes to the parent fragment through optional
 * listener interfaces, and lifecycle callbacks are forwarded to the engine.
 */
package com.gallafen.pelrito

import android.net.http.SslError
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.container.IHybridContainer
import com.gallafen.pelrito.ability.DiabloEventAbility
import com.gallafen.pelrito.ability.DiabloMtopAbility
import com.gallafen.pelrito.ability.TryNextAbility
import com.gallafen.pelrito.api.DinamicLoadListener
import com.gallafen.pelrito.api.DinamicLoadStepListener
import com.gallafen.pelrito.bean.DXItemCell
import com.gallafen.pelrito.event.JymDXEventHandler
import com.gallafen.pelrito.parser.DXDataParserDiabloStatusHight
import com.gallafen.pelrito.parser.DXDataParserScreenHeight
import com.gallafen.pelrito.parser.DXDataParserUrlgetsize
import com.gallafen.pelrito.viewmodel.DinamicViewModel
import com.r2.diablo.base.webview.IWebViewSslErrorHandler
import com.taobao.android.dinamic.tempate.DTemplateManager
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DXRenderOptions
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.monitor.DXAppMonitor
import com.taobao.android.dinamicx.template.utils.DXHashUtil
import com.taobao.android.dinamicx.view.DXNativeAutoLoopRecyclerView
import app.template.TemplateInfo
import AppLog.Logger3

/**
 * Hybrid-container host that renders one PelriTo template, taken from the "data" argument, into
 * R.id.container and reports each load step to the parent fragment.
 */
class DinamicFrameLayoutFragment : BaseBizRootViewFragment(), IHybridContainer {

    /**
     * Built with NewInstanceFactory; it turns the "data" string into the cell list that
     * initObserve consumes.
     */
    private val viewModel by viewModels<DinamicViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Stays null until initDX runs; every later call uses a safe call, so calls made before that
     * are skipped.
     */
    private var pelriToEngine: DinamicXEngine? = null

    /**
     * Kept across renders while its template identifier matches the current cell; renderDX
     * replaces it otherwise.
     */
    private var dxRootView: DXRootView? = null

    /**
     * Name, version and URL passed to parent listeners; it is null until a parse result arrives,
     * so earlier steps report null.
     */
    private var dinamicTemplate: TemplateInfo? = null

    /**
     * First cell of the parse result; renderDX reports "template_current_data_null" while this is
     * still unset.
     */
    private var currentData: DXItemCell? = null

    /**
     * Set only at the end of realRender; it keeps appear and disappear calls from reaching the
     * engine before anything has rendered.
     */
    private var loadComplete = false

    init {
        // Page animation is turned off at construction, before any view exists.
        enableAnim(false)
    }

    /**
     * Walks the tree depth first and collects root plus every descendant that is an instance of
     * targetClass, subclasses included. The recursion passes the same list down, so one list
     * gathers the whole tree in pre-order. A null root returns the list unchanged, which is empty
     * when none was given.
     */
    private fun <V : View> findViewsByClass(root: View?, targetClass: Class<V>,
                                            outList: MutableList<V>? = null): List<V> {
        val list = outList ?: mutableListOf()
        return if (root != null) {
            if (targetClass.isInstance(root)) {
                @Suppress("UNCHECKED_CAST")
                list.add(root as V)
            }

            if (root is ViewGroup) {
                root.children.forEach {
                    findViewsByClass(it, targetClass, list)
                }
            }

            list
        } else {
            list
        }
    }

    /**
     * Has to run before initObserve delivers a result, because the observer fetches and downloads
     * templates through this engine.
     */
    private fun initDX() {
        val config = DXEngineConfig.Builder("jymall")
                .withDowngradeType(1)
                .withDXContainerBaseConfig(JymDXContainerBaseConfig(requireActivity(),
                        (parentFragment as? BaseBizRootViewFragment)?.lightStatusBar() == true))
                .build()

        val engine = DinamicXEngine(config).also { pelriToEngine = it }

        // Branches are checked in order: finished downloads, then update requests, then failures.
        // A result that has both finished and failed items takes only the first branch, and only
        // the first item of a list is logged.
        engine.registerNotificationListener { result ->
            if (result.finishedTemplateItems.size > 0) {
                // Elapsed time since initObserve started the download; for example, a start at
                // 1000 ms and a callback at 1450 ms gives 450.
                val time = SystemClock.uptimeMillis() - templateDownloadStartTime
                val item = result.finishedTemplateItems[0]
                if (item != null) {
                    Logger3.info("DinamicFragment 下载模版完成 $item, time=$time")
                    BizLogBuilder.createTech("dinamic_template_download_success")
                            .addArg("name", item.name)
                            .addArg("url", item.templateUrl)
                            .addArg("k1", item.version)
                            .addArg("duration", time)
                            .commit2()
                }

                dispatchOnTemplateDownloadSuccess(dinamicTemplate, time)

                // The downloaded template is now in the engine, so rendering the stored cell picks
                // it up.
                renderDX()
            } else if (result.templateUpdateRequestList.size > 0) {
                Logger3.info("DinamicFragment 模版刷新 ${result.templateUpdateRequestList[0]}")

                // Re-renders for an updated template; renderDX swaps the root view if the
                // identifier changed.
                renderDX()
            } else if (result.failedTemplateItems.size > 0) {
                val item = result.failedTemplateItems[0]
                if (item != null) {
                    Logger3.error("DinamicFragment 下载模版失败 $item")
                    BizLogBuilder.createTech("dinamic_template_download_failed")
                            .addArg("name", item.name)
                            .addArg("url", item.templateUrl)
                            .addArg("k1", item.version)
                            .commit2()
                }

                dispatchOnFail(dinamicTemplate, "template_download_failed", "template_download_failed")
            }
        }

        // Atomic events are keyed by fixed numeric keys; the first two abilities are built with
        // this fragment as their host, and TryNextAbility is not.
        engine.registAtomicEvent(-2781863398794399499L, DiabloMtopAbility.Builder(this))
        engine.registAtomicEvent(6677349506738662744L, DiabloEventAbility.Builder(this))

        engine.registAtomicEvent(5362926630435829893L, TryNextAbility.Builder())

        val eventHandler = JymDXEventHandler(this)
        // This handler's key is computed from a name, unlike the literal keys used for the other
        // registrations.
        engine.registerEventHandler(DXHashUtil.hash("jym_common_click"), eventHandler)

        engine.registerDataParser(-2428863244046679720L, DXDataParserUrlgetsize())
        engine.registerDataParser(493265608420540404L,
                DXDataParserDiabloStatusHight())
        engine.registerDataParser(-2779958080420666907L,
                DXDataParserScreenHeight())

        // Uses the same module name as the engine config, so the cache strategy applies to this
        // engine's templates.
        DTemplateManager.templateManagerWithModule("jymall")
            .setCacheStrategy(DTemplateManager.CacheStrategy.STRATEGY_DEFAULT)

        DXAppMonitor.setMonitorLevel(1)
    }

    /**
     * EXACTLY specs pin the template to the given size, so 1080×1920 lays it out at exactly
     * 1080×1920. A render error is only logged; the method still sets loadComplete, shows the
     * container and reports success.
     */
    private fun realRender(data: DXItemCell, width: Int, height: Int, time: Long) {
        dispatchStep(dinamicTemplate, "template_real_render")

        Logger3.info("DinamicFragment realRender, width=$width height=$height")
        val renderOptions = DXRenderOptions.Builder()
                .withObjectUserContext(null)
                .withWidthSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY))
                .withHeightSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
                .build()
        // Goes through a safe call; with no engine, result is null and the error branch is
        // skipped.
        val result = pelriToEngine?.renderTemplate(context, dxRootView, data.template,
                data.data, -1, renderOptions)

        Logger3.debug("DinamicFragment renderTemplate time=${SystemClock.uptimeMillis() - time} error=${result?.hasError()}")

        if (result?.hasError() == true) {
            val error = result.dxError

            Logger3.debug("DinamicFragment renderTemplate error=$error")

            BizLogBuilder.createTech("dinamic_template_render_error")
                    .addArg("name", data.template?.name)
                    .addArg("url", data.template?.templateUrl)
                    .addArg("k1", data.template?.version)
                    .addArg("message", error)
                    .commit2()
        }

        // This runs even when the render reported an error.
        loadComplete = true
        requireView().findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
        // Has an effect only if the page is in the foreground; otherwise onForeground triggers the
        // appear later.
        tryRootViewAppear()

        dispatchOnSuccess(dinamicTemplate)
    }

    /**
     * Uptime at the start of the latest download; it stays 0 until initObserve starts one.
     */
    private var templateDownloadStartTime = 0L

    private fun renderDX() {
        val time = SystemClock.uptimeMillis()
        dispatchStep(dinamicTemplate, "template_render_start")

        currentData?.let { data ->
            dxRootView?.apply {
                // A root view built for another template identifier is detached from its parent
                // and dropped, so a fresh view is created below.
                if (dxTemplateItem?.identifier != data.template?.identifier) {
                    (parent as? ViewGroup)?.removeView(this)
                    dxRootView = null
                }
            }

            if (dxRootView == null) {
                // The new root view is added to fill the container, so it matches the container's
                // size.
                dxRootView = pelriToEngine?.createView(context, data.template)?.result

                requireView().findViewById<FrameLayout>(R.id.container)
                        .addView(dxRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }

            // Sizes are tried in this order: the container's laid-out size, the root container's
            // laid-out size, the container's measured size, then the root container's measured
            // size. For example, a 0×0 container inside a 1080×2000 root container renders at
            // 1080×2000.
            val parentContainer: View? = mRootContainer
            val container = requireView().findViewById<FrameLayout>(R.id.container)

            if (container.width > 0 && container.height > 0) {
                Logger3.info("DinamicFragment renderDX, use container size")

                realRender(data, container.width, container.height, time)
            } else if (parentContainer?.width ?: 0 > 0 && parentContainer?.height ?: 0 > 0) {
                Logger3.info("DinamicFragment renderDX, use parent container size")

                realRender(data, parentContainer!!.width, parentContainer.height, time)
            } else if (container.measuredWidth > 0 && container.measuredHeight > 0) {
                Logger3.info("DinamicFragment renderDX, use container measured size")

                realRender(data, container.measuredWidth, container.measuredHeight, time)
            } else if (parentContainer?.measuredWidth ?: 0 > 0 && parentContainer?.measuredHeight ?: 0 > 0) {
                Logger3.info("DinamicFragment renderDX, use parent container measured size")

                realRender(data, parentContainer!!.measuredWidth, parentContainer.measuredHeight, time)
            } else {
                // With no usable size yet, the render is deferred to the next layout pass of the
                // container.
                Logger3.info("DinamicFragment renderDX, layout not ready...")
                dispatchStep(dinamicTemplate, "template_layout_not_ready")

                container.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        dispatchStep(dinamicTemplate, "template_layout_change")
                        // The listener removes itself before rendering, so later layout changes,
                        // including those caused by the render, do not render again.
                        requireView().findViewById<FrameLayout>(R.id.container).removeOnLayoutChangeListener(this)

                        // Uses the container's measured size as it is at that layout callback.
                        realRender(data,
                                requireView().findViewById<FrameLayout>(R.id.container).measuredWidth,
                                requireView().findViewById<FrameLayout>(R.id.container).measuredHeight, time)
                    }
                })

                // Forces a layout pass so the listener above is called.
                container.requestLayout()
            }
        } ?: dispatchOnFail(dinamicTemplate, "template_current_data_null", "template_current_data_null")
    }

    /**
     * Called after each render and on every foreground; it also starts the timers of all auto-loop
     * recycler views in the rendered tree.
     */
    private fun tryRootViewAppear() {
        if (loadComplete && isForeground()) {
            pelriToEngine?.onRootViewAppear(dxRootView)

            findViewsByClass(dxRootView, DXNativeAutoLoopRecyclerView::class.java).forEach {
                it.startTimer()
            }
        }
    }

    /**
     * Mirrors tryRootViewAppear when going to the background, stopping the same timers.
     */
    private fun tryRootViewDisappear() {
        if (loadComplete && !isForeground()) {
            pelriToEngine?.onRootViewDisappear(dxRootView)

            findViewsByClass(dxRootView, DXNativeAutoLoopRecyclerView::class.java).forEach {
                it.stopTimer()
            }
        }
    }

    override fun onBackground() {
        super.onBackground()
        tryRootViewDisappear()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The engine is released after the base class has handled its own destroy.
        pelriToEngine?.onDestroy()
    }

    override fun onForeground() {
        super.onForeground()

        tryRootViewAppear()
    }

    /**
     * The engine and observer exist before parsing is requested, so the observer's engine calls
     * find an engine.
     */
    override fun onInitView(view: View) {
        dispatchStep(null, "template_fragment_init")
        initDX()
        initObserve()

        // The serialized template data comes from the "data" argument.
        viewModel.parseDataAsync((bundleWrapper.getString("data")))
    }

    override fun onPause() {
        super.onPause()

        pelriToEngine?.onPause()
    }

    override fun onResume() {
        super.onResume()

        pelriToEngine?.onResume()
    }

    override fun onStart() {
        super.onStart()

        pelriToEngine?.onStart()
    }

    override fun onStop() {
        super.onStop()

        pelriToEngine?.onStop()
    }

    /**
     * Each dispatch helper reaches the parent fragment only if it implements the listener
     * interface; otherwise the event is dropped.
     */
    private fun dispatchOnSuccess(template: TemplateInfo?) {
        (parentFragment as? DinamicLoadListener)?.onDinamicLoadSuccess(template)
    }

    private fun dispatchOnFail(template: TemplateInfo?, errorCode: String, errorMessage: String) {
        (parentFragment as? DinamicLoadListener)?.onDinamicLoadFail(template, errorCode, errorMessage)
    }

    private fun dispatchOnTemplateDownloadStart(template: TemplateInfo?) {
        (parentFragment as? DinamicLoadListener)?.onDinamicTemplateDownloadStart(template)
    }

    private fun dispatchOnTemplateDownloadSuccess(template: TemplateInfo?, duration: Long) {
        (parentFragment as? DinamicLoadListener)?.onDinamicTemplateDownloadSuccess(template, duration)
    }

    /**
     * Step events use a separate interface, so a parent may receive steps without load results, or
     * the reverse.
     */
    private fun dispatchStep(template: TemplateInfo?, stepName: String, args: Map<String, *>? = null) {
        (parentFragment as? DinamicLoadStepListener)?.onDinamicLoadStep(template, stepName, args)
    }

    private fun initObserve() {
        // The observer is bound to the fragment itself, so it follows the fragment's lifecycle.
        viewModel.getTemplateItemLiveData().observe(this, Observer { list ->
            Logger3.debug("DinamicFragment parse result size=${list?.size}")
            val map = mutableMapOf<String, Any?>()
            // "a1" carries the list size, or null when the list is null.
            map["a1"] = list?.size
            dispatchStep(null, "template_parse_result", map)

            if (list == null || list.isEmpty()) {
                dispatchOnFail(null, "empty_template_list", "empty_template_list")
                return@Observer
            }

            // Only the first parsed cell is used; the rest are ignored.
            list[0].let {
                if (it?.template == null) {
                    dispatchOnFail(null, "null_template", "null_template")
                    return@Observer
                }

                currentData = it

                it.template?.let {
                    // This copy is taken before any cache swap, so listeners keep the requested
                    // version even when a newer cached template is rendered.
                    dinamicTemplate = TemplateInfo(it.name, it.version, it.templateUrl)
                }

                // A cached template is used when its version is at least the requested one: with 3
                // requested, a cached 4 renders at once and a cached 2 leads to a download.
                pelriToEngine?.fetchTemplate(it.template)?.let { item ->
                    if (item.version >= it.template!!.version) {
                        Logger3.info("DinamicFragment 命中缓存 called with: template = $item")
                        // 命中缓存
                        it.template = item

                        renderDX()
                        return@Observer
                    }
                }

                Logger3.info("DinamicFragment 未命中缓存 called with: template = ${it.template}, 开始下载...")
                // Recorded just before the download so the notification listener can compute its
                // duration.
                templateDownloadStartTime = SystemClock.uptimeMillis()
                pelriToEngine?.downLoadTemplates(listOf(it.template))

                dispatchOnTemplateDownloadStart(dinamicTemplate)
                BizLogBuilder.createTech("dinamic_template_download_start")
                        .addArg("name", it.template?.name)
                        .addArg("url", it.template?.templateUrl)
                        .addArg("k1", it.template?.version)
                        .commit2()
            }
        })
    }

    /**
     * The page name comes from the parent when it is a BizLogPage; otherwise it is null.
     */
    override fun getBizLogPageName(): String? {
        return (parentFragment as? BizLogPage)?.getBizLogPageName()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_dinamic_frame_layout
    }

    override fun getSourceBundle(): Bundle {
        // Falls back to an empty Bundle when the wrapper or its bundle is missing.
        return bundleWrapper?.getBundle() ?: Bundle()
    }

    override fun getSourceType(): String {
        return "dx"
    }

    override fun getSourceView(): View {
        // Requires the root view to exist, which holds only after the view has been created.
        return mRootView!!
    }

    override fun getStatusBarHeight(): Int {
        // Returns -1 as the status bar height.
        return -1
    }

    override fun goBack() {
        activity?.onBackPressed()
    }

    override fun hiddenActionBar() {
        //ignore
    }

    override fun hideStatusBar(hide: Boolean) {
        //ignore
    }

    override fun ignoreAutoPageStat(): Boolean {
        // Automatic page statistics are skipped for this container.
        return true
    }

    override fun interceptBack(interceptBack: Boolean) {
        //ignore
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun isPullToRefresh(): Boolean {
        return false
    }

    override fun isUseAnim(): Boolean {
        return false
    }

    override fun lightStatusBar(): Boolean? {
        return null
    }

    /**
     * The bridge, page-load, error, refresh, status-bar and title callbacks from here on are
     * accepted and ignored; content comes only from the initial data argument.
     */
    override fun onBridgeCallback(key: String?, value: Any?) {
        //ignore
    }

    override fun onBridgeEvent(eventName: String?, param: Any?, callback: Any?) {
        //ignore
    }

    override fun onPageLoadComplete(bundle: Bundle?) {
        //ignore
    }

    override fun onPageLoadComplete(url: String?, title: String?) {
        //ignore
    }

    override fun onPageLoadComplete(title: String?, token: String?, bizType: String?, bizExtInfo: String?) {
        //ignore
    }

    override fun processPageError(code: Int, message: String?) {
        //ignore
    }

    override fun processSslError(handler: IWebViewSslErrorHandler?, error: SslError?) {
        //ignore
    }

    override fun pullRefresh(from: String?, action: Int) {
        //ignore
    }

    override fun reload() {
    }

    override fun setPullToRefresh(refresh: Boolean) {
        //ignore
    }

    override fun setSelectPhoto(maxCount: Int?, maxSize: Int?) {
        //ignore
    }

    override fun setStatusBarStyle(isDark: Boolean?) {
        //ignore
    }

    override fun setTitle(title: String?) {
        //ignore
    }

    override fun setViewPageDisableTouchScroll(viewPager: Boolean) {
        //ignore
    }

    override fun showActionBar() {
        //ignore
    }

    override fun switchToTab(bizType: String?, index: Int) {
        //ignore
    }

    override fun close() {
        // Closing pops this fragment, while goBack hands the back press to the activity.
        popFragment()
    }

    override fun clearTranslate() {
        return
    }
}
