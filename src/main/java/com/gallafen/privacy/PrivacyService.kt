/*
 * Gates app launch on privacy consent. Once the stored consent flag reports agreement, launch
 * initialization runs and the caller's callback fires at once. Otherwise a consent dialog chooses
 * between that same path and a refusal path that opens the browsing-mode page in privacy mode. The
 * launch adapter is a field set through setLaunchAdapter, and every use of it is null-safe, so
 * before it is set, initialization and refusal handling are skipped.
 */
package com.gallafen.privacy

import android.app.Activity
import android.os.Bundle
import com.gallafen.privacy.api.IPrivacyService
import com.gallafen.privacy.api.LaunchAdapter
import com.gallafen.privacy.ui.CheckPrivacy
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.oneprivacy.PrivacyAppState
import AppLog.Logger3
import nav.PageRouter

@ServiceRegister(serviceInterface = IPrivacyService::class)
class PrivacyService : IPrivacyService {

    private var launchAdapter: LaunchAdapter? = null

    override fun canShowPrivacy(): Boolean {
        val agreePrivacy = PrivacyAppState.isPrivacy2()
        Logger3.log("PrivacyService agreePrivacy = $agreePrivacy")
        // True means consent has not been given yet, so "can show" means the dialog is still
        // needed.
        return !agreePrivacy
    }

    override fun checkPrivacyDialog(activity: Activity, check: () -> Unit) {
        if (!canShowPrivacy()) {
            launchAdapter?.executeLaunchInit()
            check()
            return
        }

        // While a dialog is already showing, a second call returns without running its check
        // callback, so that callback is dropped.
        if (CheckPrivacy.isShowPrivacyDialog) {
            return
        }

        CheckPrivacy.checkPrivacyDialog(activity, {
            launchAdapter?.executeLaunchInit()
            check()
        }, {
            // On refusal, open the browsing-mode page in privacy mode
            launchAdapter?.refusePrivacy {
                val pageType = PageRouter.getBrowsingModePage()
                val bundle = Bundle()
                bundle.putBoolean("param_privacy_mode", true)
                pageType.jumpTo(bundle)
            }
        })
    }

    override fun showBrowsingPrivacyDialog(activity: Activity, check: () -> Unit) {
        if (!canShowPrivacy()) {
            return
        }
        // The decline callback is empty, so refusing here does nothing. When consent was already
        // given, check is not called either.
        CheckPrivacy.showBrowsingPrivacyDialog(activity, { check() }, { })
    }

    override fun setLaunchAdapter(launchAdapter: LaunchAdapter?) {
        this.launchAdapter = launchAdapter
    }
}
