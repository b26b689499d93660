/*
 * Decides whether an app pull-up should be redirected to a user-growth link, and publishes the
 * resulting PullUpInfo through pullUpInfoLiveData. checkApkPullUpInfo checks the launch source
 * with enableUgAdGuide on the IO dispatcher, fetches a remote URL from the repository by ad click
 * id, and rewrites the PullUpInfo on success. checkBrowsingMode instead uses the URL stored by
 * setBrowsingModeLaunchUrl, so it posts nothing unless that setter ran first. Each step records a
 * tech stat event.
 */
package com.gallafen.mall.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.base.common.AppTrace
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.repository.AppUserGrowthPullUpRepository
import com.gallafen.mall.utils.AdClickIdProvider
import com.gallafen.mall.utils.ChannelHelper
import com.gallafen.mall.utils.globalCatch
import com.r2.diablo.arch.component.navigation.Navigation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import nav.PageRouter
import AppLog.Logger
import app.pullup.PullUpInfo
import app.pullup.Result2 as DataResult

/**
 * 支持用户增长的pull up vm
 */
class AppUserGrowthPullUpViewModel : ViewModel() {

    companion object {
        private const val TAG = "AppUserGrowthPullUpViewModel"
    }

    /**
     * Created on first use, so a source that is not eligible never builds the repository.
     */
    private val repository: AppUserGrowthPullUpRepository by lazy { AppUserGrowthPullUpRepository() }

    /**
     * 浏览态时，内部链接页面来源
     */
    @Volatile
    private var browsingModeLaunchUrl: String? = null

    /**
     * 最新pullup信息 [PullUpInfo] 数据
     */
    val pullUpInfoLiveData = MutableLiveData<PullUpInfo>()

    fun setBrowsingModeLaunchUrl(url: String?) {
        browsingModeLaunchUrl = url
    }

    /**
     * 检测pullup信息，如果支持增长页面来源，则从接口拉取对应pullup信息
     */
    fun checkApkPullUpInfo(pullUpInfo: PullUpInfo) {
        // The work runs off the main thread, which is why results are sent with postValue rather
        // than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val pullUpUrl = pullUpInfo.currentFrom
            // A source that is not eligible only records a check stat with k2 = "false" and makes
            // no request.
            if (enableUgAdGuide(pullUpUrl)) {
                AppTrace.prepare()
                val clickId = AdClickIdProvider.adClickId()
                statCheck(mapOf("k2" to "true", "k3" to pullUpUrl))
                // Errors handled by globalCatch are only logged and recorded with k3 = "catch";
                // nothing is posted in that case.
                repository.getUserGrowPullUpUrl(clickId)
                    .onStart {
                        Logger.log("$TAG start get pullUpUrl...")
                        statGetUrl("start", mapOf("k1" to pullUpUrl, "k2" to clickId))
                    }
                    .globalCatch {
                        Logger.log("$TAG get pullUpUrl error and catch, code = ${it.errorCode}, msg = ${it.errorMessage}")
                        statGetUrl(
                            "error",
                            mapOf(
                                "k1" to pullUpUrl,
                                "k2" to clickId,
                                "k3" to "catch",
                                "code" to it.errorCode,
                                "message" to it.errorMessage
                            )
                        )
                    }
                    .collectLatest {
                        // Mutates the caller's PullUpInfo in place. The source becomes
                        // "user_growth_remote", and the label becomes the click URL, or an empty
                        // string when that URL is null.
                        if (it is DataResult.Success) {
                            val pullUpUrlV2 = it.value
                            Logger.log("$TAG get pullUpUrl success, url:$pullUpUrlV2")
                            pullUpInfo.setCurrentFrom("user_growth_remote")
                            pullUpInfo.setLabel(pullUpUrlV2.clickPullUpUrl ?: "")
                            pullUpInfoLiveData.postValue(pullUpInfo)
                            statGetUrl("success", mapOf("k1" to pullUpUrl, "k2" to clickId, "url" to pullUpUrlV2.clickPullUpUrl))
                        }
                        // A DataException is reported with its code under k3 = "data_exception".
                        // Any other throwable is reported with only its message under k3 =
                        // "exception".
                        if (it is DataResult.Failure) {
                            val error = it.throwable
                            if (error is DataException) {
                                Logger.log("$TAG get pullUpUrl failure, code = ${error.errorCode}, msg = ${error.errorMessage}")
                                statGetUrl(
                                    "error",
                                    mapOf("k1" to pullUpUrl, "k2" to clickId, "k3" to "data_exception", "code" to error.errorCode, "message" to error.errorMessage)
                                )
                            } else {
                                Logger.log("$TAG get pullUpUrl failure, msg = ${error.message}")
                                statGetUrl("error", mapOf("k1" to pullUpUrl, "k2" to clickId, "k3" to "exception", "message" to error.message))
                            }
                        }
                    }
            } else {
                statCheck(mapOf("k2" to "false", "k3" to pullUpUrl))
            }
        }
    }

    /**
     * Returns false for a null or empty source. A relative link goes straight to ChannelHelper. An
     * absolute link is passed to ChannelHelper only when it parses to an action targeting the
     * index page, so a link to any other page returns false.
     */
    private fun enableUgAdGuide(apkPullUpUrl: String?): Boolean {
        if (apkPullUpUrl.isNullOrEmpty()) {
            return false
        }

        val apkPullUpUri = Uri.parse(apkPullUpUrl)
        if (!apkPullUpUri.isAbsolute) {
            // 不是标准链接
            return ChannelHelper.getInstance().isUgAdGuide(apkPullUpUrl)
        }

        val action = Navigation.Action.parse(apkPullUpUri, null)
        return if (action != null && action.targetClassName == PageRouter.getIndexPage().targetClassName) {
            // 只对首页pullup生效
            ChannelHelper.getInstance().isUgAdGuide(apkPullUpUrl)
        } else {
            // 不是首页的pullup
            false
        }
    }

    /**
     * With a null argument, a placeholder PullUpInfo("", "unknown") is used, so the stat records
     * "unknown" as the source.
     */
    fun checkBrowsingMode(pullUpInfo: PullUpInfo?) {
        val info = pullUpInfo ?: PullUpInfo("", "unknown")

        browsingModeLaunchUrl?.let {
            // Logged before setCurrentFrom so that k3 records the original source rather than
            // "browsing_mode"; k4 = "true" marks a browsing-mode check.
            statCheck(mapOf("k2" to "false", "k3" to info.currentFrom, "k4" to "true"))
            info.setCurrentFrom("browsing_mode")
            info.setLabel(it)
            pullUpInfoLiveData.postValue(info)
        }
    }

    private fun statCheck(params: Map<String, String>) {
        BizLogBuilder.createTech("apk_pullup_check").addMapArgs(params).commit()
    }

    /**
     * The step name ("start", "success" or "error") is added as k10 after the other arguments.
     */
    private fun statGetUrl(step: String, params: Map<String, String?>) {
        BizLogBuilder.createTech("get_user_grow_pull_up_url").addMapArgs(params).addArg("k10", step).commit()
    }
}
