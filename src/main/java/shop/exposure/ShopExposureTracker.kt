/*
 * Logs show or click events for shop items. Show events are deduplicated by a caller-supplied hash
 * kept in a set. The set lives for the whole process until clearExposed empties it, so the same
 * item can be logged as shown again.
 */
package shop.exposure

import androidx.collection.ArraySet
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.favorite.model.ShopListBean
import com.gallafen.mall.usercenter.StatArgsUtils

object ShopExposureTracker {
    private var exposedHashes: ArraySet<Int>? = ArraySet()
    fun trackExposure(
        item: ShopListBean?,
        hashcode: Int? = null,
        bizLogPage: BizLogPage,
        spm: String,
        isShow: Boolean,
        btnName: String? = null,
        modulePosition: Int? = null,
        position: Int? = null
    ) {
        // Without a hashcode there is no deduplication. Clicks are never skipped or recorded. For
        // example, a second show with hash 42 returns early, while a click with hash 42 is still
        // logged.
        if (hashcode != null) {
            val hash = hashcode
            if (isShow && isExposed(hash)) {
                return
            }
            if (isShow) {
                markExposed(hash)
            }
        }
        
        val builder = if (isShow) BizLogBuilder.createShow() else BizLogBuilder.createClick()
        // If setPageInfo returns null, the arguments are skipped, but commit2 still runs on the
        // original builder.
        builder.setPageInfo(spm, bizLogPage)
            ?.run {
                StatArgsUtils.addArg(this, "merchant_id", item?.shopId)
                StatArgsUtils.addArg(this, "position", position)
                StatArgsUtils.addArg(this, "module_position", modulePosition)
                StatArgsUtils.addArg(this, "btn_name", btnName)
            }
        builder.commit2()
    }

    private fun isExposed(itemHash: Int): Boolean {
        return exposedHashes?.contains(itemHash) == true
    }

    private fun markExposed(itemHash: Int) {
        exposedHashes?.add(itemHash)
    }
    
    fun clearExposed() {
        exposedHashes?.clear()
    }


}
