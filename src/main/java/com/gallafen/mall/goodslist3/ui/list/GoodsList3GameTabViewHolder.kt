/*
 * Hosts a tab strip of game tabs inside one list row and forwards its tab clicks and exposures to
 * the holder's listener. onBindData passes the list to initRecyclerTabLayout. That method rebuilds
 * the strip only when the list object differs from the one stored in the layout's tag. The tag is
 * written after setup and compared by reference, so a new list with equal contents still causes a
 * rebuild.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View

import resources.LayoutIds
import resources.ViewIds

import com.gallafen.mall.goodslist3.bean.GoodsGameTabBean
import com.gallafen.mall.goodslist3.view.GoodsGameTabRecyclerTabLayout
import com.gallafen.mall.stat.LogViewHolder

class GoodsList3GameTabViewHolder(itemView: View) : LogViewHolder<List<GoodsGameTabBean>?>(itemView) {
    private var mRecyclerTabLayout: GoodsGameTabRecyclerTabLayout<GoodsGameTabBean>? = null

    override fun onBindData(data: List<GoodsGameTabBean>?) {
        super.onBindData(data)
        initRecyclerTabLayout(data)
    }

    private fun initRecyclerTabLayout(data: List<GoodsGameTabBean>?) {

        // Rebuilding is skipped only when the layout is cached and its tag is this exact list
        // object, so the first bind always sets up.
        if (mRecyclerTabLayout != null && mRecyclerTabLayout!!.getTag() === data) {
            return
        }

        // If this lookup returns null, nothing is set up and the tag write at the end is skipped
        // as well.
        val layout = helper.getView(ViewIds.rec_tab_layout) as GoodsGameTabRecyclerTabLayout<GoodsGameTabBean>?
        mRecyclerTabLayout = layout

        if (layout != null) {
            layout.setup(
                GameTabViewHolder.getLayoutId(),
                GameTabViewHolder::class.java,
                null,
                data,
                0
            )
            layout.onTabSelectedListener = TabSelectedListener()
            // Each event looks up getListener() at the moment it fires instead of caching it, so
            // it reaches the current listener or is dropped when there is none.
            layout.listener = object :
                GoodsGameTabRecyclerTabLayout.GoodsGameTabListener {
                override fun onTabClicked(tabBean: GoodsGameTabBean?, position: Int) {
                    val listener =
                        getListener() as GoodsGameTabRecyclerTabLayout.GoodsGameTabListener?
                    listener?.onTabClicked(tabBean, position)
                }

                override fun onTabExposed(tabBean: GoodsGameTabBean?, position: Int) {
                    val listener =
                        getListener() as GoodsGameTabRecyclerTabLayout.GoodsGameTabListener?
                    listener?.onTabExposed(tabBean, position)
                }
            }
        }
        mRecyclerTabLayout?.setTag(data)
    }

    companion object {
        private val LAYOUT = LayoutIds.item_goods_game_tab_no_clip_childrent

        val layout: Int
            get() = LAYOUT
    }
}
