/*
 * Shows a list of MenuItem rows in a popup window anchored below a view. The constructor registers
 * one row type backed by MenuItemViewHolder, with a click handler that closes the popup and then
 * forwards the click to whatever listener setItemClickListener last stored. initView then builds a
 * wrap-content content view and attaches a lazily created adapter to its RecyclerView. Callers
 * fill the list with setItems before showAt, because showAt does nothing while the list is empty.
 */
package com.gallafen.base.uikit.menu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.GlobalContext
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.library.base.util.DeviceUtils
import res.R

class JymPopupMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.popupWindowStyle
) : PopupWindow(context, attrs, defStyleAttr) {

    private val context: Context = context

    private var itemClickListener: OnItemClickListener<MenuItem>? = null

    /**
     * The factory asks getItemViewType for every position, so each row resolves to type 0, the
     * only type registered in init.
     */
    private val itemViewHolderFactory = ItemViewHolderFactory<MenuItem> { list, i ->
        getItemViewType(list, i)
    }

    /**
     * Deferred until the adapter property is first read, which happens in initView while the
     * constructor is still running.
     */
    private val adapterLazy = lazy {
        RecyclerViewAdapter(context, itemViewHolderFactory)
    }

    init {
        itemViewHolderFactory.add(0,
            MenuItemViewHolder.Companion.layout,
            MenuItemViewHolder::class.java,
            object : OnItemClickListener<MenuItem> {
                // The listener is looked up when a click happens, not when the handler is built,
                // so a listener set after construction still receives clicks.
                override fun onItemClicked(
                        v: View,
                        list: IObservableList<*>,
                        position: Int,
                        item: MenuItem
                    ) {
                        // The popup closes first, so a click still closes the menu when no
                        // listener has been set.
                        dismiss()
                        getItemClickListener()?.onItemClicked(v, list, position, item)
                    }
                })

        initView()
    }

    /**
     * Both parameters are ignored, and the constant must match the type id passed to add in init.
     */
    private fun getItemViewType(list: List<*>, i: Int): Int {
        return 0
    }

    private val adapter: RecyclerViewAdapter<MenuItem>
        get() = adapterLazy.value

    fun getItemClickListener(): OnItemClickListener<MenuItem>? {
        return itemClickListener
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener<MenuItem>?) {
        this.itemClickListener = itemClickListener
    }

    /** The click listener in the form the menus' owners write it. */
    fun interface ItemClickListener : OnItemClickListener<MenuItem>

    /**
     * The adapter's contents are replaced, not appended to; an empty list makes later showAt calls
     * return early.
     */
    fun setItems(list: List<MenuItem>) {
        adapter.clear()
        adapter.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Does nothing until setItems has supplied at least one item. The default xOffset of -64 dp
     * shifts the menu left of the anchor.
     */
    fun showAt(view: View, offsetY: Float = 0f, xOffset: Float = -64f) {
        // Nothing to show without menu items
        if (adapter.dataList.size == 0) {
            return
        }
        // Offsets are given in dp
        showAsDropDown(view,
            DeviceUtils.dpToPx(GlobalContext.getInstance().application, xOffset),
            DeviceUtils.dpToPx(GlobalContext.getInstance().application, offsetY),
            Gravity.START or Gravity.BOTTOM)
    }

    /**
     * This runs from init, so the window size, content view, adapter and touch flags are set
     * before any setItems or showAt call.
     */
    private fun initView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu, null)

        // Wrap content lets the popup take its size from the inflated list rather than a fixed
        // size.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setContentView(contentView)

        contentView.findViewById<RecyclerView>(R.id.menu_recycler_view)
            .layoutManager = LinearLayoutManager(context)
        contentView.findViewById<RecyclerView>(R.id.menu_recycler_view).adapter =
            adapter
        // 0xFFE6E8EB is a Long literal because it exceeds Int.MAX_VALUE, so toInt is needed to
        // pass it as an ARGB color.
        val decoration = MenuItemDecoration(ColorDrawable(0xFFE6E8EB.toInt()))
        contentView.findViewById<RecyclerView>(R.id.menu_recycler_view)
            .addItemDecoration(decoration)

        setFocusable(true)
        setTouchable(true)
        // Focusable together with outside-touchable lets a touch outside the popup close it.
        setOutsideTouchable(true)
        setBackgroundDrawable(null)
    }
}
