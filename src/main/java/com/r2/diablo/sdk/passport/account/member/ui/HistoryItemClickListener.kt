/*
 * Handles taps on rows of the account-history list in SwitchAccountFragment. A delete tap removes
 * the stored session, then the row, and has the fragment recompute its manage controls from the
 * remaining rows before reporting the result. A row tap records the row position on the fragment
 * and asks the fragment to log in with that row's stored session.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.ui.adapter.AccountHistoryAdapter
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import passport.PassportTrack

class HistoryItemClickListener(
    private val adapter: AccountHistoryAdapter,
    private val owner: SwitchAccountFragment
) : AccountHistoryAdapter.OnItemClickListener {

    override fun onClickDelView(v: View, viewHolder: AccountHistoryAdapter.AccountHistoryViewHolder) {
        val spmc = "delete"
        owner.switchClickBizLog(spmc)
        val dataList = adapter.getData()
        val adapterPosition = viewHolder.adapterPosition
        // adapterPosition can be negative when the holder is no longer bound, so the index is
        // checked against both ends before use.
        if (dataList.isNotEmpty() && dataList.size > adapterPosition && adapterPosition >= 0) {
            val item = dataList[adapterPosition]
            // A null passportId is passed as an empty string, and the row is removed only when the
            // session store reports success.
            val removeSessionRet = SwitchAccountSessionUtils.removeSession(item.passportId ?: "")
            if (removeSessionRet) {
                // 列表删除
                adapter.removeDataByIndex(adapterPosition)
                val data = adapter.getData()
                owner.updateManagerStyle(data)
                // With no rows left, manage mode closes. With one row left, it stays open only if
                // that row is not the currently logged-in account.
                when (data.size) {
                    0 -> {
                        owner.isShowManagerUI(false)
                    }
                    1 -> {
                        val ticket = MainLoginService.instanceLazy.getLoginTicket()
                        val lastPassportId = ticket?.getUserBasicInfo()?.passportId
                        //管理状态续按上一个处理，只有非当前登录状态才能得以管理
                        owner.isShowManagerUI(data[0].passportId != lastPassportId)
                    }
                }
                ToastUtils.showToastText("删除成功")
            } else {
                ToastUtils.showToastText("删除失败")
            }
            // The result event is sent on both branches, and error fields are attached only when
            // removal failed.
            val event = PassportTrack.build("switch_account", "delete_result", result = removeSessionRet)
            val customInfo = mutableMapOf<String, String>()
            if (!removeSessionRet) {
                customInfo.put("error_code", "USER_INFO_FAILED_PASSPORT_IS_NULL")
                customInfo.put("error_msg", "passportId is not find")
            }
            event.add(customInfo).commitToCustom()
        }

    }

    override fun onClickItemView(v: View, viewHolder: AccountHistoryAdapter.AccountHistoryViewHolder) {
        val spmc = "change"
        owner.switchClickBizLog(spmc)
        val pos = viewHolder.adapterPosition
        val dataList = adapter.getData()
        if (dataList.isNotEmpty() && dataList.size > pos && pos >= 0) {
            val loginRespDTO = SwitchAccountSessionUtils.findSessionByPassportId(dataList[pos].passportId ?: "")
            // This is set before autoLogin so the fragment's autoLoginLive observer knows which
            // row to remove if the result comes back null.
            owner.onLoginSessionPosition = pos
            owner.autoLogin(loginRespDTO)
        }
    }

}
