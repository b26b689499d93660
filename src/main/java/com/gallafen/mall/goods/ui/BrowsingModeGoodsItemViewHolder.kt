/*
 * Binds one goods entry to a list row in browsing mode: the thumbnail, the title, tag items and a
 * formatted price, and reports clicks and exposure to the attached item listener. Views are looked
 * up lazily once per holder and reused on every bind, while onBindData drives each refresh, with
 * dealWithImage choosing the image URL and attaching a logging callback. Most methods and lazy
 * initialisers first ask InstrumentAPI.support whether the companion's `$surgeonFlag` handles
 * their id; if so, the call goes to `surgeon$dispatch` and its result replaces the local body.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsDrawables
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsSpanUtils
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.event.IItemListener
import com.gallafen.mall.goods.refreshTitle
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import logging.Logger

class BrowsingModeGoodsItemViewHolder(itemView: View) : LogViewHolder<GoodsListBean>(itemView) {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
        private const val TAG = "BrowsingModeGoodsItemViewHolder"
        private val LAYOUT_ID = GoodsLayouts.browsingModeGoodsItem
        /**
         * Callers use this to inflate the row; without dispatch it returns the browsing-mode goods
         * item layout.
         */
        fun getLayoutId() : Int {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1625111510")) {
                return surgeon!!.`surgeon$dispatch`(
                    "-1625111510",
                    arrayOf<Any?>(BrowsingModeGoodsItemViewHolder)
                ) as Int 
            }
            val data = LAYOUT_ID
            return data 
        }

    }
    init {
        // The listener reads data, listener, dataList and bindingAdapterPosition when the click
        // happens, not when the holder is built, so a recycled holder reports the item it is
        // currently bound to.
        itemView.setOnClickListener { view ->
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1725626980")) {
                surgeon!!.`surgeon$dispatch`(
                    "1725626980",
                    arrayOf<Any?>(this, view)
                )
            } else {
                val aData = data
                val aListener = listener as IItemListener<GoodsListBean?>?
                aListener?.onItemClicked(dataList, aData, bindingAdapterPosition)
            }
        }
    }

    /**
     * Each lazy view is resolved with findViewById on first use and cached for the holder's
     * lifetime; a missing view stays null and the steps that use it are skipped.
     */
    private val goodsImageView: ImageLoadView? by lazy {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-2006038966")) {
            return@lazy surgeon!!.`surgeon$dispatch`(
                "-2006038966",
                arrayOf<Any?>(this)
            ) as ImageLoadView?
        }
        itemView.findViewById<ImageLoadView>(GoodsViewIds.goodsImage)
    }
    private val priceTextView: TextView? by lazy {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-582133616")) {
            return@lazy surgeon!!.`surgeon$dispatch`(
                "-582133616",
                arrayOf<Any?>(this)
            ) as TextView?
        }
        itemView.findViewById<TextView>(GoodsViewIds.price)
    }
    /**
     * Unlike the other lazy fields, this one has no dispatch check and always builds a
     * DefaultGoods3ItemShowStrategy.
     */
    private val goods3ItemShowStrategy: DefaultGoods3ItemShowStrategy by lazy {
        DefaultGoods3ItemShowStrategy()
    }
    private val titleTextView: TextView? by lazy {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1159582689")) {
            return@lazy surgeon!!.`surgeon$dispatch`(
                "1159582689",
                arrayOf<Any?>(this)
            ) as TextView?
        }
        itemView.findViewById<TextView>(GoodsViewIds.title)
    }
    /**
     * Read once on first access and then kept for every later bind; it is the title view's width
     * at that moment, or 0.0f if the view is absent.
     */
    private val titleWidth: Float by lazy {
        val tag: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(tag, "1458539392")) {
            return@lazy tag!!.`surgeon$dispatch`(
                "1458539392",
                arrayOf<Any?>(this)
            ) as Float 
        }
        val titleView = titleTextView
        val aWidth = titleView?.width
        val aFloat = aWidth?.toFloat()
        val aDefault = 0.0f
        val aTry = aFloat ?: aDefault
        return@lazy aTry 
    }

    override fun onBindData(data: GoodsListBean?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "788630527")) {
            surgeon!!.`surgeon$dispatch`(
                "788630527",
                arrayOf<Any?>(this, data)
            ) 
        } else {
            // The parent bind runs first, then image, title, tags and price refresh in that order.
            super.onBindData(data)
            dealWithImage(data)
            val aTitleTextView = titleTextView
            // The title is refreshed only when both the view and the data exist; a null bean
            // leaves the previous title text in place.
            if (aTitleTextView != null && data != null) refreshTitle(aTitleTextView, data, titleWidth)
            val aGoods3ItemShowStrategy = goods3ItemShowStrategy
            val aItemView = itemView
            // With null data the tag items are not refreshed at all.
            data?.let { aGoods3ItemShowStrategy.refreshTagItem(aItemView, it, 10.0f) }
            val aPrice = data?.price
            val aColumnWidth = 14
            // The price span is always rebuilt and set, even when data is null, so buildPriceSpan
            // receives a null price in that case.
            val aSpan = GoodsSpanUtils.buildPriceSpan(aPrice, aColumnWidth)
            priceTextView?.text = aSpan
        }
    }

    override fun onVisibleToUser() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1802220216")) {
            surgeon!!.`surgeon$dispatch`(
                "1802220216",
                arrayOf<Any?>(this)
            ) 
        } else {
            // Called when the row becomes visible; it reports an exposure for the current data and
            // position, and nothing happens if no listener is attached.
            val aData = data
            val aListener = listener as IItemListener<GoodsListBean?>?
            aListener?.onItemExpose(dataList, aData, bindingAdapterPosition)
        }
    }

    private fun dealWithImage(data: GoodsListBean?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-306882710")) {
            surgeon!!.`surgeon$dispatch`(
                "-306882710",
                arrayOf<Any?>(this, data)
            ) 
        } else {
            // Starts empty and stays empty when data is null, no image lists exist or no candidate
            // passes isImageValid; it is then passed on to the loader as is.
            var imageUrl : String = ""
            if (data != null) {
                // Both lists default to empty, so a bean with neither images nor an inspect report
                // still reaches the size check without a null check.
                val imageList = data.images ?: emptyList()
                val aInspectReportBasicInfoDTO = data.inspectReportBasicInfoDTO
                val aImageList = aInspectReportBasicInfoDTO?.imageList ?: emptyList()
                // The longer of the two lists goes first; its first entry supplies the thumbnail.
                val aImages = if (aImageList.size >= imageList.size) aImageList + imageList else imageList + aImageList

                if (aImages.isNotEmpty()) {
                    val aImages1 = aImages[0]
                    val aFixedWapThumbnail = aImages1.fixedWapThumbnail
                    val aWapThumbnail = aImages1.wapThumbnail
                    val aOriginImage = aImages1.originImage
                    // Only the first combined entry is tried, in the order fixed WAP thumbnail,
                    // WAP thumbnail, original image; the first one that passes isImageValid wins
                    // and later entries are never considered.
                    when {
                        aFixedWapThumbnail.isImageValid() -> imageUrl = aFixedWapThumbnail
                        aWapThumbnail?.isImageValid() == true -> imageUrl = aWapThumbnail
                        aOriginImage?.isImageValid() == true -> imageUrl = aOriginImage
                    }
                }
            }
            val aGoodsImageView = goodsImageView
            if (aGoodsImageView != null) {
                val aOptions = ImageUtils.getDefaultOptions()
                val aLoadingFailedImageResId = GoodsDrawables.loadingFailed
                // This anonymous callback declares its own `$surgeonFlag`, which hides the
                // companion's field inside its methods.
                val aCallback = object : LoadImageCallback {
                    @Transient
                    private var `$surgeonFlag` : ISurgeon? = null
                    override fun onLoadingCancelled(imageUri: String?) {
                        val surgeon = `$surgeonFlag`
                        if (InstrumentAPI.support(surgeon, "744837904")) {
                            surgeon!!.`surgeon$dispatch`(
                                "744837904",
                                arrayOf<Any?>(this, 
                                imageUri)
                            ) 
                        } else {
                            // Each callback logs the captured imageUrl chosen above, not the
                            // imageUri argument that the loader passes in.
                            Logger.d("$TAG, load image cancel, imageUrl: $imageUrl")
                        }
                    }

                    override fun onLoadingStarted(imageUri: String?) {
                        val tag: ISurgeon? = `$surgeonFlag`
                        if (InstrumentAPI.support(tag, "-1851121056")) {
                            tag!!.`surgeon$dispatch`(
                                "-1851121056",
                                arrayOf<Any?>(this, imageUri)
                            ) 
                        } else {
                            Logger.d("$TAG, load image start, imageUrl: $imageUrl")
                        }
                    }

                    override fun onLoadingFailed(imageUri: String?, throwable: Throwable?) {
                        val tag: ISurgeon? = `$surgeonFlag`
                        if (InstrumentAPI.support(
                                tag,
                                "300789909"
                            )
                        ) {
                            tag!!.`surgeon$dispatch`(
                                "300789909",
                                arrayOf<Any?>(this, 
                                imageUri, 
                                throwable)
                            ) 
                        } else {
                            Logger.d("$TAG, load image failed, imageUrl: $imageUrl, error: ${throwable?.message}")
                        }
                    }

                    override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                        val surgeon = `$surgeonFlag`
                        if (InstrumentAPI.support(
                                surgeon,
                                "-34291126"
                            )
                        ) {
                            surgeon!!.`surgeon$dispatch`(
                                "-34291126",
                                arrayOf<Any?>(this, 
                                imageUri, 
                                loadedImage)
                            ) 
                        } else {
                            Logger.d("$TAG, load image complete, imageUrl: $imageUrl, bitmap is null? ${loadedImage == null}")
                        }
                    }

                }
                // The default options are configured with the loading-failed drawable and the
                // callback just before the load, and the load only runs when the image view
                // exists.
                ImageUtils.displayImageWithOptions(
                    aGoodsImageView,
                    imageUrl,
                    aOptions.setErrorResId(aLoadingFailedImageResId).setCallback(aCallback)
                )
            }
        }
    }


    private fun String?.isImageValid(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "898578684")) {
            return surgeon!!.`surgeon$dispatch`(
                "898578684",
                arrayOf<Any?>(this@BrowsingModeGoodsItemViewHolder, this)
            ) as Boolean 
        }
        // A value is valid only if it is non-null, non-empty and begins with "http", so both
        // "http" and "https" URLs pass, while a scheme-less value such as one starting with "//"
        // fails.
        val valid = this != null && isNotEmpty() && startsWith("http")
        return valid && true
    }

}
