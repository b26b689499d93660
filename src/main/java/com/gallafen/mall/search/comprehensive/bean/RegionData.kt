/*
 * Holds four nullable, mutable strings for a region entry and prints all four in toString.
 */
package com.gallafen.mall.search.comprehensive.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class RegionData(var fid: String?,
                 var fcid: String?,
                 var cid: String?,
                 var jumpUrl: String?) {

    override fun toString(): String {
        return "RegionData(fid=$fid, fcid=$fcid, cid=$cid, jumpUrl=$jumpUrl)"
    }
}
