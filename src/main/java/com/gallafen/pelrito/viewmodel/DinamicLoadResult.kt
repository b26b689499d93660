package com.gallafen.pelrito.viewmodel

import androidx.annotation.Keep

/**
 * The answer of a DX page's mtop API as DinamicLoadViewModel reads it: result holds the page's
 * components (a JSON text) and its stat (page name and args).
 */
@Keep
class DinamicLoadResult {
    var result: Result? = null

    @Keep
    class Result {
        var components: String? = null
        var pageStat: PageStat? = null
    }
}
