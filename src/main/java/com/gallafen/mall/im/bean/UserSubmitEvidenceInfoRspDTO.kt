/*
 * A serializable response holding a memo and a list of evidence image URLs, either of which may be
 * null.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class UserSubmitEvidenceInfoRspDTO : Serializable {

    /**
     * 备注
     */
    var memo: String? = null

    /**
     * 证明图片Url列表
     */
    var evidenceImageUrlList: List<String>? = null
}
