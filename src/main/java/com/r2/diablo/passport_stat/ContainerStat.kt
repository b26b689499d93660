/*
 * Records one container's navigation and page-load timestamps, URLs and flags in a single
 * string-keyed map, and works out durations from them on request. Callers write through putStat or
 * putExt, where the first write of a key wins. The preload and downgrade flags then choose which
 * start and finish timestamps each ...Spent method subtracts. Timestamps are only read back as
 * Long, so a missing key or a value of another type falls back to a per-method default instead of
 * throwing.
 */
package com.r2.diablo.passport_stat

import androidx.annotation.Keep

/**
 * 容器统计模型
 *
 */
@Keep
class ContainerStat {

    /**
     * Seeded with an empty mutable map under EXT so putExt always has a target; putStat can never
     * replace it because the key already exists.
     */
    private val mStatMap: MutableMap<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(EXT, mutableMapOf<String, Any?>())
    }

    companion object {
        // 导航开始时间戳 Number
        const val NAV_START = "navStart"
        // 统一容器开始时间戳 Number
        const val UNIFIED_CONTAINER_START = "unifiedContainerStart"
        // 容器启动开始时间戳 Number
        const val CONTAINER_START = "containerStart"
        // 容器内部开始时间戳 Number
        const val CONTAINER_INNER_START = "containerInnerStart"
        // 容器结束时间戳 Number
        const val CONTAINER_END = "containerEnd"
        // 页面加载开始时间戳 Number
        const val PAGE_START = "pageStart"
        // 页面加载结束时间戳 Number
        const val PAGE_FINISH = "pageFinish"
        // 页面加载出错时间戳 Number
        const val PAGE_ERROR = "pageError"
        // 预加载页面开始时间戳 Number
        const val PAGE_PRELOAD_START = "pagePreloadStart"
        // 预加载页面加载结束时间戳 Number
        const val PAGE_PRELOAD_FINISH = "pagePreloadFinish"
        // 预加载页面出错时间戳 Number
        const val PAGE_PRELOAD_ERROR = "pagePreloadError"
        // 降级页面开始时间戳 Number
        const val DOWNGRADE_PAGE_START = "downgradePageStart"
        // 降级页面加载结束时间戳 Number
        const val DOWNGRADE_PAGE_FINISH = "downgradePageFinish"
        // 降级页面加载出错时间戳 Number
        const val DOWNGRADE_PAGE_ERROR = "downgradePageError"
        // 自定义页面加载完成时间 Number
        const val PAGE_CUSTOM_FINISH_TIME = "pageCustomFinishTime"
        // navigationUrl Str
        const val NAV_PAGE_URL = "navPageUrl"
        // 实际加载页面 url Str
        const val ACTUAL_PAGE_URL = "actualPageUrl"
        // 降级页面 url Str
        const val DOWNGRADE_PAGE_URL = "downgradePageUrl"
        // 容器的类型 Str
        const val CONTAINER_TYPE = "containerType"
        // 是否 preload 开启的容器 Boolean
        const val IS_PRELOAD = "isPreload"
        // 是否降级 Boolean
        const val TRIGGER_DOWNGRADE = "triggerDowngrade"

        /**
         * Key of the nested map that putExt fills; no duration method reads it.
         */
        const val EXT = "ext"
    }

    fun putExt(key: String, value: Any?) {
        (mStatMap[EXT] as? MutableMap<String, Any?>)?.run {
            // First value wins: a later putExt with the same key is ignored, even when the stored
            // value is null, since containsKey is true for a null entry.
            if (!containsKey(key)) {
                put(key, value)
            }
        }
    }

    fun putStat(key: String, value: Any?){
        // Same first-write-wins rule as putExt, so a timestamp such as PAGE_FINISH keeps its first
        // recorded value and cannot be overwritten through this method.
        if(!mStatMap.containsKey(key)) {
            mStatMap[key] = value
        }
    }

    /**
     * 获取实际页面链接
     */
    fun getActualUrl(): String? = mStatMap[ACTUAL_PAGE_URL] as? String

    /**
     * 导航页面链接
     */
    fun getNavUrl(): String? = mStatMap[NAV_PAGE_URL] as? String

    /**
     * 降级页面链接
     */
    fun getDowngradeUrl(): String? = mStatMap[DOWNGRADE_PAGE_URL] as? String

    /**
     * 暴露给客户端用于统计的参数
     */
    fun getStatMap(): Map<String, Any?> = mStatMap

    /**
     * 容器初始化的总消耗
     */
    fun getContainerSpent():Long {
        val unifiedContainerStart = mStatMap[UNIFIED_CONTAINER_START] as? Long ?: -1
        val containerStart = mStatMap[CONTAINER_START] as? Long ?: -1
        val containerEnd = mStatMap[CONTAINER_END] as? Long ?: -1

        // Example: with unified start 1000, containerStart 1200 and containerEnd 1500, the result
        // is 300 when preloaded and 500 otherwise. A missing timestamp counts as -1, so end 1500
        // with no start gives 1501.
        return if(isPreload()) {
             containerEnd - containerStart
         } else {
             containerEnd - unifiedContainerStart
         }
    }

    /**
     * nav 阶段的消耗
     */
    fun getNavSpent(): Long{
        // A missing, non-Long or non-positive navStart returns 0, unlike the -1 defaults in the
        // other methods.
        val navStart = mStatMap[NAV_START] as? Long ?: return 0
        if (navStart <= 0) return 0
        val unifiedContainerStart = mStatMap[UNIFIED_CONTAINER_START] as? Long ?: 0
        val containerStart = mStatMap[CONTAINER_START] as? Long ?: 0

        // Example: with navStart 800, unified start 1000 and containerStart 1200, the result is
        // 400 when preloaded and 200 otherwise. A missing end point counts as 0 and gives
        // -navStart.
        return if(isPreload()) {
            containerStart - navStart
        } else {
            unifiedContainerStart - navStart
        }
    }

    /**
     * 页面加载消耗
     */
    fun getPageSpent():Long {
        // Reads the same flag as isPreload(). Preloaded pages use the preload pair and ignore the
        // downgrade flag.
        return if (mStatMap[IS_PRELOAD] as? Boolean == true) {
            val pagePreloadStart = mStatMap[PAGE_PRELOAD_START] as? Long ?: -1
            val pagePreloadFinish = mStatMap[PAGE_PRELOAD_FINISH] as? Long ?: -1
            pagePreloadFinish - pagePreloadStart
        } else {
            var pageStartTime = mStatMap[PAGE_START] as? Long ?: -1
            var pageFinishTime = mStatMap[PAGE_FINISH] as? Long ?: -1
            // A downgrade replaces both ends of the normal pair. Downgrade start 300 and finish
            // 700 give 400, whatever PAGE_START and PAGE_FINISH hold.
            if (mStatMap[TRIGGER_DOWNGRADE] as? Boolean == true) {
                pageStartTime = mStatMap[DOWNGRADE_PAGE_START] as? Long ?: -1
                pageFinishTime = mStatMap[DOWNGRADE_PAGE_FINISH] as? Long ?: -1
            }
            pageFinishTime - pageStartTime
        }
    }

    /**
     * 自定义页面结束的耗时，来源于业务侧
     */
    fun getCustomPageSpent(): Long {
        val isPreload = mStatMap[IS_PRELOAD] as? Boolean ?: false
        // -1 means no usable custom finish time: it is absent, not a Long, or negative.
        val pageCustomFinishTime = mStatMap[PAGE_CUSTOM_FINISH_TIME] as? Long ?: return -1

        if (pageCustomFinishTime < 0) return -1

        // The start point follows the same preload, then downgrade, choice as getPageSpent. A
        // preload start of 200 and a custom finish of 950 give 750.
        return if (isPreload) {
            val pagePreloadStart = mStatMap[PAGE_PRELOAD_START] as? Long ?: -1
            pageCustomFinishTime - pagePreloadStart
        } else {
            val triggerDowngrade = mStatMap[TRIGGER_DOWNGRADE] as? Boolean ?: false
            val pageStart = if (triggerDowngrade) mStatMap[DOWNGRADE_PAGE_START] as? Long ?: -1 else mStatMap[PAGE_START] as? Long ?: -1
            pageCustomFinishTime - pageStart
        }
    }

    fun getContainerType(): String? = mStatMap[CONTAINER_TYPE] as? String

    fun isDowngrade(): Boolean = mStatMap[TRIGGER_DOWNGRADE] as? Boolean ?: false

    fun isPreload(): Boolean = mStatMap[IS_PRELOAD] as? Boolean ?: false

    fun isSuccess(): Boolean {
        // A finish key that is missing or not a Long counts as 0; either positive value
        // counts as success.
        val pageFinishTime = mStatMap[PAGE_FINISH] as? Long ?: 0
        val downgradeFinishTime = mStatMap[DOWNGRADE_PAGE_FINISH] as? Long ?: 0

        return !(pageFinishTime <= 0 && downgradeFinishTime <= 0)
    }

    /**
     * 导航开始至容器关闭、页面结束或出错中最晚时间点的总耗时
     */
    fun getTotalTimeSpent(): Long {
        val navStart = mStatMap[NAV_START] as? Long ?: return 0
        val containerStart = mStatMap[CONTAINER_START] as? Long ?: 0
        // containerStart only gates the result here and is never subtracted.
        if (navStart <= 0 || containerStart <= 0) return 0

        val containerEnd = mStatMap[CONTAINER_END] as? Long ?: -1
        val pageError = mStatMap[PAGE_ERROR] as? Long ?: 0
        val pageFinish = mStatMap[PAGE_FINISH] as? Long ?: 0
        val downgradePageError = mStatMap[DOWNGRADE_PAGE_ERROR] as? Long ?: 0
        val downgradePageFinish = mStatMap[DOWNGRADE_PAGE_FINISH] as? Long ?: 0

        // Ends at the latest of container end, page finish or error, and downgrade finish or
        // error. navStart 1000, containerEnd 1800 and pageFinish 2500 give 1500. Missing values
        // count as 0 or -1, so they never outrank a positive timestamp.
        return maxOf(containerEnd, pageError, pageFinish, downgradePageError, downgradePageFinish) - navStart
    }

    override fun toString(): String = "ContainerStat(mStatMap=$mStatMap)"
}
