/*
 * A FrameLayout that lists the servers of a client in a two-column grid, lets the user pick all
 * servers, one or several servers, or a numeric range, and reports each choice through
 * ServerSelectedCallback. Construction inflates the layout and wires the grid adapter, the search
 * box and the range fields. bindView then supplies the view model, lifecycle owner and callback,
 * and observes paged keyword-search results. updateServerSelection, showNoAreaResponse and
 * selectAreaFromServer load or rebind a list and fill the adapter through showServerList. The
 * shared fields multipleSelect, clientId, pageIndex and watchSearchText steer all of these paths.
 * Callers detach parentCheckListener while they check radio buttons from code, then attach it
 * again, so that setup does not report a selection.
 */
package com.gallafen.mall.goodslist3.menu

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import textwatcher.SimpleTextWatcher
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.AreaInfoResponse
import com.gallafen.mall.goodslist3.menu.bean.ClientTips
import com.gallafen.mall.goodslist3.utils.PriceRangeInputFilter
import com.gallafen.mall.goodslist3.utils.StringToLongConverter
import com.gallafen.mall.ui.LoadMoreViewFactory
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account.core.util.setVisibleIf

class MenuServerComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Looked up lazily on first use. adjustServerButtonWidth sets this button's width to half of
     * the space left over.
     */
    val allServerRadioButton by lazy { findViewById<RadioButton>(ResourceIdsBlockOne.allServerRadioButton) }
    private val serverRadioButton by lazy { findViewById<RadioButton>(ResourceIdsBlockOne.serverRadioButton) }
    private val rangeRadioButton by lazy { findViewById<RadioButton>(ResourceIdsBlockOne.rangeRadioButton) }
    /**
     * Search box: each change filters or searches the list, and the Done key searches with the
     * current text.
     */
    private val mSearchEditText by lazy { findViewById<EditText>(ResourceIdsBlockOne.searchEditText) }
    /**
     * Clear button for the search box. The focus listener and the text watcher in init both set
     * its visibility, and whichever runs last decides it.
     */
    private val mClearSearchView by lazy { findViewById<ImageView>(ResourceIdsBlockOne.clearSearchView) }
    private val parentRadioGroup by lazy { findViewById<RadioGroup>(ResourceIdsBlockOne.parentRadioGroup) }
    private val appBarLayout by lazy { findViewById<AppBarLayout>(ResourceIdsBlockOne.appBarLayout) }
    /**
     * Set by updateServerSelection and forced to false by the ALL_SERVER branch. It decides
     * whether item clicks toggle or replace the selection, whether the server button shows an
     * arrow, and whether getServerId returns null.
     */
    private var multipleSelect = false
    /**
     * Passed as serverName in callbacks. When it is empty, showServerList falls back to the view
     * model's mOptionParams.serverName.
     */
    var severName: String = ""
    var customerCheckValue: Long? = null
    private var selectType: Int = 1
    /**
     * Same view id as sectionFilterStartTextView, so both lazy properties resolve to one widget,
     * typed here as EditText.
     */
    private val sectionStartTextView by lazy {
        findViewById<android.widget.EditText>(
            ResourceIdsBlockOne.sectionStart
        )
    }
    private val sectionEndTextView by lazy {
        findViewById<android.widget.EditText>(
            ResourceIdsBlockOne.sectionEnd
        )
    }
    /**
     * Image for the client notice. updateClientTips shows it, sizes it and handles its clicks.
     */
    val mClientTips by lazy {
        findViewById<ImageLoadView?>(ResourceIdsBlockOne.clientTips)
    }

    /**
     * Holder factory for the grid. The type function returns 0 for every item, and type 0 maps to
     * the goodsServerItem layout, GoodsServerViewHolder, and the click listener below that carries
     * the selection logic.
     */
    private val factory by lazy {
        // every item uses the same view type
        ItemViewHolderFactory<GoodsServerBean> { _, _ -> 0 }.apply {
            add(0,
                ResourceIdsBlockTwo.goodsServerItem,
                GoodsServerViewHolder::class.java,
                object : GoodsServerViewHolder.ItemClickListener {
                    // groups is the list the holder was given, and position indexes into it. A
                    // null list, or a null item at that position, ends the call without any
                    // change.
                    override fun onItemClick(position: Int, groups: List<GoodsServerBean?>?) {
                        val checkBean = groups?.get(position) ?: return
                        // If this button was not yet checked and parentCheckListener is attached,
                        // checking it runs the SERVER branch, which reports the selection as it
                        // stood before this click.
                        serverRadioButton.isChecked = true
                        // Multiple mode toggles the clicked value and collects every selected
                        // value in list order. For example, with items 1 (selected), 2 and 3,
                        // clicking 3 sends [1, 3], and clicking 1 again then sends [3].
                        if (multipleSelect) {
                            var i = 0
                            val values = ArrayList<Long>()
                            for (bean in groups) {
                                // Every item must be non-null. Matching is by value, so if several
                                // items share a value they all flip together.
                                if (bean!!.value == checkBean.value) {
                                    bean.isSelected = !bean.isSelected
                                    adapter?.notifyItemChanged(i)
                                }
                                if (bean.isSelected) {
                                    values.add(bean.value!!)
                                }
                                i++
                            }
                            // Type 1 report, carrying the clicked bean and the full list of
                            // selected ids.
                            serverSelectedCallback?.onServerSelected(
                                1,
                                clientId,
                                checkBean,
                                values,
                                severName,
                                multipleSelect
                            )

                        } else {
                            // Single mode makes the clicked value the only selected one. Clicking
                            // an item that is already selected keeps it selected, so this branch
                            // never empties the selection.
                            var checkedBean: GoodsServerBean? = null
                            var i = 0
                            for (bean in groups) {
                                if (bean!!.value == checkBean.value) {
                                    bean.isSelected = true
                                    adapter?.notifyItemChanged(i)
                                    checkedBean = bean
                                } else if (bean.isSelected) {
                                    bean.isSelected = false
                                    adapter?.notifyItemChanged(i)
                                }
                                i++
                            }

                            // In single mode no id list is sent; the chosen item travels as
                            // currentSelectServer.
                            serverSelectedCallback?.onServerSelected(
                                1,
                                clientId,
                                checkedBean,
                                emptyList(),
                                severName,
                                multipleSelect
                            )
                        }
                    }
                })
        }
    }

    /**
     * Filters the cached serverList locally by a case-sensitive substring of the name. An empty
     * keyword puts the full cached list back.
     */
    private fun searchServerByKeyWord(keyWord: String?) {
        val newServerList = ArrayList<GoodsServerBean>()
        if (TextUtils.isEmpty(keyWord)) {
            adapter?.setAll(serverList.orEmpty())
            return
        }
        for (bean in serverList.orEmpty()) {
            // Items without a name never match.
            if (!TextUtils.isEmpty(bean.name) && bean.name?.contains(keyWord!!) == true) {
                newServerList.add(bean)
            }
        }
        adapter?.setAll(newServerList)
        // With no matches, an explicit full refresh follows the setAll call.
        if (newServerList.size == 0) {
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Builds a GridSpanSizeLookup bound to this component.
     */
    private fun gridSpanSizeLookup() = GridSpanSizeLookup(this)


    /**
     * Each listener below keeps a reference to the component. Because they are nested in its
     * class, they can read and write its private members.
     */
    companion object {

        // Collapses the app bar, with animation, when the observed view gains focus. Losing focus
        // does nothing.
        private class AppBarFocusListener(private val component: MenuServerComponent) :
            View.OnFocusChangeListener {

            private var surgeonFlag: ISurgeon? = null

            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                // When InstrumentAPI.support accepts surgeonFlag, the call and its arguments go to
                // surgeon$dispatch and the body below is skipped. Every method of these nested
                // classes opens with the same check.
                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this, v, hasFocus))
                    return
                }

                if (hasFocus) {
                    component.appBarLayout!!.setExpanded(false, true)
                }
            }

        }


        // Reacts to each radio choice. It updates selectType, clears inputs and selections as the
        // mode requires, and reports the new mode.
        private class RadioCheckedListener(private val component: MenuServerComponent) :
            RadioGroup.OnCheckedChangeListener {

            private var surgeonFlag: ISurgeon? = null

            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this, group, checkedId))
                    return
                }

                // All servers: selectType 1. It clears the range fields and every item selection,
                // then reports type 1 with the bean ("", -1, true).
                if (checkedId == ResourceIdsBlockOne.allServerRadioButton) {
                    // 全服
                    component.selectType = 1

                    clearSearchInput()
                    clearSelection()

                    component.serverSelectedCallback?.onServerSelected(
                        1,
                        component.clientId,
                        GoodsServerBean("", -1, true),
                        emptyList(),
                        "",
                        component.multipleSelect
                    )
                } else if (checkedId == ResourceIdsBlockOne.serverRadioButton) {
                    // Single-server mode: selectType 2. It clears item selections and reports type
                    // 2 with a bean whose both fields are null.
                    component.selectType = 2
                    notifyFilterChanged()
                    clearSelection()
                    val filterBean =
                        GoodsServerBean(null, null)
                    component.serverSelectedCallback?.onServerSelected(
                        2,
                        component.clientId,
                        filterBean,
                        emptyList(),
                        "",
                        component.multipleSelect
                    )
                } else if (checkedId == ResourceIdsBlockOne.rangeRadioButton) {
                    // Range mode: selectType 1. It empties the range fields and sends no callback
                    // here.
                    component.selectType = 1
                    notifyFilterChanged()
                    clearSearchInput()
                }
            }

            /**
             * Clears the isSelected flag on adapter items and redraws only the rows that were
             * selected.
             */
            private fun clearSelection() {
                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this))
                    return
                }

                component.adapter?.dataList?.let { l ->
                    l.forEachIndexed { i, t ->
                        if (t.isSelected) {
                            t.isSelected = false
                            component.adapter?.notifyItemChanged(i)
                        }
                    }
                }
            }

            /**
             * Empties both range fields and, if one of them had focus, hides the keyboard.
             */
            private fun clearSearchInput() {
                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this))
                    return
                }

                // Which field had focus must be read before the clearFocus calls, because after
                // them neither field reports focus.
                val preEditText = if (component.sectionStartTextView.hasFocus()) {
                    component.sectionStartTextView
                } else if (component.sectionEndTextView.hasFocus()) {
                    component.sectionEndTextView
                } else {
                    null
                }
                component.sectionStartTextView.clearFocus()
                component.sectionEndTextView.clearFocus()
                component.sectionStartTextView.setText("")
                component.sectionEndTextView.setText("")
                // 收起键盘
                preEditText?.let { p ->
                    val windowInsetsController = ViewCompat.getWindowInsetsController(p)
                    windowInsetsController?.hide(WindowInsetsCompat.Type.ime())
                }
            }

            private fun notifyFilterChanged() {
                if (InstrumentAPI.support(surgeonFlag, "")) {
                    surgeonFlag!!.`surgeon$dispatch`("", arrayOf(this))
                    return
                }
            }

        }

    }

    /**
     * Attached to the range end field in init. On every edit it reports a type 2 range built from
     * the start field's text and the new end text.
     */
    private class ValueInputWatcher(private val component: MenuServerComponent) : SimpleTextWatcher() {

        private var surgeonFlag: ISurgeon? = null

        override fun afterTextChanged(s: Editable?) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s))
                return
            }

            super.afterTextChanged(s)

            // Edits made while the range button is unchecked are not reported.
            if (component.rangeRadioButton!!.isChecked) {
                // 区间选中的时候，才通知范围变换
                component.serverSelectedCallback?.onServerSelected(
                    2,
                    component.clientId,
                    GoodsServerBean(
                        component.sectionStartTextView.text.toString(),
                        s?.toString()
                    ),
                    emptyList(),
                    "",
                    component.multipleSelect
                )

            }
        }


    }

    /**
     * Attached to the range start field in init. On every edit it reports a type 2 range built
     * from the new start text and the end field's text.
     */
    private class NameInputWatcher(private val component: MenuServerComponent) : SimpleTextWatcher() {

        private var surgeonFlag: ISurgeon? = null

        override fun afterTextChanged(s: Editable?) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s))
                return
            }

            super.afterTextChanged(s)

            if (component.rangeRadioButton!!.isChecked) {
                // 区间选中的时候，才通知范围变换
                component.serverSelectedCallback?.onServerSelected(
                    2,
                    component.clientId,
                    GoodsServerBean(
                        s?.toString(),
                        component.sectionEndTextView.text.toString()
                    ),
                    emptyList(),
                    "",
                    component.multipleSelect
                )
            }
        }
    }

    /**
     * Span rule for a two-column grid: items with a positive value take one column, and all others
     * take the full row. A null value counts as 0, so an item with value -1 or null spans both
     * columns.
     */
    private class GridSpanSizeLookup(private val component: MenuServerComponent) : GridLayoutManager.SpanSizeLookup() {



        private var surgeonFlag: ISurgeon? = null

        /**
         * A dispatched result is cast to Int and returned in place of the rule below.
         */
        override fun getSpanSize(position: Int): Int {
            if (InstrumentAPI.support(surgeonFlag, "")) {
                return surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, position)) as Int
            }

            val value = component.adapter?.dataList?.get(position)?.value ?: 0L
            return if (value > 0) {
                1
            } else {
                2
            }
        }
    }

    /**
     * Shows the clear button only while the text is non-empty, then filters the cached list with
     * the new text through searchServerByKeyWord.
     */
    private class SearchTextWatcher(private val component: MenuServerComponent) : TextWatcher {

        private var surgeonFlag: ISurgeon? = null

        override fun afterTextChanged(s: Editable?) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s))
                return
            }

            // 是否显示清空搜索按钮
            component.mClearSearchView!!
                .visibility =
                if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            component.searchServerByKeyWord(s.toString())

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s, start, count, after))
                return
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            if (InstrumentAPI.support(surgeonFlag, "")) {
                surgeonFlag!!.`surgeon$dispatch`("", arrayOf<Any?>(this, s, start, before, count))
                return
            }
        }



    }


    /**
     * Last full list received in showServerList. It is the base for local filtering, and
     * searchServer passes it as the search scope unless clientId is -1.
     */
    private var serverList: List<GoodsServerBean>? = null

    private var serverSelectedCallback: ServerSelectedCallback? = null

    /**
     * Set by updateServerSelection. When true, showServerList reports the current selection after
     * each load.
     */
    private var fromAdvance = false

    /**
     * One-shot flag: the next showServerList calls notifySelectedServers and then clears it.
     */
    private var removeServerPending = false

    /**
     * Ids that showNoAreaResponse marks as selected. setServerSelectList sets it and
     * resetSelection clears it.
     */
    private var selectServerIds: List<Long>? = null

    private var serverSearchType = 1 // 1单个服务器（含不限）2区间筛选

    private var adapter: RecyclerViewAdapter<GoodsServerBean>? = null

    private var viewModel: GoodsListMenuViewModel3? = null

    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Keyword of the last searchServer call. The load-more callback uses it to request the next
     * page.
     */
    private var searchKeyWord: String? = null

    /**
     * Set to 1 by each new keyword search and incremented by load-more. An empty later page steps
     * it back, so the next load-more asks for the same page again. For example, if page 3 comes
     * back empty, pageIndex returns to 2.
     */
    private var pageIndex = 0

    /**
     * Client whose servers are shown. The value -1 turns on the paged footer behaviour. It is
     * updated only when the client notice is not intervened.
     */
    private var clientId = 0L

    private var areaId = 0L

    /**
     * serverSearchType is 1 for all or chosen servers, and 2 for range or single-server mode as
     * reported by the radio listeners. isFromAdvance defaults to false.
     */
    interface ServerSelectedCallback {
        fun onServerSelected(serverSearchType: Int, clientId: Long, currentSelectServer: GoodsServerBean?,
                             serverId: List<Long>,
                             serverName: String?,
                             isisMultiple: Boolean, isFromAdvance: Boolean = false)


        /**
         * showServerList calls this, with the view model's mOptionParams, in place of
         * onServerSelected when both fromAdvance and multipleSelect are set.
         */
        fun onParamsChanged(tabName: GoodsListParams3?)
    }

    val viewCache = mutableMapOf<Int, View>()


    /**
     * Width available to the radio row: screen width, minus one 80dp side column (two when
     * hasArea), minus 12dp on each side, minus an 8dp gap, halved. For example, at 3px per dp on a
     * 1080px screen with an area column: 1080 - 480 - 72 - 24 = 504, so the button gets 252px.
     */
    private fun adjustServerButtonWidth(hasArea: Boolean) {
        val screenWidth = DeviceUtils.getScreenWidth(context)
        val margin = if (hasArea) {
            dpToPx(80) * 2
        } else {
            dpToPx(80)
        }//左侧服务器分类宽度
        val allServerWidth = screenWidth - margin - (dpToPx(12) * 2) - dpToPx(8)
        val radioParams = allServerRadioButton.layoutParams
        radioParams.width = allServerWidth / 2
    }

    /**
     * An empty keyword reloads the client's full list from the view model, but only while
     * watchSearchText is true. Otherwise it starts a fresh keyword search at page 1 with 20 items
     * per page, scoped to the cached list unless clientId is -1.
     */
    private fun searchServer(keyword: String) {
        showLoadingState()
        searchKeyWord = keyword
        if (TextUtils.isEmpty(keyword)) {

            if (watchSearchText) {
                viewModel?.queryServerInfo(clientId)
            }

        } else {
            pageIndex = 1
            viewModel?.serverSearchByKeyWord(keyword, pageIndex, 20,if (clientId == -1L) null else serverList)
        }
    }

    /**
     * Stores the response list and shows it, adds a loading footer for long all-client lists, then
     * handles advanced-mode reporting and any pending notifySelectedServers.
     */
    private fun showServerList(response: AreaInfoResponse) {
        hideLoadingState()

        val serverList = mutableListOf<GoodsServerBean>()
        // The adapter gets a new list that holds the same bean objects. As a result, isSelected
        // changes made through the adapter also show in the cached serverList.
        this.serverList = response.serverList

        serverList.addAll(response.serverList)

        adapter?.setAll(serverList)
        adapter?.removeAllFooter()

        // A footer appears only for client -1 with more than 100 servers. For example, 101 servers
        // give a footer, and 100 do not.
        if (response.clientId == -1L && serverList.size > 100) {
            val view = LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.layout_footer_loading, null)
            adapter?.addFooter(view)
        }
        // Values of the items already flagged as selected, such as those preset by
        // showNoAreaResponse. This local list shadows the selectServerIds field.
        val selectServerIds = adapter?.getDataList()?.filter {
            it.isSelected
        }?.map {
            it.value
        } ?: emptyList()

        if (fromAdvance) {
            if (multipleSelect) {
                serverSelectedCallback?.onParamsChanged(viewModel?.mOptionParams)
            } else {
                // In single mode the name falls back to mOptionParams.serverName, and the report
                // goes out with isFromAdvance set to true.
                var name: String? = severName
                if (name.isNullOrEmpty()){
                    name = viewModel?.mOptionParams?.serverName
                }
                serverSelectedCallback?.onServerSelected(1, this.clientId, null, selectServerIds,
                    name,
                    multipleSelect,true)
            }
        }

        if (removeServerPending) {
            notifySelectedServers()
            removeServerPending = false
        }

    }

    /**
     * Shows the client notice image when tips exist and logs its display. Its height ratio is
     * height / width, for example 150 / 750 = 0.2, and is 0.3 when either size is not positive. A
     * click either changes category (when redirectId > 0) or opens redirectUrl, and both log the
     * click.
     */
    private fun updateClientTips(clientId: Long, clientName: String?, clientTips: ClientTips?) {
        mClientTips?.visibility = View.GONE
        var intervened = false
        if (clientTips != null) {
            mClientTips?.visibility = View.VISIBLE
            if (clientTips.imageWidth > 0 && clientTips.imageHeight > 0) {
                mClientTips?.setHeightRatio(clientTips.imageHeight * 1.0f / clientTips.imageWidth)
            } else {
                mClientTips?.setHeightRatio(0.3f)
            }
            ImageUtils.loadImage(mClientTips, clientTips.imageUrl)

            BizLogBuilder.createShow().setPageCode("goods_listpage", "S3_client_notice", "0")
                .addArg("cid", viewModel?.mOptionParams?.categoryId).addArg("k1", clientId).addArg("k2", clientName)
                .commit2()
            mClientTips?.setOnClickListener {
                if (clientTips.redirectId > 0) {
                    viewModel?.changeCategory(clientTips.redirectId)
                } else if (!TextUtils.isEmpty(clientTips.redirectUrl)) {
                    Navigation.jumpTo(clientTips.redirectUrl, null)
                }
                BizLogBuilder.createClick().setPageCode("goods_listpage", "S3_client_notice", "0")
                    .addArg("cid", viewModel?.mOptionParams?.categoryId).addArg("k1", clientId).addArg("k2", clientName)
                    .commit2()
            }
            intervened = clientTips.isIntervened
        } else {
            mClientTips?.visibility = View.GONE
        }
        // An intervened client hides the normal list and shows intervenedView. It also leaves
        // clientId unchanged and sends no query, so updateServerSelection's same-client check
        // still compares against the last client that was loaded.
        if (intervened) {
            normalView?.visibility = View.GONE
            intervenedView?.visibility = View.VISIBLE
        } else {
            normalView?.visibility = View.VISIBLE
            intervenedView?.visibility = View.GONE
            this.clientId = clientId
            showLoadingState()
            viewModel?.queryServerInfo(clientId)
        }
    }

    /**
     * Also hides intervenedView, which serves as the no-results view in bindView.
     */
    private fun showLoadingState() {
        loadingView?.visibility = View.VISIBLE
        intervenedView?.visibility = View.GONE
    }

    private fun hideLoadingState() {
        loadingView?.visibility = View.GONE
    }

    /**
     * Hides the range controls and removes their watchers, input filters and focus listeners. It
     * then checks the all-servers or server button from isAllServerSelected. The callers detach
     * parentCheckListener first, so this check is not reported.
     */
    private fun bindSingleServerSelection(areaInfo: GoodsServerBean) {

        sectionFilterStartTextView.removeTextChangedListener(sectionStartWatcher)
        sectionFilterEndTextView.removeTextChangedListener(sectionEndWatcher)

        sectionFilterStartTextView.filters = arrayOf<InputFilter>()
        sectionFilterEndTextView.filters = arrayOf<InputFilter>()

        sectionFilterStartTextView.onFocusChangeListener = null
        sectionFilterEndTextView.onFocusChangeListener = null


        rangeRadioButton.setGone()
        sectionFilterLayout.setGone()

        // The arrow drawable appears only in multiple-select mode.
        if (multipleSelect) {
            serverRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.arrow_down, 0)
        } else {
            serverRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        if (areaInfo.isAllServerSelected) {
            allServerRadioButton.isChecked = true
        } else {
            serverRadioButton.isChecked = true
        }
    }

    /**
     * Shows the range controls and bounds both fields by the smallest and largest serverNumber of
     * the list. It then restores the state from serverSelectType. The watchers are removed during
     * setup and added back at the end, so the setText calls below do not clear focus.
     */
    private fun bindRangeServerSelection(areaInfo: GoodsServerBean, serverList: List<GoodsServerBean>?) {
        rangeRadioButton.setVisible()
        sectionFilterLayout.setVisible()
        serverRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.arrow_down, 0)

        sectionFilterStartTextView.removeTextChangedListener(sectionStartWatcher)
        sectionFilterEndTextView.removeTextChangedListener(sectionEndWatcher)

        if (serverList != null) {
            // minBy and maxBy throw on an empty list, so a non-null serverList must hold at least
            // one item.
            val minServerNumber = serverList.minBy { it.serverNumber }.serverNumber
            val maxServerNumber = serverList.maxBy { it.serverNumber }.serverNumber
            sectionFilterStartTextView.hint = minServerNumber.toString()
            sectionFilterStartTextView.filters = arrayOf<InputFilter>(PriceRangeInputFilter(minServerNumber, maxServerNumber))

            sectionFilterEndTextView.hint = maxServerNumber.toString()
            sectionFilterEndTextView.filters = arrayOf<InputFilter>(PriceRangeInputFilter(minServerNumber, maxServerNumber))
            // Shared by both fields. Gaining focus switches to range mode. Losing focus empties
            // text that does not parse as a number or lies outside [min, max]. For example, with
            // bounds 1 and 300, typing 450 is cleared when the field loses focus, while an empty
            // field is left alone.
            val listener = object : OnFocusChangeListener {
                private fun checkRange(v: View, min: Long, max: Long) {
                    val ev = v as? EditText
                    val text = ev?.text?.toString()
                    if (!text.isNullOrEmpty()) {
                        val num = StringToLongConverter.parseLongOrNull(text)
                        if (num == null || num < min || num > max) {
                            ev?.setText("")
                        }
                    }
                }

                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        rangeRadioButton.isChecked = true
                    } else {
                        checkRange(v, minServerNumber, maxServerNumber)
                    }
                }
            }
            // Focus is cleared before the new listener is attached, so this blur does not run the
            // range check.
            sectionFilterStartTextView.clearFocus()
            sectionFilterStartTextView.onFocusChangeListener = listener
            sectionFilterEndTextView.clearFocus()
            sectionFilterEndTextView.onFocusChangeListener = listener
        }
        // Type 1 empties the fields and checks all-servers or single-server. Type 2 restores the
        // bounds after parsing them, so "007" becomes "7" and text that is not a number becomes
        // empty. Any other type leaves the fields and radio buttons as they are.
        when (areaInfo.serverSelectType) {
            1 -> {
                sectionFilterStartTextView.setText("")
                sectionFilterEndTextView.setText("")
                if (areaInfo.isAllServerSelected) {
                    allServerRadioButton.isChecked = true
                } else {
                    serverRadioButton.isChecked = true
                }
            }

            2 -> {
                sectionFilterStartTextView.text = StringToLongConverter.parseLongOrNull(areaInfo.firstRange)?.toString() ?: ""
                sectionFilterEndTextView.text = StringToLongConverter.parseLongOrNull(areaInfo.secondRange)?.toString() ?: ""
                rangeRadioButton.isChecked = true
            }
        }
        sectionFilterStartTextView.addTextChangedListener(sectionStartWatcher)
        sectionFilterEndTextView.addTextChangedListener(sectionEndWatcher)

    }

    private val sectionFilterLayout by lazy {
        findViewById<View>(ResourceIdsBlockOne.section_filter)
    }

    /**
     * Same widget as sectionStartTextView, looked up as a TextView.
     */
    private val sectionFilterStartTextView by lazy {
        findViewById<TextView>(ResourceIdsBlockOne.sectionStart)
    }

    private val sectionFilterEndTextView by lazy {
        findViewById<TextView>(ResourceIdsBlockOne.sectionEnd)
    }

    private val recyclerViewRight by lazy {
        findViewById<RecyclerView>(ResourceIdsBlockOne.server_selector_right_recyclerView)
    }

    /**
     * While false, edits to the search box trigger no search. It is switched off around clearing
     * the box from code.
     */
    private var watchSearchText = true

    /**
     * Clearing the start field drops its focus, which runs the range focus listener's blur check.
     */
    private val sectionStartWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) {
                sectionFilterStartTextView.clearFocus()
            }
        }
    }

    private val sectionEndWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) {
                sectionFilterEndTextView.clearFocus()
            }
        }
    }

    /**
     * The const vals need the resource ids to be compile-time constants. They serve as the branch
     * labels of parentCheckListener.
     */
    private object RadioGroupId {
        const val ALL_SERVER = ResourceIdsBlockOne.allServerRadioButton
        const val RANGE = ResourceIdsBlockOne.rangeRadioButton

        const val SERVER = ResourceIdsBlockOne.serverRadioButton
    }

    /**
     * Radio group listener that callers attach and detach around changes made from code.
     */
    private val parentCheckListener: RadioGroup.OnCheckedChangeListener? =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // All servers: logs the click, leaves multiple-select mode, clears every
                // selection, and reports type 1 with ids [-1] and a bean marked as all-servers.
                RadioGroupId.ALL_SERVER -> {
                    BizLogBuilder.createClick().setPageCode("goods_listpage", "S3_area_clear", "0").commit2()
                    multipleSelect = false
                    val list = adapter?.getDataList()?.filter {
                        it.isSelected
                    } ?: emptyList()
                    list.forEach {
                        it.isSelected = false
                    }
                    adapter?.notifyDataSetChanged()
                    serverSelectedCallback?.onServerSelected(1, clientId, GoodsServerBean("", -1L, true).also { it.setAllServerSelected(true) },
                        listOf(-1L), "",
                        false)
                }

                RadioGroupId.RANGE -> {
                    BizLogBuilder.createClick().setPageCode("goods_listpage", "S3_area_clear", "0").commit2()
                    // Range mode sends no ids. The bounds follow as the range fields are typed (NameInputWatcher, ValueInputWatcher).
                    serverSelectedCallback?.onServerSelected(2, clientId, null, emptyList(), "", false)
                }

                // Server mode: logs the click and reports the items currently selected.
                RadioGroupId.SERVER -> {
                    BizLogBuilder.createClick().setPageCode("goods_listpage", "S3_area_clear", "0").commit2()
                    notifySelectedServers()
                }
            }
        }

    /**
     * Reports type 1 with the values of all selected items, no bean, severName, and both flags
     * false.
     */
    fun notifySelectedServers() {
        val targetServers = adapter?.getDataList()?.filter {
            it.isSelected
        }?.map {
            it.value
        } ?: emptyList()
        serverSelectedCallback?.onServerSelected(1, clientId, null, targetServers, serverName = severName,
            false, false)
    }

    /**
     * Must run before any callback or view-model call can take effect, because all of those use
     * nullable fields that stay null until this sets them.
     */
    fun bindView(
        viewModel: GoodsListMenuViewModel3?, owner: LifecycleOwner,
        mServerSelectedCallback: ServerSelectedCallback?
    ) {
        this.viewModel = viewModel
            this.lifecycleOwner = owner
            this.serverSelectedCallback = mServerSelectedCallback

        // Handles each page of keyword-search results. The footer is reset, and a load-more footer
        // is added for client -1.
        viewModel?.serverSearchResponse?.observe(owner) { serverList ->
            hideLoadingState()
            adapter?.removeAllFooter()
            if (clientId == -1L) {
                loadMoreView?.let { adapter?.addFooter(it) }
            }
            // An empty first page clears the grid and shows the no-results text. An empty later
            // page rolls pageIndex back. For client -1, the footer shows an error state.
            if (serverList == null || serverList.isEmpty()) {
                if (pageIndex == 1) {
                    adapter?.setAll(null)
                    emptyTextView?.text = "\u6ca1\u6709\u627e\u5230\u7b26\u5408\u7684\u533a\u670d"
                    intervenedView?.visibility = View.VISIBLE
                } else {
                    pageIndex--
                }
                if (clientId == -1L) {
                    loadMoreView?.showLoadMoreErrorStatus()
                }
            } else {
                // A later page of the same search is appended below the earlier ones.
                if (pageIndex > 1) {
                    adapter?.addAll(serverList)
                } else {
                    adapter?.setAll(serverList)
                    recyclerViewRight.scrollToPosition(0)
                }
                // For client -1, fewer than 20 results (a short page) removes the footer. A full
                // page of 20 offers more.
                if (clientId == -1L) {

                    if (serverList.size < 20) {
                        adapter?.removeAllFooter()
                    } else {
                        loadMoreView?.showHasMoreStatus()
                    }
                }
            }

        }

    }

    /**
     * Shown for an intervened client and also for an empty first search page.
     */
    private var intervenedView: View? = null

    private var normalView: View? = null

    private var loadingView: View? = null

    private var emptyTextView: TextView? = null

    private var loadMoreView: LoadMoreView? = null

    /**
     * Inflates the layout, sets up the two-column grid and adapter, and wires the range, search
     * and clear controls.
     */
    init {
        LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.cm_layout_menu_server, this)
        val gridLayoutManager = GridLayoutManager(context, 2)
        intervenedView = findViewById(ResourceIdsBlockOne.goods_area_server_not_available_layout)
        normalView = findViewById(ResourceIdsBlockOne.area_server_normal_layout)
        loadingView = findViewById(ResourceIdsBlockOne.area_server_loading_layout)
        emptyTextView = findViewById<TextView>(ResourceIdsBlockOne.search_area_server_tips)
            ?.apply {
                text = "\u6682\u65e0\u6570\u636e"
            }
        // Header and footer positions span both columns, and items take one. For example, with no
        // headers, 21 positions and one footer, position 20 spans the full row. The adapter is
        // read when layout happens, so assigning it later is enough.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var result = 1
                if (adapter.let { it != null && (position < it.headerCount || position >= it.itemCount - it.footerCount) }) {
                    result = 2
                }
                return result
            }
        }
        recyclerViewRight.layoutManager = gridLayoutManager

        adapter = RecyclerViewAdapter(context, factory)
        // Load-more fetches the next page of the current keyword, pre-incrementing pageIndex. With
        // no keyword it shows the no-more status.
        loadMoreView = LoadMoreViewFactory.createLoadMoreView(recyclerViewRight, adapter, {
            if (!TextUtils.isEmpty(searchKeyWord)) {
                viewModel?.serverSearchByKeyWord(searchKeyWord!!, ++pageIndex, 20, null)
            } else {
                loadMoreView?.showNoMoreStatus()
            }
        }, "", false)
        recyclerViewRight.adapter = adapter
        sectionStartTextView.addTextChangedListener(NameInputWatcher(this))
        sectionEndTextView.addTextChangedListener(ValueInputWatcher(this))

        // While the search box has focus the app bar is deactivated, loading is hidden and the
        // clear button shows. Gaining focus is logged.
        mSearchEditText.setOnFocusChangeListener { _, hasFocus ->
            appBarLayout.isActivated = !hasFocus
            if (hasFocus) {
                BizLogBuilder.createClick().setPageCode("goods_listpage", "S3_area_search", "0").commit2()
                hideLoadingState()
            }
            mClearSearchView?.setVisibleIf(hasFocus)
        }
        mSearchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                val keyword = (s?.toString() ?: "")

                mClearSearchView?.setVisibleIf(keyword.isNotEmpty())

                if (watchSearchText) {
                    searchServer(keyword)

                }
            }

        })

        // The Done action hides the keyboard and searches the current text. Returning true only
        // for Done consumes that action and lets others pass.
        mSearchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                DeviceUtils.hideSoftInput(v)
                searchServer(v.text.toString())
            }
            actionId == EditorInfo.IME_ACTION_DONE
        }

        mClearSearchView?.setOnClickListener {
            mSearchEditText.setText("")
        }
    }

    /**
     * The radio listener is detached so the checks below are not reported. watchSearchText stays
     * true here, so clearing the search box still goes through searchServer.
     */
    fun resetSelection() {
        parentRadioGroup.setOnCheckedChangeListener(null)
        selectServerIds = null
        mSearchEditText.setText("")
        sectionFilterStartTextView.setText("")
        sectionFilterEndTextView.setText("")
        serverRadioButton.isChecked = true
        // Clears every flag and redraws the whole grid.
        adapter?.getDataList()?.forEach {
            it.isSelected = false
        }
        adapter?.notifyDataSetChanged()
        parentRadioGroup.setOnCheckedChangeListener(parentCheckListener)
    }

    /**
     * Lays out the radio row without an area column and binds range or single mode from
     * noAreaInfo. It marks the stored selectServerIds, then shows the list, with the radio
     * listener detached throughout.
     */
    fun showNoAreaResponse(noAreaInfoResponse: AreaInfoResponse) {
            this.adjustServerButtonWidth(false)
            this.parentRadioGroup.setOnCheckedChangeListener(null)
            noAreaInfoResponse.noAreaInfo?.let {
                if (it.isSupportRange) {
                    bindRangeServerSelection(it, noAreaInfoResponse.serverList)
                } else {
                    bindSingleServerSelection(it)
                }
            }
            val allServerItem =
            noAreaInfoResponse.serverList.firstOrNull {
                it.value == -1L
            } ?: noAreaInfoResponse.serverList

        val selectServerIds = this.selectServerIds
        // Flags are set on the response beans before showServerList, so the adapter shows them and
        // any fromAdvance report includes them.
        if (selectServerIds != null && selectServerIds.isNotEmpty()){
                noAreaInfoResponse.serverList.forEach {
                    if (selectServerIds.contains(it.value)){
                        it.isSelected = true
                    }
                }
            }
            this.showServerList(noAreaInfoResponse)
            this.parentRadioGroup.setOnCheckedChangeListener(parentCheckListener)
    }

    /**
     * Rebinds the grid to one area's servers. It hides the keyboard on the current activity and
     * clears the search box without searching. Range mode is used only when multipleSelect and the
     * area supports it.
     */
    fun selectAreaFromServer(
        areaInfo: GoodsServerBean,
        serverList: List<GoodsServerBean>?,
    ) {
        parentRadioGroup.setOnCheckedChangeListener(null)
        val activity = GundamxFramework.getInstance().environment.currentActivity
        activity?.let {
            DeviceUtils.hideKeyboardForActivity(it)
        }
        this.watchSearchText = false
        mSearchEditText.clearFocus()
        mSearchEditText.setText("")
        this.watchSearchText = true
        adjustServerButtonWidth(true)
        areaId = areaInfo.value
        // The list is wrapped in a response carrying the current clientId, which decides whether
        // showServerList adds its loading footer.
        showServerList(AreaInfoResponse(clientId, null, emptyList(), serverList ?: emptyList()))
        if (multipleSelect && areaInfo.isSupportRange) {
            bindRangeServerSelection(areaInfo, serverList)
        } else {
            bindSingleServerSelection(areaInfo)
        }
        parentRadioGroup.setOnCheckedChangeListener(parentCheckListener)
    }

    /**
     * Switches to another client and records the mode flags, then loads through updateClientTips.
     */
    fun updateServerSelection(
        clientId: Long,
        clientName: String?,
        clientTips: ClientTips?,
        isMultiple: Boolean,
        areaId: Long,
        isFromAdvance: Boolean,
        isForce: Boolean,
        isRemoveServer: Boolean
    ) {
        // Repeating the current client does nothing unless isForce is set. For example, calling
        // twice with client 5 loads once.
        if (this.clientId == clientId && !isForce) {
            return
        }
        this.areaId = areaId
        val text = mSearchEditText.text
        // The search box is cleared with watchSearchText off, so clearing it starts no search
        // before the new client loads.
        if (!TextUtils.isEmpty(text?.toString())) {
            watchSearchText = false
            mSearchEditText.setText("")
            watchSearchText = true
        }
        fromAdvance = isFromAdvance
        multipleSelect = isMultiple
        removeServerPending = isRemoveServer
        updateClientTips(clientId, clientName, clientTips)
    }


    /**
     * Raw texts of both range fields, which may be empty. Null outside range mode.
     */
    fun getCurrentRange(): Pair<String, String>? {
        if (!rangeRadioButton.isChecked) {
            return null
        }
        return sectionFilterStartTextView.text.toString() to sectionFilterEndTextView.text.toString()
    }


    /**
     * Null in multiple mode. -1 when all servers is checked. Otherwise the first selected item's
     * value, or null if none is selected.
     */
    fun getServerId(): Long? {
        return if (multipleSelect) {
            null
        } else {
            if (allServerRadioButton.isChecked) {
                -1L
            } else {
                adapter?.getDataList()?.firstOrNull {
                    it.isSelected
                }?.value
            }
        }
    }


    /**
     * Stores ids for the next showNoAreaResponse and clears current flags without redrawing the
     * grid.
     */
    fun setServerSelectList(selectServerList: List<Long>?) {
        this.selectServerIds = selectServerList
        adapter?.getDataList()?.forEach {
            it.isSelected = false
        }
    }

    /**
     * 2 when range mode is checked, 1 otherwise.
     */
    fun getCurrentSelectType(): Int {
        return if (rangeRadioButton.isChecked) {
            2
        } else {
            1
        }
    }

    /**
     * The adapter's own list, not a copy, so changes to its items show in the grid after a redraw.
     */
    fun getCurrentServerList(): IObservableList<GoodsServerBean>? {
        return adapter?.getDataList()
    }
}
