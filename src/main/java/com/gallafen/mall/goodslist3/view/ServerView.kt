/*
 * A RadioGroup-based view that lets the user pick game servers from a searchable two-column grid
 * or, when the bound group allows it, type a server-number range instead. setServerList stores the
 * full list and seeds the range hints and bounds, while each search keystroke runs filterServers,
 * which swaps the adapter contents and toggles the empty view. bindGroup decides whether range
 * mode is shown and wires the range watchers and the checked-change listener. Range edits are
 * written into goodsServerGroup.rangeServer and reported through OnServerClickListener. Event-bus
 * observers, active only while attached, clear inputs on reset and settle conflicts with other
 * groups that share a conditionKey; this view itself posts those conflict events.
 */
package com.gallafen.mall.goodslist3.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.resources.ResString
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.bean.event.ClientServerFilterResetEvent
import com.gallafen.mall.goodslist3.menu.bean.GoodsServer
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroup
import com.gallafen.mall.goodslist3.utils.PriceRangeInputFilter
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.r2.diablo.base.eventbus.core.LiveEvent
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import textwatcher.SimpleTextWatcher
import java.util.Locale

/**
 * Properties and init blocks run in declaration order, so init calls initViews before
 * rangeStartWatcher and rangeEndWatcher exist; initViews must not touch those two watchers.
 */
class ServerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RadioGroup(context, attrs) {

    /**
     * The click listener keeps a reference back to this view, so it can switch radio buttons, post
     * events and call the listener.
     */
    private val adapterFactoryLazy by lazy { ServerViewAdapterFactory(AdapterItemClickListener(this)) }
    /**
     * This lookup only works after initViews has inflated the layout; the first getRecyclerView
     * call happens inside initViews, after inflation.
     */
    private val recyclerViewLazy by lazy {
        findViewById<RecyclerView>(ResourceIdsBlockOne.serverRecyclerView)
    }
    /**
     * Assigned in initViews. Its dataList holds only the rows currently shown, which may be a
     * search-filtered subset of servers.
     */
    private lateinit var serverAdapter: RecyclerViewAdapter<GoodsServer>

    //所有游戏区服数据
    private var servers: List<GoodsServer> = emptyList()

    /**
     * Receives selection, range and clear callbacks; it stays null until setOnServerClickListener
     * is called.
     */
    private var listener: OnServerClickListener? = null

    //当前正在使用的区服分组信息
    private var goodsServerGroup: GoodsServerGroup? = null

    /**
     * Kept as a field so the exact same instance can be removed in onDetachedFromWindow.
     */
    private val filterResetObserver = Observer<ClientServerFilterResetEvent> {
        onFilterReset(it)
    }

    @SuppressLint("NotifyDataSetChanged")
    private val groupSelectedObserver = Observer<OnGroupServerSelectedEvent> {
        onGroupServerSelected(it)
    }

    /**
     * Reacts only to events from a different group type with the same conditionKey. Events this
     * view posts carry its own type and are therefore ignored here. For example, if this group is
     * type 1 with key "k" and an event arrives with type 2, key "k" and rangeSelected true, every
     * selected server here is deselected.
     */
    private fun onGroupServerSelected(event: OnGroupServerSelectedEvent) {
        if (event.groupType != goodsServerGroup?.type &&
            event.conditionKey == goodsServerGroup?.conditionKey
        ) {
            //不能同时使用“分组”和“区段”筛选
            if (goodsServerGroup?.enableRange != true) {
                // Only a range chosen in the other group clears single-server picks in a group
                // without range support.
                if (event.rangeSelected) {
                    val selectedServers = servers.filter {
                        it.selected
                    }
                    if (selectedServers.isNotEmpty()) {
                        selectedServers.forEach {
                            it.selected = false
                        }
                        // Selected flags were cleared on entries from the full list, which may not
                        // all be shown, so the whole adapter is refreshed.
                        serverAdapter.notifyDataSetChanged()
                        this.listener?.onServerClear()
                        ToastUtils.showToastText("暂不支持同时选择${goodsServerGroup?.name}")
                    }
                }
            } else {
                // Checking serverRadioButton fires the checked-change listener from bindGroup,
                // which also clears the range; the lines below repeat that reset directly.
                if (this.checkedRadioButtonId == rangeRadioButton.id) {
                    serverRadioButton.isChecked = true
                    sectionFilterStartTextView.text = ""
                    sectionFilterEndTextView.text = ""
                    goodsServerGroup?.rangeServer = null
                    ToastUtils.showToastText("暂不支持同时筛选${goodsServerGroup?.name}区段")
                }
            }
        }
    }

    /**
     * Inflation and view lookup must finish here, because the lateinit views are used by every
     * later call.
     */
    init {
        initViews()
    }

    private fun getAdapterFactory(): ItemViewHolderFactory<GoodsServer> {
        return adapterFactoryLazy
    }

    private fun getRecyclerView(): RecyclerView {
        return recyclerViewLazy
    }

    private fun clearText() {
        searchEditText.setText("")
    }

    /**
     * Inflates the layout into this group and adds 12dp of horizontal padding. It binds the
     * lateinit views, wires search and clearing, and builds the grid.
     */
    fun initViews() {
        LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.serverViewLayout, this, true)
        val padding = DeviceUtils.dpToPx(context, 12f)
        this.setPadding(padding, 0, padding, 0)

        val searchImage = findViewById<View>(ResourceIdsBlockOne.clearSearchImage)
        rangeRadioButton = findViewById<RadioButton>(ResourceIdsBlockOne.rangeRadioButton)
        serverRadioButton = findViewById<RadioButton>(ResourceIdsBlockOne.serverRadioButton)
        sectionFilterLayout = findViewById(ResourceIdsBlockOne.sectionFilterLayout)
        sectionFilterStartTextView = findViewById(ResourceIdsBlockOne.sectionFilterStartTextView)
        sectionFilterEndTextView = findViewById(ResourceIdsBlockOne.sectionFilterEndTextView)
        searchEditText = findViewById<EditText>(ResourceIdsBlockOne.searchEditText)
        // Every change to the search text refilters the list through filterServers.
        searchEditText.addTextChangedListener(SearchTextWatcher(searchImage, this))
        searchEditText.setOnEditorActionListener(SearchEditorDoneListener())
        // Clearing the text fires the search watcher with an empty string, which restores the full
        // list.
        searchImage?.setOnClickListener(::onSearchCleared)
        serverAdapter = RecyclerViewAdapter(context, getAdapterFactory())

        // Two columns per row; spanSizeLookup below lets some entries take a full row.
        val gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Indexes the adapter's current rows. For example, with rows [type -1, a, b], the
                // first row spans both columns and a and b share the next row.
                val data = serverAdapter.dataList[position]
                // items of type -1 take the whole row
                if (data.type == -1) {
                    return 2
                } else {
                    return 1
                }
            }
        }

        getRecyclerView().layoutManager = gridLayoutManager
        getRecyclerView().adapter = serverAdapter
        emptyView = findViewById(ResourceIdsBlockOne.emptySearchView)
        val emptyText = findViewById<TextView?>(ResourceIdsBlockOne.emptyTextView)
        emptyText?.text = context.getString(ResString.emptySearchText)
    }

    private fun onSearchCleared(view: View?) {
        clearText()
    }

    /**
     * Matches names case-insensitively as substrings using Locale.ROOT; servers with a null name
     * never match. For example, "s1" matches "S1" and "S10". With no servers loaded, it returns
     * early and leaves the adapter untouched.
     */
    internal fun filterServers(searchText: String) {
        if (servers.isEmpty()) {
            return
        }
        if (searchText.isEmpty()) {
            updateServerList(servers)
        } else {
            updateServerList(servers.filter {
                it.name?.lowercase(Locale.ROOT)
                    ?.contains(searchText.lowercase(Locale.ROOT)) == true
            })
        }
    }

    /**
     * A null or empty result shows the empty view and clears the adapter; anything else hides the
     * empty view and replaces all rows.
     */
    private fun updateServerList(data: List<GoodsServer>?) {
        if (data.isNullOrEmpty()) {
            emptyView.setVisible()
            serverAdapter.clear()
        } else {
            emptyView.setGone()
            serverAdapter.setAll(data)
        }
    }

    /**
     * 更新服务器列表
     * @param data  [GoodsServer] 列表数据
     */
    fun setServerList(data: List<GoodsServer>?) {
        // Hides the keyboard only when a current activity is known.
        GundamxFramework.getInstance().environment.currentActivity?.let {
            DeviceUtils.hideKeyboardForActivity(it)
        }
        // This runs before servers is replaced, so the search watcher refilters the old list.
        // updateServerList at the end then overwrites the rows with the new data.
        clearText()

        // A null list keeps the previous servers, but updateServerList(null) still shows the empty
        // view.
        if (data != null) {
            this.servers = data
        }
        if (!data.isNullOrEmpty()) {
            // A null serverNo counts as 0. For example, serverNo values 3, 7 and null give min 0
            // and max 7, which become the hints and the bounds passed to both range input filters.
            val min = data.minOf { it.serverNo ?: 0L }
            val max = data.maxOf { it.serverNo ?: 0L }
            //更新初始值
            sectionFilterStartTextView.clearFocus()
            sectionFilterStartTextView.hint = "$min"
            sectionFilterStartTextView.filters = arrayOf(PriceRangeInputFilter(min, max))
            sectionFilterEndTextView.clearFocus()
            sectionFilterEndTextView.hint = "$max"
            sectionFilterEndTextView.filters = arrayOf(PriceRangeInputFilter(min, max))

        }
        updateServerList(data)
    }

    /**
     * observeForever observers stay registered until removed, so every attach has a matching
     * removal on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DiablobaseEventBus.getInstance().getLiveDataObservable(ClientServerFilterResetEvent::class.java)
            .observeForever(filterResetObserver)
        DiablobaseEventBus.getInstance()
            .getLiveDataObservable(OnGroupServerSelectedEvent::class.java)
            .observeForever(groupSelectedObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DiablobaseEventBus.getInstance().getLiveDataObservable(ClientServerFilterResetEvent::class.java)
            .removeObserver(filterResetObserver)
        DiablobaseEventBus.getInstance()
            .getLiveDataObservable(OnGroupServerSelectedEvent::class.java)
            .removeObserver(groupSelectedObserver)
    }

    /**
     * A reset with a null type applies to every group; otherwise it applies only when the type
     * matches the bound group. Any other type is ignored.
     */
    private fun onFilterReset(event: ClientServerFilterResetEvent) {
        when {
            event.type == null -> {
                clearText()
                resetRangeInputs()
            }
            event.type == this.goodsServerGroup?.type -> {
                clearText()
                resetRangeInputs()
            }
        }
    }

    /**
     * All seven views are assigned in initViews and used afterwards without null checks.
     */
    private lateinit var searchEditText: EditText
    private lateinit var emptyView: View
    private lateinit var rangeRadioButton: RadioButton
    private lateinit var serverRadioButton: RadioButton
    private lateinit var sectionFilterLayout: View
    private lateinit var sectionFilterStartTextView: TextView
    private lateinit var sectionFilterEndTextView: TextView

    /**
     * 绑定筛选分组，用来触发区服筛选tab显示内容
     * @param groupServer [GoodsServerGroup] 分组信息
     */
    fun bindGroup(groupServer: GoodsServerGroup?) {
        // Range mode requires both a non-null group and enableRange; a null group hides the range
        // controls.
        this.goodsServerGroup = groupServer
        val isEnableRange = groupServer != null && groupServer.enableRange
        if (isEnableRange) {
            //选择区间选项显示
            rangeRadioButton.setVisible()
            //区间筛选框显示
            sectionFilterLayout.setVisible()
            serverRadioButton.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, DrawableIds.serverRadioButtonIcon, 0
            )
            // A range saved in the group from earlier selects range mode again; otherwise server
            // mode is selected.
            val range = goodsServerGroup?.rangeServer
            if (range != null) {
                rangeRadioButton.isChecked = true
            } else {
                //default to select server
                serverRadioButton.isChecked = true
            }
            sectionFilterStartTextView.text = range?.first?.serverNo?.toString()
            // Focusing either range field switches to range mode, which triggers the
            // checked-change listener below to clear server picks.
            val focusListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    rangeRadioButton.isChecked = true
                }
            }

            sectionFilterStartTextView.onFocusChangeListener = focusListener
            // Removing before adding keeps a single watcher instance on each field across repeated
            // bindGroup calls.
            sectionFilterStartTextView.removeTextChangedListener(rangeStartWatcher)
            sectionFilterStartTextView.addTextChangedListener(rangeStartWatcher)
            // The IME Next action on the start field moves focus to the end field.
            sectionFilterStartTextView.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    sectionFilterEndTextView.requestFocus()
                    true
                } else {
                    false
                }
            }

            sectionFilterEndTextView.text = range?.second?.serverNo?.toString()
            sectionFilterEndTextView.onFocusChangeListener = focusListener
            sectionFilterEndTextView.removeTextChangedListener(rangeEndWatcher)
            sectionFilterEndTextView.addTextChangedListener(rangeEndWatcher)
            sectionFilterEndTextView.setOnEditorActionListener(EditorDoneListener())
            // Switching to range mode clears server picks, posts a conflict event with
            // rangeSelected true and tells the listener the server was cleared. Switching to
            // server mode discards the range.
            this.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == rangeRadioButton.id) {
                    clearServerSelection()
                    //区间筛选，发送通知
                    publishSelectionEvent()
                    //切换到区间选择tab，回调Server置空
                    this.listener?.onServerClear()
                } else if (checkedId == serverRadioButton.id) {


                    // The focused field is captured before clearFocus below, because afterwards
                    // neither field reports focus and the keyboard could not be hidden from it.
                    val textView: TextView? = when {
                        sectionFilterStartTextView.hasFocus() -> {
                            sectionFilterStartTextView
                        }
                        sectionFilterEndTextView.hasFocus() -> {
                            sectionFilterEndTextView
                        }
                        else -> null
                    }
                    //取消区段筛选
                    goodsServerGroup?.rangeServer = null
                    sectionFilterStartTextView.clearFocus()
                    sectionFilterEndTextView.clearFocus()
                    // Emptying the fields fires the range watchers, but range mode is already
                    // unchecked, so no new range is built.
                    sectionFilterStartTextView.text = ""
                    sectionFilterEndTextView.text = ""
                    textView?.let {
                        ViewCompat.getWindowInsetsController(it)?.hide(WindowInsetsCompat.Type.ime())
                    }
                }
            }
        } else {
            // Without range support, the range button and fields are hidden and the end drawable
            // is removed from the server button.
            rangeRadioButton.setGone()
            sectionFilterLayout.setGone()
            serverRadioButton.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, 0
            )
        }
    }


    /**
     * The first loop deselects displayed rows and refreshes each changed one. The second loop also
     * clears servers hidden by the current search.
     */
    private fun clearServerSelection() {
        serverAdapter.dataList.forEachIndexed { index, goodsServer ->
            if (goodsServer.selected) {
                goodsServer.selected = false
                serverAdapter.notifyItemChanged(index)
            }
        }
        servers.forEach { it.selected = false }
    }

    /**
     * Carries this group's type and key so that other views with the same key and a different type
     * can drop conflicting selections. rangeSelected reflects the radio state at the time of
     * posting.
     */
    private fun publishSelectionEvent() {
        DiablobaseEventBus.getInstance()
            .getLiveDataObservable(OnGroupServerSelectedEvent::class.java)
            .post(
                OnGroupServerSelectedEvent(
                    groupType = goodsServerGroup?.type,
                    conditionKey = goodsServerGroup?.conditionKey,
                    rangeSelected = rangeRadioButton.isChecked
                )
            )
    }

    /**
     * Does nothing for groups without range support. Checking serverRadioButton also fires the
     * checked-change listener.
     */
    private fun resetRangeInputs() {
        if (goodsServerGroup?.enableRange == true) {
            serverRadioButton.isChecked = true
            sectionFilterStartTextView.text = ""
            sectionFilterEndTextView.text = ""
            goodsServerGroup?.rangeServer = null
        }

    }


    /**
     * Created after init has run; only bindGroup uses them, so the order is harmless.
     */
    private val rangeStartWatcher = RangeStartWatcher(this)
    private val rangeEndWatcher = RangeEndWatcher(this)


    /**
     * Rebuilds the range only while range mode is checked, so programmatic clearing in server mode
     * has no effect.
     */
    private class RangeStartWatcher(private val serverView: ServerView) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            if (serverView.rangeRadioButton.isChecked) {
                serverView.applyRangeFilter()
            }
        }
    }

    /**
     * Same rule as the start watcher, applied to the end field.
     */
    private class RangeEndWatcher(private val serverView: ServerView) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            if (serverView.rangeRadioButton.isChecked) {
                serverView.applyRangeFilter()
            }
        }
    }

    /**
     * Parses both fields as Long, and empty or non-numeric text becomes null. For example, start
     * "10" with an empty end stores (10, null) without a callback; typing 20 into the end field
     * then reports (10, 20). The pair is stored in the group even when incomplete.
     */
    private fun applyRangeFilter() {
        if (goodsServerGroup?.enableRange == true) {
            if (rangeRadioButton.isChecked) {
                val start = sectionFilterStartTextView.text.toString().toLongOrNull()
                val end = sectionFilterEndTextView.text.toString().toLongOrNull()
                val pair = Pair(
                    GoodsServer(
                        name = start.toString(),
                        serverNo = start
                    ),
                    GoodsServer(
                        name = end.toString(),
                        serverNo = end
                    )
                )
                goodsServerGroup?.rangeServer = pair
                if (start != null && end != null) {
                    this.listener?.onRangeSelected(pair)
                }
            }
        }
    }


    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnServerClickListener(listener: OnServerClickListener) {
        this.listener = listener
    }

    /**
     * Posted on the event bus by publishSelectionEvent and consumed by onGroupServerSelected in
     * every attached ServerView.
     */
    class OnGroupServerSelectedEvent(
        val groupType: Int? = null,
        val conditionKey: String? = null,
        val rangeSelected: Boolean = false
    ) : LiveEvent


    /**
     * onServerSelected fires on every grid tap, including deselection. onServerClear fires when
     * picks are dropped because of range mode or a conflict.
     */
    interface OnServerClickListener {
        fun onServerSelected(position: Int, data: GoodsServer)
        fun onRangeSelected(range: Pair<GoodsServer, GoodsServer>)
        fun onServerClear()
    }

    /**
     * Tapping an unselected item first switches to server mode, which discards any range. A normal
     * item then toggles, posts an event only when it becomes selected, and deselects the first
     * type -1 row. A type -1 item deselects every normal row and toggles itself, without posting
     * an event.
     */
    private class AdapterItemClickListener(private val serverView: ServerView) :
        OnItemClickListener<GoodsServer> {
        override fun onItemClicked(
            view: View?,
            observableList: IObservableList<*>?,
            position: Int,
            itemData: GoodsServer?
        ) {
            if (itemData == null) {
                return
            }
            if (itemData.selected.not()) {
                if (serverView.serverRadioButton.isChecked.not()) {
                    serverView.serverRadioButton.isChecked = true
                }
            }
            if (itemData.type != -1) {
                itemData.selected = !itemData.selected
                observableList?.notifyItemRangeChanged(position, 1)
                if (itemData.selected) {
                    serverView.publishSelectionEvent()
                }
                serverView.listener?.onServerSelected(position, itemData)
                observableList?.forEachIndexed { index, it ->
                    if ((it as? GoodsServer)?.type == -1) {
                        it.selected = false
                        observableList.notifyItemRangeChanged(index, 1)
                        // Stops at the first type -1 row; the return exits onItemClicked.
                        return

                    }
                }
            } else {
                observableList?.forEachIndexed { index, it ->
                    val server = it as? GoodsServer
                    if (server != null) {
                        if (server.type != -1) {
                            server.selected = false
                        } else {
                            server.selected = !server.selected
                        }
                        observableList.notifyItemRangeChanged(index, 1)
                    }
                }
                serverView.listener?.onServerSelected(position, itemData)
            }
        }

    }

    /**
     * The clear icon is visible only while the text is non-empty; each change refilters the grid.
     */
    private class SearchTextWatcher(val clearView: View?, private val serverView: ServerView) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            clearView?.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            serverView.filterServers(s.toString())
        }

    }

    /**
     * Done hides the keyboard and consumes the action; other actions fall through to default
     * handling.
     */
    private class SearchEditorDoneListener : TextView.OnEditorActionListener {
        override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return if (actionId == EditorInfo.IME_ACTION_DONE) {
                DeviceUtils.hideSoftInput(textView)
                true
            } else {
                false
            }
        }
    }

    /**
     * Used on the range end field with the same Done handling as the search field.
     */
    private class EditorDoneListener : TextView.OnEditorActionListener {
        override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return if (actionId == EditorInfo.IME_ACTION_DONE) {
                DeviceUtils.hideSoftInput(textView)
                true
            } else {
                false
            }
        }
    }


}
