/*
 * Reads the stored personalRecommend switch value, with an empty default, for callers that look up
 * the registered privacy service.
 */
package com.gallafen.mall.privacymanage

import app.GlobalContext
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPrivacyManageService::class)
class PrivacyManageServiceImpl: IPrivacyManageService {
    override fun getPersonalRecommendSwitchState(): String {
        return GlobalContext.getInstance().storage.get("personalRecommend", "")
    }
}
