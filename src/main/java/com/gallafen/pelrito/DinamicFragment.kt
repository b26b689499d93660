/*
 * Shows a list of DinamicX template cells in a RecyclerView, built from the "data" string in the
 * fragment arguments. onInitView sets up the list, builds the DinamicXEngine, subscribes to the
 * view model's LiveData and then starts parsing. Each emission either reports failure to the
 * parent fragment when it is null, or downloads the templates, builds a view-holder factory keyed
 * by template identifier and installs a new adapter. View holders post a shared runnable that
 * reveals the list and reports success once. Engine notifications refresh the adapter, and the
 * engine is driven through onResume, onStop and onDestroy.
 */
package com.gallafen.pelrito

import android.net.http.SslError
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.container.IHybridContainer
import com.gallafen.pelrito.ability.DiabloMtopAbility
import com.gallafen.pelrito.api.DinamicLoadListener
import com.gallafen.pelrito.bean.DXItemCell
import com.gallafen.pelrito.event.JymDXEventHandler
import com.gallafen.pelrito.parser.DXDataParserUrlgetsize
import com.gallafen.pelrito.viewmodel.DinamicViewModel
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.base.webview.IWebViewSslErrorHandler
import com.taobao.android.dinamic.tempate.DTemplateManager
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.monitor.DXAppMonitor
import com.taobao.android.dinamicx.notification.DXTemplateUpdateRequest
import com.taobao.android.dinamicx.template.utils.DXHashUtil
import AppLog.Logger3

/**
 * 已废弃，改为使用DinamicFrameLayoutFragment
 */
@Deprecated("已废弃，改为使用DinamicFrameLayoutFragment")
class DinamicFragment : BaseBizRootViewFragment(), IHybridContainer {
    /**
     * Replaced on every LiveData emission in initObserve and null before the first non-null list,
     * so engine notifications that arrive earlier refresh nothing.
     */
    private var templateAdapter: RecyclerViewAdapter<DXItemCell>? = null
    /**
     * Created in initDX and used to download templates, create item views and follow the fragment
     * lifecycle.
     */
    private var pelriToEngine: DinamicXEngine? = null
    /**
     * Guards showContentRunnable so the list is made visible and success is dispatched at most
     * once, although every view holder may post the runnable.
     */
    private var showContent = false

    /** Shows the list once and notifies the parent fragment of success. */
    private var showContentRunnable = Runnable { showContentRunnable() }

    /**
     * The layout must contain ViewIds.recyclerView, since every view lookup in this class depends
     * on it.
     */
    override fun getContentLayout() = LayoutIds.contentLayout

    override fun onInitView(view: View) {
        view.findViewById<RecyclerView>(ViewIds.recyclerView).run {
            layoutManager = LinearLayoutManager(this@DinamicFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        // Order matters: the observer uses pelriToEngine to download templates and create item
        // views, so the engine must exist before any parsed data can arrive.
        initDX()
        initObserve()
        // The result arrives through the LiveData observed in initObserve, where null is treated
        // as a failed parse.
        getViewModel().parseDataAsync(bundleWrapper.getString("data"))
    }

    private fun showContentRunnable() {
        // The runnable is posted to the view and can run later, so it does nothing once the
        // fragment is no longer added or has no activity; requireView would throw without a view.
        if (!showContent && isAdded && activity != null) {
            showContent = true
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
            dispatchOnSuccess()
        }
    }

    /**
     * The module name "jymall" is used both for the engine and for the template manager below, and
     * all handlers are registered before any item view is created.
     */
    private fun initDX() {
        val config =
            DXEngineConfig.Builder("jymall")
                .withDowngradeType(1)
                .build()
        pelriToEngine = DinamicXEngine(config).also { engine ->
            engine.registerNotificationListener { it ->
                if (it.templateUpdateRequestList.size > 0 || it.finishedTemplateItems.size > 0) {
                    templateAdapter?.let { adapter ->
                        for (o in it.templateUpdateRequestList) {
                            val reason = (o as DXTemplateUpdateRequest).reason
                        }
                        // Every row is rebound, not only the rows that use the changed templates.
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            // The atomic event and the data parser below are keyed by precomputed long
            // identifiers, whereas the click handler's key is hashed at run time from its name
            // with DXHashUtil.
            engine.registAtomicEvent(
                -2781863398794399499L,
                DiabloMtopAbility.Builder(this)
            )
            engine.registerEventHandler(DXHashUtil.hash("jym_common_click"),JymDXEventHandler(this))
            engine.registerDataParser(-2428863244046679720, DXDataParserUrlgetsize())
        }
        DTemplateManager.templateManagerWithModule("jymall")
            .setCacheStrategy(DTemplateManager.CacheStrategy.STRATEGY_DEFAULT)
        DXAppMonitor.setMonitorLevel(1)
    }

    /**
     * When the view still exists, any pending showContentRunnable post is dropped before the
     * engine is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)
            ?.removeCallbacks(showContentRunnable)
        pelriToEngine?.onDestroy()
    }

    /**
     * Only a parent that implements DinamicLoadListener is told; any other parent gets no
     * callback. Failure is reported with null and two empty strings.
     */
    private fun dispatchOnFail() {
        (parentFragment as? DinamicLoadListener)?.onDinamicLoadFail(null,"","")
    }

    private fun dispatchOnSuccess() {
        (parentFragment as? DinamicLoadListener)?.onDinamicLoadSuccess(null)
    }

    /**
     * The delegate is lazy, so the view model is created on the first getViewModel call and scoped
     * to this fragment. NewInstanceFactory requires DinamicViewModel to have a public no-argument
     * constructor.
     */
    private val viewModelDelegate = viewModels<DinamicViewModel> { ViewModelProvider.NewInstanceFactory() }
    private fun getViewModel(): DinamicViewModel {
        return viewModelDelegate.value
    }

    private fun initObserve() {
        // The fragment itself is the lifecycle owner, so emissions are delivered only while it is
        // at least started.
        getViewModel().getTemplateItemLiveData().observe(this) { itemCell ->
            Logger3.d("DinamicFragment live data ${itemCell?.size}")
            if (itemCell == null) {
                dispatchOnFail()
                return@observe
            }
            // Requests all templates of the list at once; when downloads finish, the listener in
            // initDX rebinds the adapter.
            pelriToEngine?.downLoadTemplates(itemCell.map { getItemCell -> getItemCell.template })
            // The view type of a row is the hash of its template identifier, or 0 when the
            // template or identifier is missing. For example, two cells whose identifier is "card"
            // share the view type "card".hashCode().
            val factory = ItemViewHolderFactory<DXItemCell> { collection, index ->
                val item = collection[index]
                item.template?.identifier?.hashCode() ?: 0
            }

            // Registers one creator per cell under its view-type key. The creator builds a
            // DinamicX view for that cell's template and passes a callback that posts
            // showContentRunnable onto the RecyclerView.
            itemCell.forEach { cell ->
                factory.add(cell.template?.identifier?.hashCode() ?: 0) { _, _ ->
                    DXItemViewHolder(
                        { requireView().findViewById<RecyclerView>(ViewIds.recyclerView).post(showContentRunnable) }, pelriToEngine?.createView(
                            context, cell.template
                        ), pelriToEngine
                    )
                }
            }

            // A fresh adapter replaces the previous one on each emission. With no context the
            // adapter becomes null and no rows are added.
            templateAdapter = context?.let { RecyclerViewAdapter(it, factory) }
            templateAdapter?.setHasStableIds(true)
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter =
                templateAdapter
            // Items are added only after the adapter is attached to the RecyclerView.
            templateAdapter?.addAll(itemCell)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards the lifecycle so the engine can resume its views.
        pelriToEngine?.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Forwards the lifecycle so the engine can pause work while the fragment is not visible.
        pelriToEngine?.onStop()
    }

    override fun getStatusBarHeight(): Int {
        TODO("Not yet implemented")
    }

    override fun getSourceBundle(): Bundle? {
        TODO("Not yet implemented")
    }

    override fun pullRefresh(url: String?, reqCode: Int) {
        TODO("Not yet implemented")
    }

    override fun getSourceView(): View? {
        TODO("Not yet implemented")
    }

    override fun setStatusBarStyle(isDark: Boolean?) {
        TODO("Not yet implemented")
    }

    override fun processPageError(i: Int, url: String?) {
        TODO("Not yet implemented")
    }

    override fun setTitle(title: String?) {
        TODO("Not yet implemented")
    }

    override fun switchToTab(url: String?, index: Int) {
        TODO("Not yet implemented")
    }

    override fun setSelectPhoto(maxCount: Int?, maxSize: Int?) {
    }

    override fun setViewPageDisableTouchScroll(disable: Boolean) {
        TODO("Not yet implemented")
    }

    override fun hideStatusBar(hide: Boolean) {
    }

    /**
     * Reports immersive mode in every case.
     */
    override fun isImmerse(): Boolean {
        return true
    }

    override fun clearTranslate() {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun close() {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun onPageLoadComplete(
        status: String?,
        title: String?,
        subtitle: String?,
        icon: String?
    ) {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun onPageLoadComplete(bundle: Bundle?) {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun onPageLoadComplete(status: String?, callbackId: String?) {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun getSourceType(): String? {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun goBack() {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun hiddenActionBar() {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun interceptBack(intercept: Boolean) {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun isPullToRefresh(): Boolean {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun onBridgeCallback(event: String?, result: Any?) {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun onBridgeEvent(event: String?, params: Any?, callback: Any?) {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun processSslError(
        handler: IWebViewSslErrorHandler?,
        error: SslError?
    ) {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun reload() {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun setPullToRefresh(enable: Boolean) {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun showActionBar() {
        throw kotlin.NotImplementedError("An operation is not implemented: Not yet implemented")
    }

}
