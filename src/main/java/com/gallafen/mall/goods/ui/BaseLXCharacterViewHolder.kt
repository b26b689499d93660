/*
 * Binds one character-type goods item to a list card. onBindData stores the GoodsListBean, sets
 * the title, builds the server-name line, passes the bean to the bottom view and installs a click
 * handler. The click handler and the delayed exposure callback both read mGoodsListBean at the
 * time they run, so they act on the most recently bound item. Each method and accessor first asks
 * InstrumentAPI.support about its id; when that succeeds, the call and its arguments go to
 * `$surgeonFlag` and the local body is skipped.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goods.api.IViewholderItemCallback
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.view.LXCharacterItemBottom
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.utils.ColorUtils
import com.gallafen.mall.goods.refreshTitle
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import link.VisibleDelayCallback
import kotlin.jvm.Transient

/**
 * 角色类商品列表卡片
 */
open class BaseLXCharacterViewHolder(itemView: View) : LogViewHolder<IGoodsListBean>(itemView), VisibleDelayCallback<IGoodsListBean> {

    /**
     * Shared by all instances, so one assignment redirects every holder's checked calls; while it
     * stays null, the support checks below decide whether the normal bodies run.
     */
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * Holds the bean from the last onBindData, or null when the bound data had none.
     */
    protected var mGoodsListBean: GoodsListBean? = null
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1152657965")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("-1152657965", arrayOf<Any?>(this)) as GoodsListBean?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "1005649517")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("1005649517", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    /**
     * Filled once in init and reused across rebinds of this holder.
     */
    private val mTitle: TextView
    private val mServerName: TextView
    private val characterItemBottom: LXCharacterItemBottom

    /**
     * A missing id or a view of another type makes these casts fail when the holder is
     * constructed.
     */
    init {
        mTitle = itemView.findViewById<View>(GoodsViewIds.item_goods_character_title) as TextView
        mServerName = itemView.findViewById<View>(GoodsViewIds.item_goods_character_serverName) as TextView
        characterItemBottom = itemView.findViewById<View>(GoodsViewIds.lx_character_bottom) as LXCharacterItemBottom
    }

    /**
     * 拼接赛季服、原生服和跨服标签作为服务器名称
     */
    private fun refreshServerName(item: GoodsListBean?, tvServerName: TextView) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1317997241")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1317997241", arrayOf<Any?>(this, item, tvServerName))
            return
        }
        val spannableStringBuilder = SpannableStringBuilder()
        var seasonServerText: String? = null
        var bornServerText: String? = null
        // Scans every key property; if a name repeats, the later value wins.
        if (item?.keyProperties != null && item.keyProperties.isNotEmpty()) {
            for (properties in item.keyProperties) {
                if (properties.property.propertyName == "seasonServer") {
                    seasonServerText = properties.propertyValue.value
                }
                if (properties.property.propertyName == "bornServer") {
                    bornServerText = properties.propertyValue.value
                }
            }
        }

        // season server
        if (seasonServerText != null) {
            spannableStringBuilder.append(seasonServerText)
        }
        // Example: seasonServer "S1" and bornServer "B2" give "S1 B2"; with only bornServer the
        // text is just "B2".
        if (bornServerText != null) {
            if (seasonServerText != null) {
                // 赛季服和原生服之间有一个空格
                spannableStringBuilder.append(" ")
            }
            spannableStringBuilder.append(bornServerText)
        }
        if (item?.tagMap != null) {
            // Only the first crossServerTag entry is used; an empty list is treated like a missing
            // one.
            var crossServerTags = item.tagMap?.get("crossServerTag")
            if (crossServerTags != null) {
                if (crossServerTags.isEmpty()) {
                    crossServerTags = null
                }
                if (crossServerTags != null) {
                    // This space is appended even when no server text came before it.
                    spannableStringBuilder.append(" ")
                    // cross server tag
                    val valueInfo: String? = crossServerTags[0].valueInfo
                    if (valueInfo != null) {
                        val tagSpan = SpannableString(valueInfo)
                        // Colour comes from the tag's frontColor; a null or unparsable value falls
                        // back to #111111.
                        tagSpan.setSpan(ForegroundColorSpan(crossServerTags[0].tagStyle?.frontColor?.let { ColorUtils.parseColorSafe(it, Color.parseColor("#111111")) } ?: Color.parseColor("#111111")),
                            0, valueInfo.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableStringBuilder.append(tagSpan)
                    }
                    // 跨服标签名称
                    val tagName: String? = crossServerTags[0].tagName
                    if (tagName != null) {
                        // With valueInfo "X" and tagName "Y" the result ends in "XY": only X is
                        // coloured and Y follows plain. Without valueInfo, Y alone gets the
                        // colour.
                        if (crossServerTags[0].valueInfo != null) {
                            // 合并
                            spannableStringBuilder.append(tagName)
                        } else {
                            val groupSpan = SpannableString(tagName)
                            groupSpan.setSpan(ForegroundColorSpan(crossServerTags[0].tagStyle?.frontColor?.let { ColorUtils.parseColorSafe(it, Color.parseColor("#111111")) } ?: Color.parseColor("#111111")),
                                0, tagName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannableStringBuilder.append(groupSpan)
                        }
                    }
                }
            }
        }
        // The view is hidden with GONE, not left blank, so it takes no space when there is nothing
        // to show.
        if (spannableStringBuilder.isNotEmpty()) {
            tvServerName.text = spannableStringBuilder
            tvServerName.visibility = View.VISIBLE
        } else {
            tvServerName.visibility = View.GONE
        }
    }

    private fun refreshTitle(item: GoodsListBean?, tvTitle: TextView) {
        if (InstrumentAPI.support(`$surgeonFlag`, "938383553")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("938383553", arrayOf<Any?>(this, item, tvTitle))
            return
        }
        // A null tag counts as "goodslist". Only "main" reserves 48dp of side space; every other
        // tag reserves 24dp.
        val prefix = when (itemView.tag?.toString() ?: "goodslist") {
            "main" -> 48f
            else -> 24f
        }
        // Example: on a 1080 px screen at density 3, "main" gives 1080 - 144 = 936 px.
        val maxWidth = DeviceUtils.getCurrentRealScreenWidth() - ViewUtils.dipToPx(prefix)
        // Delegates to the imported refreshTitle overload. A null item leaves the title text from
        // the previous binding unchanged.
        if (item != null) refreshTitle(tvTitle, item, maxWidth)
    }

    override fun onVisibleToUserDelay() {
        if (InstrumentAPI.support(`$surgeonFlag`, "-679016830")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-679016830", arrayOf<Any?>(this))
            return
        }
        super.onVisibleToUserDelay()
        // Exposure is reported only when a listener is set and a bean is bound.
        val listener = this.listener as IViewholderItemCallback?
        if (listener != null) {
            mGoodsListBean?.let { listener.exposure(it, itemPosition) }
        }
    }

    override fun onBindData(data: IGoodsListBean?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1649633115")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1649633115", arrayOf<Any?>(this, data))
            return
        }
        // The bean must be stored before the refresh calls, since they take it as their input.
        super.onBindData(data)
        mGoodsListBean = data?.goodListBean
        refreshTitle(mGoodsListBean, mTitle)
        refreshServerName(mGoodsListBean, mServerName)
        characterItemBottom.initCharacterBottomData(mGoodsListBean)
        // A new listener replaces the old one on each bind. The bean is read when the click
        // happens, not when the listener is created.
        itemView.setOnClickListener(View.OnClickListener { view ->
            if (InstrumentAPI.support(`$surgeonFlag`, "-712232555")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("-712232555", arrayOf<Any?>(this, view))
                return@OnClickListener
            }
            val listener = this.listener as IViewholderItemCallback?
            if (listener != null) {
                mGoodsListBean?.let { listener.gotoGoodsDetail(it, itemPosition) }
            }
        })
    }

    override fun openOnVisibleToUserDelay() {
        if (InstrumentAPI.support(`$surgeonFlag`, "-577146536")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-577146536", arrayOf<Any?>(this))
            return
        }
        // The qualified super call runs VisibleDelayCallback's implementation, not
        // LogViewHolder's.
        super<VisibleDelayCallback>.openOnVisibleToUserDelay()
    }
}
