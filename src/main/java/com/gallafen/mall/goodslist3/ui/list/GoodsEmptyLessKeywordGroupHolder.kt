/*
 * Renders a keyword group as a title line above a nested grid of keyword items. When the group is
 * removable, the title is a fixed sentence whose last words form an underline-free link that
 * passes the group's keywords to the listener. Otherwise the title shows the group prompt or a
 * fallback sentence. The keyword adapter is built lazily on first bind, each keyword is stamped
 * with this group's position before being handed to it, and becoming visible reports the group
 * through onGroupExposure.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.goods.view.GridSpaceItemDecoration as CustomGridDecoration
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.ViewUtils
import resources.ColorIds
import resources.LayoutIds
import resources.ViewIds

class GoodsEmptyLessKeywordGroupHolder(itemView: View) :
    LogViewHolder<EmptyLessKeywordGroup>(itemView) {

    private var listener: EmptyLessKeywordListener? = null

    companion object {
        private var surgeonFlag: ISurgeon? = null

        private val LAYOUT: Int = LayoutIds.empty_less_keyword_group_holder

        /**
         * The layout id of the view holder item.
         * @return Int
         */
        fun getLayoutId(): Int {
          if (InstrumentAPI.support(surgeonFlag, "2110798459")) {
            return surgeonFlag!!.`surgeon$dispatch`("2110798459", arrayOf<Any>(this)) as Int
          }
          return LAYOUT
        }
    }

    /**
     * Built once per holder on first access, which is the setAll call in onBindData. The factory
     * maps every item to view type 1, the only type registered, with GoodsEmptyLessKeywordHolder.
     */
    private val mAdapter: RecyclerViewAdapter<EmptyLessKeywordData> by lazy {
        if (InstrumentAPI.support(surgeonFlag, "-785595496")) {
          return@lazy surgeonFlag!!.`surgeon$dispatch`("-785595496", arrayOf<Any>(this)) as RecyclerViewAdapter<EmptyLessKeywordData>
        }
        val factory = ItemViewHolderFactory<EmptyLessKeywordData> { list, i ->

            if (InstrumentAPI.support(surgeonFlag, "1085607556")) {
              surgeonFlag!!.`surgeon$dispatch`("1085607556", arrayOf<Any?>(list, i)) as Int
            } else
            1
        }.apply {
            // listener is passed as a value, so keyword holders get whatever the field held at
            // first bind, after the lookup in onBindData; later changes to the field never reach
            // them.
            add(
                1,
                GoodsEmptyLessKeywordHolder.layout,
                GoodsEmptyLessKeywordHolder::class.java,
                listener
            )
        }
        // Attaching the adapter and adding the decoration sit inside the lazy block, so they run
        // once; doing them per bind would stack decorations.
        RecyclerViewAdapter<EmptyLessKeywordData>(this@GoodsEmptyLessKeywordGroupHolder.context, factory).apply {
            itemView.findViewById<RecyclerView>(ViewIds.goodsKeywordList).adapter = this
            itemView.findViewById<RecyclerView>(ViewIds.goodsKeywordList).addItemDecoration(
                CustomGridDecoration(
                    3,
                    ViewUtils.dipToPxInt(8f),
                    ViewUtils.dipToPxInt(8f)
                )
            )
        }
    }

    override fun onVisibleToUser() {
      if (InstrumentAPI.support(surgeonFlag, "1428414599")) {
        surgeonFlag!!.`surgeon$dispatch`("1428414599", arrayOf<Any>(this))
        return
      }
        super.onVisibleToUser()
        if (listener == null) {
            listener = getListener() as EmptyLessKeywordListener?
        }
        return data?.let { listener?.onGroupExposure(it, getItemPosition()) } ?: run { }
    }

    override fun onBindData(data: EmptyLessKeywordGroup?) {
      if (InstrumentAPI.support(surgeonFlag, "1129994434")) {
        surgeonFlag!!.`surgeon$dispatch`("1129994434", arrayOf<Any?>(this, data))
        return
      }
        super.onBindData(data)
        if (listener == null) {
            listener = getListener() as EmptyLessKeywordListener?
        }

        // canRemove must be exactly true; false, null or a null group falls to the plain prompt.
        if (data?.canRemove == true) {
            val builder = SpannableStringBuilder()
            builder.append("符合要求的商品较少，可删除筛选条件或重置筛选")
            val colorSpan = ForegroundColorSpan(
                ResourcesCompat.getColor(
                    context.resources,
                    ColorIds.linkHighlight,
                    null
                )
            )

            // characters 18..22 are the trailing "重置筛选" link text
            builder.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                  if (InstrumentAPI.support(surgeonFlag, "-1211840857")) {
                    surgeonFlag!!.`surgeon$dispatch`("-1211840857", arrayOf<Any>(this, ds))
                    return
                  }
                    super.updateDrawState(ds)
                    // Keeps the base link styling but turns off the underline for this span.
                    ds.isUnderlineText = false
                }
                override fun onClick(widget: View) {
                  if (InstrumentAPI.support(surgeonFlag, "-11854576")) {
                    surgeonFlag!!.`surgeon$dispatch`("-11854576", arrayOf<Any>(this, widget))
                    return
                  }

                    // data is non-null in this branch; a null keyword list is sent as an empty
                    // list rather than skipped.
                    listener?.onKeywordsExposure(data?.emptyLessKeywordData ?: emptyList<EmptyLessKeywordData>())
                }

            }, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Both spans use offsets tied to the literal above, so editing that sentence means
            // moving 18 and 22 with it.
            builder.setSpan(colorSpan, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Without LinkMovementMethod the ClickableSpan would not respond to taps.
            itemView.findViewById<TextView>(ViewIds.emptyLessTitle).movementMethod = LinkMovementMethod.getInstance()
            itemView.findViewById<TextView>(ViewIds.emptyLessTitle).text = builder
        } else {
            itemView.findViewById<TextView>(ViewIds.emptyLessTitle).text = data?.prompt ?: "抱歉，没有符合条件的商品，试试换个词搜索"
        }

        // Each keyword gets this group's position; for example, a group at position 4 with six
        // keywords stamps all six with 4. When the group or its list is null, setAll is not called
        // and the grid keeps its previous items.
        data?.emptyLessKeywordData?.onEach {
            it.cardPosition = itemPosition
        }?.let {
            mAdapter.setAll(it)
        }
    }
}
