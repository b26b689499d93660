package com.gallafen.pelrito.card

import com.taobao.android.dinamicx.template.download.DXTemplateItem

/**
 * Reports a template's fetch success or download failure; either callback may receive null.
 */
interface TemplateListener {
    fun onTemplateFetched(template: DXTemplateItem?)

    fun onTemplateDownloadFail(template: DXTemplateItem?)
}
