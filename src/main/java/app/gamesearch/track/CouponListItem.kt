/*
 * Holds display and tracking data for one coupon activity entry, and derives a one-based position
 * string from the zero-based position passed to the constructor.
 */
package app.gamesearch.track

import com.gallafen.common.bean.Track

class CouponListItem(
    /**
     * 活动名称
     */
    var name: String? = null,

    // 位置
    private val position: Int = 0,
    val count: Int = 0 // 多张券的时候的数量
) {

    /**
     * 图片链接
     */
    var imageUrl: String? = null

    /**
     * 活动标签
     */
    var tag: String? = null

    // 活动标题
    var title: String? = null

    // 活动子标题
    var subtitle: String? = null

    /**
     * 优惠券模块对应的的曝光埋点数据
     */
    var track: Track? = null

    /**
     * 跳转链接
     */
    var linkUrl: String? = null

    /**
     * 获取位置
     * @return 位置
     */
    val displayPosition: String get() {
        // Position 0 gives "1", and position 4 gives "5".
        return (position + 1).toString()
    }
}
