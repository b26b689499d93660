/*
 * Turns a list of image groups into flat URL lists and page positions, and binds the header of an
 * image preview screen to those groups. bindHeader hides the default header, shows the second one,
 * and passes the work to a one-group or a two-group binder based on the list size. Each binder
 * makes a tab tap call the caller's callback with a global page index and report the click to the
 * parent fragment when it implements TabClickCallback. Each also returns a page-change listener
 * that rewrites the tab labels. Global indices put every group's images one after another in list
 * order.
 */
package com.gallafen.mall.picture

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gallafen.picture.api.ImagesItem
import com.gallafen.picture.api.TabClickCallback
import resources.DialogViewIds

object Convertor {
    /**
     * 单个tab和多个tab都可以使用此function，获取所有图片的缩略图地址
     */
    fun getThumbnails(images: MutableList<ImagesItem>?): ArrayList<String?> {
        val list = ArrayList<String?>()
        images?.forEach {
            // Null inner lists add nothing, while null items add null entries. This keeps index i
            // in line with the same index from getUrls.
            it.images?.let { list.addAll(it.map { it?.thumbnail }) }
        }
        return list
    }

    /**
     * 若需要加载大图，可使用此方法获得当前界面的所有大图列表所需要的url
     */
    fun getUrls(images: MutableList<ImagesItem>?): ArrayList<String?>{
        val list = ArrayList<String?>()
        images?.forEach {
            // This walks the groups in the same order as getThumbnails, so both lists index the
            // same images.
            it?.images?.let { list.addAll(it.map { it?.url }) }
        }
        return list
    }

    /**
     * 普通tab使用全局index的时候定位图片的位置的方法
     */
    fun getGlobalPosition(images: MutableList<ImagesItem>?, tabIndex: Int, pos: Int): Int{
        // With one group, pos is already global. On tab 1, pos is offset by the first group's
        // size: 3 images and pos 2 give 5. Any other tab gives 0. A null list falls through to
        // pos.
        return (if (images?.size == 1) {
            pos
        } else {
            when (tabIndex) {
                0 -> pos
                1 -> images?.get(0)?.images?.size?.plus(pos) ?: pos
                else -> 0
            }
        })
    }

    /**
     * @param fragment 直接传入，里面调用onclick来上报行为
     * @param mRootView 根view
     * @param imagesItems 图片列表数据
     * @param currentItemFunc 切换tab的回调，接收参数为要切换到的图片位置
     */
    fun bindHeader(
        fragment: Fragment,
        mRootView: View,
        imagesItems: MutableList<ImagesItem>?,
        currentItemFunc: (Int) -> Unit,
    ): ViewPager.OnPageChangeListener? {
        // A null or empty list returns null and leaves both headers unchanged.
        if (imagesItems != null && !imagesItems.isNullOrEmpty()) {
            mRootView.findViewById<View>(DialogViewIds.layout_default_header).visibility = View.GONE
            val header = mRootView.findViewById<FrameLayout>(DialogViewIds.layout_matisse_header2).also {
                it.visibility = View.VISIBLE
            }
            // 点击事件不做处理
            header.findViewById<View>(DialogViewIds.header_back).also {
                // The empty listener makes the back view clickable, so a tap there does nothing.
                it.setOnClickListener { }
            }
            mRootView.findViewById<View>(DialogViewIds.pic_header_back).also {
                it.tag = "picHeaderBack"
            }
            // Exactly one group gets the single-tab layout. Two or more go to bindDataTwo, which
            // reads only the first two groups.
            return if (imagesItems.size == 1) {
                bindDataOne(fragment, header, imagesItems, currentItemFunc)
            } else {
                bindDataTwo(fragment, header, imagesItems, currentItemFunc)
            }
        } else {
            return null
        }
    }

    /**
     * 单tab的数据绑定
     */
    private fun bindDataOne(
        fragment: Fragment,
        header: View,
        images: MutableList<ImagesItem>,
        currentItemFunc: (Int) -> Unit,
    ): ViewPager.OnPageChangeListener? {
        return header.findViewById<TextView>(DialogViewIds.layout_mode1).also {
            it.visibility = View.VISIBLE
        }.also {
            header.findViewById<View>(DialogViewIds.tv_desc).also { ut->
                (ut as? TextView)?.also {
                    // The description row is hidden when the first group's desc is null or empty.
                    it.visibility = if (TextUtils.isEmpty(images.first().desc)) View.GONE else View.VISIBLE
                }?.text = images.first().desc
            }
        }.also {
            header.findViewById<View>(DialogViewIds.layout_mode2).also {
                it.visibility = View.GONE
            }
        }.let {
            // The total counts every URL entry, including null ones, so it matches the pager's
            // page count built from getUrls.
            val totalSize = getUrls(images).size
            // Tapping the single tab always jumps to global page 0.
            it.setOnClickListener { it ->
                currentItemFunc(0)
                (fragment.parentFragment as? TabClickCallback)?.onClick(images.first().name, totalSize)
            }
            return object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // Page labels are 1-based: position 2 of 10 shows the name followed by 3/10.
                    it.text = formatPageLabel(images.first().name, position, totalSize)
                }
            }
        }
    }

    /**
     * 多tab的数据绑定
     */
    private fun bindDataTwo(
        fragment: Fragment,
        header: FrameLayout,
        images: MutableList<ImagesItem>?,
        currentItemFunc: (Int) -> Unit,
    ): ViewPager.OnPageChangeListener? {
        if (!images.isNullOrEmpty()) {
            return header.findViewById<MotionLayout>(DialogViewIds.layout_mode2).also {
                it.visibility = View.VISIBLE
            }.also {
                header.findViewById<View>(DialogViewIds.layout_mode1).also {
                    it.visibility = View.GONE
                }
            }.let { group ->
                val tvReports = group.findViewById<TextView>(DialogViewIds.tv_report)
                val tvSellers = group.findViewById<TextView>(DialogViewIds.tv_seller)
                // This count is the boundary. Global pages below it belong to the first group, and
                // the rest belong to the second.
                val reportImageLength = images[0]?.images?.size ?: 0
                val totalSize = getUrls(images).size
                // 点击举报界面
                tvReports.setOnClickListener {
                    group.transitionToStart()
                    // The report tab opens the first group's first page. The click is reported
                    // with that group's own image count, not with the total.
                    currentItemFunc(0)
                    (fragment.parentFragment as? TabClickCallback)?.onClick(
                        images.first()?.name,
                        images.first()?.images?.size
                    )
                }
                // 点击卖家界面
                tvSellers.setOnClickListener {
                    group.transitionToEnd()
                    // The seller tab jumps to the second group's first page: index 4 when the
                    // first group has 4 images.
                    currentItemFunc(reportImageLength)
                    (fragment.parentFragment as? TabClickCallback)?.onClick(
                        images[1]?.name,
                        images[1]?.images?.size
                    )
                }
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        // Example with a first group of 4 and a total of 10. Position 2 labels the
                        // report tab 3/4. Position 6 labels the seller tab 3/6, because the second
                        // group gets the remaining 6 pages.
                        if (position < reportImageLength) {
                            tvSellers.text = images[1]?.name
                            tvReports.text = formatPageLabel(
                                images.first()?.name,
                                position,
                                reportImageLength
                            )
                            header.findViewById<View>(DialogViewIds.tv_desc).also { ut ->
                                (ut as? TextView)?.also {
                                    it.visibility = if (TextUtils.isEmpty(images[0]?.desc)) View.GONE else View.VISIBLE
                                }?.text = images[0]?.desc
                            }
                            // Running the transition here keeps the MotionLayout highlight in step
                            // with pages reached by swiping as well as by taps.
                            group.transitionToStart()
                        } else {
                            tvReports.text = images.first()?.name
                            tvSellers.text = formatPageLabel(
                                images[1]?.name,
                                position - reportImageLength,
                                totalSize - reportImageLength
                            )
                            // The description switches to the second group's text while its pages
                            // are shown.
                            header.findViewById<View>(DialogViewIds.tv_desc).also { ut ->
                                (ut as? TextView)?.also {
                                    it.visibility = if (TextUtils.isEmpty(images[1]?.desc)) View.GONE else View.VISIBLE
                                }?.text = images[1]?.desc
                            }
                            group.transitionToEnd()
                        }
                    }
                }
            }
        } else {
            return null
        }
    }

    /**
     * 格式化一下显示的文字
     */
    private fun formatPageLabel(reportsOrSellers: String?, position: Int, length: Int): String {
        // The name is joined directly to the 1-based index and the length. A null name prints as
        // null.
        return String.format("%s%s/%s", reportsOrSellers, position + 1, length)
    }
}
