/*
 * Decides whether a URL begins with an allowed scheme prefix, read as a JSON string list from
 * storage with a built-in default.
 */
package com.gallafen.browser.utils

import app.GlobalContext
import com.r2.diablo.arch.library.base.util.JsonUtils

object SchemeWhiteList {
    /**
     * 是否命中scheme白名单，可用于通过简单白名单过滤scheme
     */
    fun isSchemeWhiteListed(url:String?) : Boolean{
        if(url==null || url.isEmpty()) return false

        val schemeWhiteList = GlobalContext.getInstance().storage.get(
            "key_scheme_white_list",
            "[\"taohaozhu://\",\"onebibi://\",\"weixin://\",\"ninegame://\",\"biubiu://\",\"tanhao://\"]"
        )
        var schemeList: List<String>? = null
        // On a parse error the list stays null, so every URL is rejected.
        try {
            schemeList = JsonUtils.parseList(schemeWhiteList, String::class.java)

        }catch (e : Exception){}
        for(scheme in schemeList ?: emptyList()){
            if(scheme==null || scheme.isEmpty()){
                continue
            }
            // Only the URL is lowercased and left-trimmed, not the prefixes.
            if(url.lowercase().trimStart().startsWith(scheme)){
                return true
            }
        }

        return false
    }
}
