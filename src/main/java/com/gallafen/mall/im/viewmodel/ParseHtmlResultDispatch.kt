/*
 * Passes the extension map unchanged to the given callback.
 */
package com.gallafen.mall.im.viewmodel

fun parseHtmlResultDispatch(callback: (ext: HashMap<String, String?>) -> Unit, extension: HashMap<String, String?>) {
    callback.invoke(extension)
}
