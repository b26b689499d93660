package com.r2.diablo.base.monitor

import com.alibaba.mtl.appmonitor.AppMonitor
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * In the started app (JymApplication from the manifest, with its Diablobase options), once the
 * InitDiablobaseMonitor task has run, a Diablobase component's start is reported to AppMonitor:
 * here the links component that InitGundamX starts, as a "RouterInit" init time.
 */
@RunWith(RobolectricTestRunner::class)
class ComponentInitMonitorTest {

    @Test
    fun componentStartIsReportedAsAnInitTime() {
        AppHost.runTask("InitDiablobaseMonitor")
        AppHost.runTask("InitGundamX")

        val inits = AppMonitor.getRecords().filter { it.type == "stat" && it.point == "DiabloInit" }
        assertTrue(inits.map { it.values }.toString(),
            inits.any { it.values["initTask"] == "RouterInit" && it.values["isSuccess"] == "true" })
    }
}
