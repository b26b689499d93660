/*
 * Holds a nullable API name and version; toString labels the version as v.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl

class DataRequest {
    var api: String? = null
    var version: String? = null

    override fun toString(): String {
        return "DataRequest(api=$api, v=$version)"
    }
}
