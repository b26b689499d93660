package com.gallafen.mall.im.dialog.evidence

import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.im.bean.UserSubmitEvidenceInfoRspDTO
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

/**
 * Shows the evidence a user submitted: the remark as a read-only text area (type 10004), then one
 * image row (type 10005) per evidence picture.
 */
class UserSubmitEvidenceSuccess(private val fragment: EvidenceDialogFragment) : (UserSubmitEvidenceInfoRspDTO) -> Unit {
    override fun invoke(data: UserSubmitEvidenceInfoRspDTO) {
        val memo = CommonCardContent()
        memo.value = data.memo
        memo.extInfo = JSONObject().apply { put("enable", false) }
        fragment.adapter.add(TypeEntry(memo, 10004))
        data.evidenceImageUrlList?.forEach { url ->
            val image = CommonCardContent()
            image.value = url
            fragment.adapter.add(TypeEntry(image, 10005))
        }
    }
}
