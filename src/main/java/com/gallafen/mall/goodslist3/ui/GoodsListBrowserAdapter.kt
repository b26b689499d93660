/*
 * Supplies ViewPager2 pages, creating one GoodBrowserFragment for each goods position, with the
 * page count taken from count. For each position it gets the goods from operate and builds a list
 * of image groups: inspection images first, then seller images. It stores that list in the
 * fragment's bundle as JSON, along with a tab index that favours the larger group. Created
 * positions are recorded in visitSet, and the guide flag is kept in step with global storage.
 */
package com.gallafen.mall.goodslist3.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.GlobalContext
import com.gallafen.base.common.StringUtils2
import com.gallafen.picture.api.CoverImageInfo
import com.gallafen.picture.api.ImagesItem
import com.r2.diablo.arch.library.base.util.JsonUtils

/**
 * When operate is null, pages get no goods, no params and an empty image list.
 */
class GoodsListBrowserAdapter(
    val visitSet: MutableSet<Int>,
    val operate: GoodsBrowserOperate?,
    val parent: GoodsListBrowserFragment
) : FragmentStateAdapter(parent) {

    /**
     * 是否显示蒙层
     */
    var isShowGuide: Boolean = false

    /**
     * 数据总条数
     */
    var count: Int = 0


    private fun getImageUrl(imageUrl: String?): String? {
        if (imageUrl == null) {
            return null
        }
        return if (StringUtils2.isEmpty(imageUrl)) {
            null
        } else {
            if (!imageUrl.startsWith("http")) {
                ""
            } else {
                imageUrl
            }
        }
    }

    override fun getItemCount(): Int {
        return count
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = GoodBrowserFragment()
        val goodsListBean = operate?.getGoodsByIndex(position)
        // Added each time a page is created; a position that is already present is not duplicated,
        // because this is a set.
        visitSet.add(position)
        val mutableList = ArrayList<ImagesItem>()
        var verifyCount = 0
        val verifyList = goodsListBean?.inspectReportBasicInfoDTO?.imageList
        if (verifyList != null) {
            verifyCount = verifyList.size
            val coverImage = ArrayList<CoverImageInfo>(verifyList.size)
            verifyList.forEach {
                // The full image is the first non-empty of fixedOriginImage, originImage,
                // wapThumbnail and fixedWapThumbnail. The thumbnail always comes from
                // fixedWapThumbnail, so it is null whenever that field is empty.
                val fullImage = if (StringUtils2.isNotEmpty(it.fixedOriginImage)) {
                    getImageUrl(it.fixedOriginImage)
                } else if(StringUtils2.isNotEmpty(it.originImage)) {
                    getImageUrl(it.originImage)
                } else if(StringUtils2.isNotEmpty(it.wapThumbnail)) {
                    getImageUrl(it.wapThumbnail)
                } else  {
                    getImageUrl(it.fixedWapThumbnail)
                }

                val thumbImage = getImageUrl(it.fixedWapThumbnail)
                coverImage.add(
                    CoverImageInfo(
                        thumbImage,
                        fullImage
                    )
                )
            }
            // All inspection images go into one group, so this group is element 0 whenever the
            // inspection list exists.
            mutableList.add(
                ImagesItem(
                    "",
                    coverImage,
                    "验号报告"
                )
            )
        }
        var tabTitle = "卖家上传"
        var saleCount = 0


        val sellerList = goodsListBean?.images
        if(sellerList!=null) {
            saleCount = sellerList.size
            val coverImage = ArrayList<CoverImageInfo>(sellerList.size)
            sellerList.forEach {
                val fullImage = if (StringUtils2.isNotEmpty(it.fixedOriginImage)) {
                    getImageUrl(it.fixedOriginImage)
                } else if(StringUtils2.isNotEmpty(it.originImage)) {
                    getImageUrl(it.originImage)
                } else if(StringUtils2.isNotEmpty(it.wapThumbnail)) {
                    getImageUrl(it.wapThumbnail)
                } else  {
                    getImageUrl(it.fixedWapThumbnail)
                }

                val thumbImage = getImageUrl(it.fixedWapThumbnail)
                coverImage.add(
                    CoverImageInfo(
                        thumbImage,
                        fullImage
                    )
                )
            }
            // The seller group's title switches to the screenshot title only when vmosInspect is
            // exactly true; null or false keep the seller-upload title.
            tabTitle =
                if (goodsListBean?.inspectReportBasicInfoDTO?.vmosInspect == true) { //有vm报告
                    "发布时验号截图"
                } else {
                    "卖家上传"
                }

            mutableList.add(
                ImagesItem(
                    "",
                    coverImage,
                    tabTitle
                )
            )
        }
        // When no goods are found, the fragment keeps its own default goodsListBean.
        if (goodsListBean != null) {
            fragment.goodsListBean = goodsListBean
        }
        operate?.getGoodsParams()?.let {
            fragment.params = it
        }
        // Trace on a fresh store: on the first page, the flag is false, so the storage read
        // (default true) sets it to true. On the next page, the flag is true, so it writes false
        // and then reads false. The flag is therefore true only between those two page creations.
        if(isShowGuide) {
            isShowGuide = false
            GlobalContext.getInstance().storage.put("guide_goods_browser", false)
        }
        isShowGuide = GlobalContext.getInstance().storage.get("guide_goods_browser", true)
        fragment.parentPosition = position
        fragment.spmUrl = parent.bundleWrapper.getString("spm")
        // For example, 3 inspection images and 5 seller images give 1, and 0 and 0 give 0.
        val index = if(verifyCount>=saleCount) 0 else 1 //验号图片大于等于卖家图片
        val bundle = fragment.bundleArguments

        bundle.putInt("position", 0)
        bundle.putInt("tab_index", index)
        // Falls back to false when operate is null.
        bundle.putBoolean("cw_game_card", operate?.checkCwMelteVio(position) ?: false)
        // Serializes the list as built, so it is an empty JSON array when the goods have no image
        // lists.
        bundle.putString("new_data", JsonUtils.toJsonString(mutableList))
        return fragment
    }
}
