/*
 * Supplies a fixed lookup from integer codes 1 through 17 to package or host strings, returned as
 * a read-only map.
 */
package com.gallafen.mall.utils

/**
 * 编号到应用包名（或域名）的映射
 */
object AppPackageRegistry {

    /**
     * Builds a new map on every call, so frequent callers may want to keep the result; a code
     * outside 1 to 17 gives null from the map's get.
     */
    fun getPackageMap(): Map<Int, String> {
        return mapOf(
            1 to "pxb7.com",
            2 to "com.pzds.pzds",
            3 to "com.tsy.tsy",
            4 to "com.yek.android.game5173",
            5 to "com.kejinshou.krypton",
            6 to "w2a.app7881.com",
            7 to "com.youguo.xizai",
            8 to "com.kgh.client",
            9 to "com.youxige.gamegroup.youxige",
            10 to "com.fengchao.sxds",
            11 to "com.netease.cbg",
            12 to "",
            13 to "com.xile.xbmobilegames",
            14 to "",
            15 to "",
            16 to "com.leiting.jbz",
            17 to ""
            )
    }
}
