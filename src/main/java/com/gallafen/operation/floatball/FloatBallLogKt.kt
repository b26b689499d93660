/*
 * Extension that adds a stat entry only when its value is non-null and non-empty.
 */
package com.gallafen.operation.floatball

import com.gallafen.common.stat.StatBuilder

fun StatBuilder.addIfNotEmpty(key:String,arg:String?){
    if (arg != null && arg.isNotEmpty()) {
        this.add(key,arg)
    }
}
