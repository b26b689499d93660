/*
 * Handles the result of fetching the current protocol list. It collects each entry whose
 * updateTime is newer than the agree time that PrivacyProtocolManager stores for that name. With
 * no downstream callback, it posts the upgrade dialog for those entries itself. Otherwise it
 * forwards the full list.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity

import executor.ThreadUtils

import java.util.ArrayList
import java.util.LinkedList

/**
 * 检查隐私协议升级的回调
 */
internal class CheckPrivacyUpgradeCallback(
    private val callback: IPrivacyService.DataCallback<LinkedList<ProtocolInfo?>>?,
    private val manager: PrivacyProtocolManager,
    private val activity: Activity?
) : IPrivacyService.DataCallback<LinkedList<ProtocolInfo?>?> {
    override fun onSuccess(data: LinkedList<ProtocolInfo?>?) {
        // Null or empty data returns early, so the wrapped callback is never called in that case.
        if (data == null || data.isEmpty()) {
            return
        }
        val diff: MutableList<ProtocolInfo?> = ArrayList()
        for (info in data) {
            // With updateTime 200 and an agree time of 100, the entry counts as upgraded, but an
            // equal time does not; a null entry throws here.
            if (info!!.updateTime > manager.getAgreeTime(info.name)) {
                diff.add(info)
            }
        }
        // 无回调时直接弹出协议升级弹框
        if (callback == null && diff.isNotEmpty()) ThreadUtils.post {
            PrivacyFacade.showUpgradeDialog(activity, LinkedList(diff.filterNotNull()))
        }
        // The callback gets all entries and not just the newer ones, so it must do its own
        // comparison.
        if (callback != null) {
            callback.onSuccess(data)
        }
    }

    /**
     * A failure is passed through unchanged, and it is dropped when there is no callback.
     */
    override fun onFailure(errorCode: String?, errorMessage: String?) {
        if (callback != null) {
            callback.onFailure(errorCode, errorMessage)
        }
    }

}
