package com.gallafen.oblevio

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.oblevio.api.IObleVioService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.g_2
import com.r2.diablo.arch.oblevio.core.IContainerBaseConfig
import com.r2.diablo.arch.oblevio.core.IErrorViewAdapter
import com.r2.diablo.arch.oblevio.core.IObleVioMonitor
import java.text.MessageFormat

/**
 * Registered under IObleVioService, so callers of that interface get this class.
 */
@ServiceRegister(serviceInterface = IObleVioService::class)
class ObleVioService : IObleVioService {

    override fun initialize() {
        // ObleVioObserver is passed under the key "baseBizFragment".
        g_2.f().i("baseBizFragment", ObleVioObserver::class.java)
        ej.b_2.n("jiaoyimao", "jym",
            /**
             * 容器性能分析
             */
            object : IObleVioMonitor {
                override fun stageAnalyse(pageCode: String?, spm: String?, spmUrl: String?, spmPre: String?, stage: String?, cost: Long) {
                    // MessageFormat groups digits in a Long by locale, so a cost of 12345 is
                    // logged as "12,345" in an English locale. A null argument is printed as
                    // "null".
                    cj.a_2.a("ObleVioContainer=>" + MessageFormat.format("page={0} spm={1} spmUrl={2} spmPre={3} stage={4} cost={5}", pageCode, spm, spmUrl, spmPre, stage, cost))
                    // The stage is used as the event name, and the cost is recorded under
                    // "duration".
                    com.gallafen.common.stat.b_2.y(stage)
                        .N(pageCode, spm, spmUrl, spmPre)
                        .A("duration", cost)
                        .e()
                }

                /**
                 * 容器统计
                 */
                override fun stat(pageName: String?, pageCode: String?, spm: String?, spmUrl: String?, spmPre: String?, action: String?, data: HashMap<String, Any>) {
                    // Null fields show up as "null" in this log line.
                    cj.a_2.a("ObleVioContainer=>pageName=${pageName},pageCode=${pageCode},spm=${spm},spmUrl=${spmUrl},spmPre=${spmPre},action=${action},data=${data}")
                    // The action is used as the event name, and the data map is attached as is.
                    com.gallafen.common.stat.b_2.y(action)
                        .N(pageName, spm, spmUrl, spmPre)
                        .C(data)
                        .e()
                }
            },
            /**
             * 容器的一些配置
             */
            object : lj.b_2() {
                override fun getLoadingAnimConfig(): lj.a_2? {
                    return lj.a_2(b_2.c,
                        b_2.d,
                        b_2.a,
                        b_2.b)
                }

                override fun getContainerBaseConfig(): Class<out IContainerBaseConfig>? {
                    return ObleVioContainerBaseConfig::class.java
                }

                override fun getContainerErrorViewConfig(): Class<out IErrorViewAdapter>? {
                    return ObleVioErrorView::class.java
                }

                override fun getLoadingViewLayout(): Int {
                    return c_2.a
                }
            }
        )
    }
}
