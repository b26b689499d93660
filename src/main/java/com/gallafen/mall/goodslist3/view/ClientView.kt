/*
 * Shows a two-column grid of client options, headed by an "all clients" entry whose value is 110,
 * and tracks which ones are selected. In single-select mode a tap selects only that item and
 * reports it through SelectionCallback.onClientSelected at once. In multi-select mode taps toggle
 * items, the confirm/reset row is visible, and the chosen list is reported only when confirm is
 * tapped. selectedClients is kept alongside the isSelected flags of the beans held in the
 * adapter's list. selectClients and deselectClients work only on the list last given to
 * setClientList.
 */
package com.gallafen.mall.goodslist3.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.uikit.widget.recycler.GridItemDecoration
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.viewholder.ClientFilterItemViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.library.base.util.DeviceUtils

class ClientView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The confirm/reset row, which setClientList shows only in multi-select mode.
     */
    private lateinit var clientMultiConfirmLayout: View
    private lateinit var adapter: RecyclerViewAdapter<GoodsServerBean>
    private var multiSelect = false
    /**
     * Holds the chosen beans. getSelectedClientList and onConfirmClicked hand out this same list
     * object, not a copy.
     */
    private val selectedClients = mutableListOf<GoodsServerBean>()

    private var callback: SelectionCallback? = null

    /**
     * Adds only when the bean is absent (by equals), so repeated taps or selectClients calls do
     * not list a bean twice.
     */
    private fun addSelectedClient(server: GoodsServerBean) {
        if(!selectedClients.contains(server)){
            selectedClients.add(server)
        }
    }

    private fun removeSelectedClient(server: GoodsServerBean) {
        if(selectedClients.contains(server)){
            selectedClients.remove(server)
        }
    }

    /**
     * onClientSelected carries one tapped item and its position. onClientsSelected carries a list.
     * setClientList and selectClients also call these methods, not only user taps.
     */
    interface SelectionCallback {
        fun onClientSelected(position: Int, client: GoodsServerBean)
        fun onClientsSelected(selectedClientList : List<GoodsServerBean>)
    }

    fun getSelectedClientList(): List<GoodsServerBean>{
        return selectedClients
    }

    init {
        initView()
    }

    /**
     * Assigns the lateinit fields, so it must run from init before any public method touches
     * clientMultiConfirmLayout or adapter.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.clientViewLayout, this, true)
        orientation = VERTICAL
        setBackgroundResource(DrawableIds.clientViewBackground)
        clientMultiConfirmLayout = findViewById<View>(ResourceIdsBlockOne.clientMultiConfirmLayout)
        val confirmTv = findViewById<TextView>(ResourceIdsBlockOne.clientConfirm)
        confirmTv?.setOnClickListener { onConfirmClicked(this, it) }
        val clearTv = findViewById<View>(ResourceIdsBlockOne.clientReset)
        clearTv?.setOnClickListener { onClearClicked(this, it) }
        val recyclerView: RecyclerView = findViewById<RecyclerView>(ResourceIdsBlockOne.recyclerView)
        // Two columns, with a 10dp gap between cells given by the decoration.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.addItemDecoration(GridItemDecoration(2, DeviceUtils.dpToPx(context, 10f)))
        recyclerView.setHasFixedSize(true)
        // Every position maps to view type 0, so every row uses ClientFilterItemViewHolder.
        val factory = ItemViewHolderFactory<GoodsServerBean> { dataList, bindingAdapterPosition ->
            0
        }
        factory.add(
            0,
            ClientFilterItemViewHolder.getLayoutId(),
            ClientFilterItemViewHolder::class.java,
            object : OnItemClickListener<GoodsServerBean> {

                @SuppressLint("NotifyDataSetChanged")
                override fun onItemClicked(
                        view: View?,
                        dataList: IObservableList<*>?,
                        bindingAdapterPosition: Int,
                        itemData: GoodsServerBean?
                ) {
                    if (itemData == null) return
                    // In multi-select mode the flags change and rows refresh here, but the
                    // callback is not called until confirm is tapped.
                    if(multiSelect){
                        // 110 is the value of the "all clients" entry
                        val toggleAll = itemData.value.toLong() == 110L
                        dataList?.let {
                            it.forEachIndexed { index, o ->
                                if(o is GoodsServerBean){
                                    // Tapping "all clients" toggles that entry and clears every
                                    // other selected client, so it never stays selected together
                                    // with individual choices.
                                    if(toggleAll){
                                        if(o.value.toLong()==110L){
                                            o.isSelected = !o.isSelected
                                            if(o.isSelected){
                                                addSelectedClient(o)
                                            }else{
                                                removeSelectedClient(o)
                                            }
                                            adapter.notifyItemChanged(index)
                                        }else{
                                            if(o.isSelected){
                                                o.isSelected = false
                                                removeSelectedClient(o)
                                                // Refreshes the whole grid, once for each client
                                                // that was cleared.
                                                adapter.notifyDataSetChanged()
                                            }
                                        }
                                    }else{
                                        // Tapping an individual client first clears "all clients",
                                        // then toggles the row with the same value. For example,
                                        // with "all clients" selected, tapping value 5 leaves only
                                        // 5 selected, and tapping 5 again leaves nothing selected.
                                        if(o.value.toLong()==110L){
                                            if(o.isSelected){
                                                o.isSelected = false
                                                adapter.notifyItemChanged(index)
                                                removeSelectedClient(o)
                                            }
                                        }else if(o.value.toLong()==itemData.value.toLong()){
                                            o.isSelected = !o.isSelected
                                            if(o.isSelected){
                                                addSelectedClient(o)
                                            }else{
                                                removeSelectedClient(o)
                                            }
                                            adapter.notifyItemChanged(index)
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // Emptied first, so after the loop it holds just the tapped bean.
                        selectedClients.clear()
                        dataList?.let {
                            it.forEachIndexed { index, o ->
                                if(o is GoodsServerBean){
                                    // Rows are matched by value rather than by position, so every
                                    // row carrying the tapped value becomes selected.
                                    if (o.value.toLong() == itemData.value.toLong()) {
                                        // 当前元素，标记为选中
                                        o.isSelected = true
                                        adapter.notifyItemChanged(index)
                                        selectedClients.add(o)
                                    } else if (o.isSelected) {
                                        // 其他已选中的元素，取消选中
                                        o.isSelected = false
                                        adapter.notifyItemChanged(index)
                                        selectedClients.remove(o)
                                    }
                                }
                            }
                        }
                        // Single-select reports right away, with the tapped position and bean.
                        callback?.onClientSelected(bindingAdapterPosition, itemData)
                    }
                }

            })
        adapter = RecyclerViewAdapter(context, factory)
        recyclerView.setAdapter(adapter)
    }

    /**
     * Clears the selection and the flags and refreshes the changed rows, but notifies no callback.
     * The emptied list reaches the callback only if confirm is tapped afterwards.
     */
    private fun onClearClicked(clientView: ClientView, it: View) {
        clientView.selectedClients.clear()
        // The cast expects every adapter item to be a GoodsServerBean; any other type throws
        // ClassCastException.
        clientView.adapter.dataList.forEachIndexed { index, any ->
            val server = any as GoodsServerBean
            if (server.isSelected) {
                server.isSelected = false
                clientView.adapter.notifyItemChanged(index)
            }
        }
    }

    private fun onConfirmClicked(clientView: ClientView, it: View) {
        // Passes the live selectedClients list, which later taps keep changing.
        callback?.onClientsSelected(clientView.selectedClients)
    }

    fun setOnClientSelectedCallback(callback: SelectionCallback) {
        this.callback = callback
    }

    /**
     * Inserts a new "all clients" bean (value 110, unselected) at index 0 of the caller's own
     * list, so that list is modified.
     */
    fun setClientList(multiSelect: Boolean, clientList: ArrayList<GoodsServerBean>?) {
        this.multiSelect = multiSelect
        clientMultiConfirmLayout.visibility = if(multiSelect) View.VISIBLE else View.GONE
        val allClient = GoodsServerBean("全部客户端",110,false)
        clientList?.add(0, allClient)
        // After the insert, a non-null list is never empty, so only a null list skips this and
        // leaves the adapter's previous data in place.
        if (!clientList.isNullOrEmpty()) {
            adapter.setAll(clientList)
        }
        // Picks up items that arrive already flagged as selected, adding them to whatever
        // selectedClients already holds.
        clientList?.forEach {
            if(it.isSelected){
                selectedClients.add(it)
            }
        }
        // Reports the new "all clients" bean as the initial choice, whatever flags the incoming
        // list carries.
        if(multiSelect){
            callback?.onClientsSelected(listOf(allClient))
        }else{
            callback?.onClientSelected(0,allClient)
        }
    }

    /**
     * Matches each row's value as a Long against the given ids, clears the flag on each match and
     * refreshes that row. selectedClients is not touched here.
     */
    fun deselectClients(clientList: List<Long>) {
        adapter.dataList.forEachIndexed { index, any ->
            val server = any as GoodsServerBean
            if(clientList.contains(server.value.toLong())){
                server.isSelected = false
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * A null or empty id list returns at once and changes nothing.
     */
    fun selectClients(clientIdList: List<String>?) {
        if(clientIdList.isNullOrEmpty()){
            return
        }
        var selectedPosition = -1
        val selectedClientList = mutableListOf<GoodsServerBean>()
        adapter.dataList.forEachIndexed { index, any ->
            val server = any as GoodsServerBean
            // Ids are compared as strings, so a value of 5 matches "5". Each row not listed is
            // unselected and removed from selectedClients.
            if(clientIdList.contains(server.value.toString())){
                server.isSelected = true
                adapter.notifyItemChanged(index)
                addSelectedClient(server)
                selectedClientList.add(server)
                selectedPosition = index
            }else{
                removeSelectedClient(server)
                if(server.isSelected){
                    server.isSelected = false
                    adapter.notifyItemChanged(index)
                }
            }
        }
        // Two or more matches are reported as a list. Exactly one match is reported through
        // onClientSelected with its index. No match calls no callback.
        if(selectedClientList.size>1){
            callback?.onClientsSelected(selectedClientList)
        }else if(selectedClientList.isNotEmpty()){
            callback?.onClientSelected(selectedPosition,selectedClientList.first())
        }
    }

}
