/*
 * Sets up the ObleVio container at startup. initialize puts ObleVioObserver in the framework's
 * observer map, then passes the monitor a fixed identifier, a metrics callback and a config
 * provider. The callback turns stage timings and actions into debug log lines and stat events. The
 * provider supplies loading-animation and layout resource ids, plus the base-config and error-view
 * classes.
 */
package com.gallafen.oblevio

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.oblevio.api.IObleVioService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.oblevio.core.IContainerBaseConfig
import com.r2.diablo.arch.oblevio.core.IErrorViewAdapter
import com.r2.diablo.arch.oblevio.core.IObleVioMonitor
import logging.Logger
import oblevio.ContainerConfigProvider
import oblevio.LoadingAnimConfig
import oblevio.ObleVioMonitor
import java.text.MessageFormat

/**
 * Registered under IObleVioService, so callers of that interface get this class.
 */
@ServiceRegister(serviceInterface = IObleVioService::class)
class ObleVioService : IObleVioService {

    /**
     * Nothing guards against a repeat call, so calling initialize again rewrites the same map key
     * and runs init again.
     */
    override fun initialize() {
        // ObleVioObserver is passed under the key "baseBizFragment".
        GundamxFramework.getInstance().observerClasses["baseBizFragment"] = ObleVioObserver::class.java
        ObleVioMonitor.getInstance().init("jiaoyimao",
            /**
             * 容器性能分析
             */
            object : IObleVioMonitor {
                override fun stageAnalyse(pageCode: String?, spm: String?, spmUrl: String?, spmPre: String?, stage: String?, cost: Long) {
                    // MessageFormat fills {0} to {5} by position, so the argument order must
                    // match; a null prints as "null" and cost uses locale grouping, e.g. 1200
                    // becomes "1,200".
                    Logger.debug("ObleVioContainer=>" + MessageFormat.format("page={0} spm={1} spmUrl={2} spmPre={3} stage={4} cost={5}", pageCode, spm, spmUrl, spmPre, stage, cost))
                    // The stage becomes the event name and cost is sent as "duration", e.g. stage
                    // "render" with cost 120 sends event "render" with duration=120.
                    com.gallafen.common.stat.StatBuilder.stateEvent(stage)
                        .page(pageCode, spm, spmUrl, spmPre)
                        .arg("duration", cost)
                        .send()
                }

                /**
                 * 容器统计
                 */
                override fun stat(pageName: String?, pageCode: String?, spm: String?, spmUrl: String?, spmPre: String?, action: String?, data: HashMap<String, Any>) {
                    Logger.debug("ObleVioContainer=>pageName=${pageName},pageCode=${pageCode},spm=${spm},spmUrl=${spmUrl},spmPre=${spmPre},action=${action},data=${data}")
                    // Unlike stageAnalyse, the page is set from pageName; pageCode shows up only
                    // in the log line.
                    com.gallafen.common.stat.StatBuilder.stateEvent(action)
                        .page(pageName, spm, spmUrl, spmPre)
                        .args(data)
                        .send()
                }
            },
            /**
             * 容器的一些配置
             */
            object : ContainerConfigProvider() {
                override fun getLoadingAnimConfig(): LoadingAnimConfig? {
                    // Ids go in the order third, fourth, first, second, so the position, not the
                    // name, decides each id's constructor slot.
                    return LoadingAnimConfig(ObleVioResourceIdsB.thirdObleVioResId,
                        ObleVioResourceIdsB.fourthObleVioResId,
                        ObleVioResourceIdsB.firstObleVioResId,
                        ObleVioResourceIdsB.secondObleVioResId)
                }

                override fun getContainerBaseConfig(): Class<out IContainerBaseConfig>? {
                    return ObleVioContainerBaseConfig::class.java
                }

                override fun getContainerErrorViewConfig(): Class<out IErrorViewAdapter>? {
                    return ObleVioErrorView::class.java
                }

                override fun getLoadingViewLayout(): Int {
                    return ObleVioResourceIdsC.obleVioResId
                }
            }
        )
    }
}
