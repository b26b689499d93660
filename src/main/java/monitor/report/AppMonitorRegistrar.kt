/*
 * Registers two AppMonitor metric schemas under module "Dialobase", SuperLaunchStage and
 * SuperLaunchTotal, then turns on SuperLaunchReporter, whose commits use the same module, point
 * and field names. register must run before reporter commits reach AppMonitor, since the reporter
 * skips them while disabled.
 */
package monitor.report

import AppLog.Logger3
import com.alibaba.mtl.appmonitor.AppMonitor
import com.alibaba.mtl.appmonitor.model.Dimension
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.Measure
import com.alibaba.mtl.appmonitor.model.MeasureSet

/**
 * AppMonitor 注册器
 */
class AppMonitorRegistrar {
    fun register() {
        try {
            // 阶段耗时 MeasureSet
            var stageMeasureSet: MeasureSet? = null
            // The also block stores the created set before the null check, so the later !! uses
            // are guarded; a null set is registered as null.
            if (MeasureSet.create().also { stageMeasureSet = it } != null) {
                // Per-stage duration gets the range 0 to 10000, while the total duration below
                // uses 0 to 15000.
                stageMeasureSet!!.addMeasure(Measure("duration").apply { setRange(0.0, 10000.0) })
                stageMeasureSet!!.addMeasure("totalTasks")
                stageMeasureSet!!.addMeasure("executedTasks")
            }
            // 阶段耗时 DimensionSet
            var stageDimensionSet: DimensionSet? = null
            if (DimensionSet.create().also { stageDimensionSet = it } != null) {
                stageDimensionSet!!.addDimension("appName")
                stageDimensionSet!!.addDimension("appVersion")
                stageDimensionSet!!.addDimension("superLaunchStage")
                stageDimensionSet!!.addDimension(Dimension("superLaunchVersion", "1.0"))
            }
            AppMonitor.register("Dialobase", "SuperLaunchStage", stageMeasureSet, stageDimensionSet)

            // 全部耗时 MeasureSet
            var totalMeasureSet: MeasureSet? = null
            if (MeasureSet.create().also { totalMeasureSet = it } != null) {
                totalMeasureSet!!.addMeasure(Measure("duration").apply { setRange(0.0, 15000.0) })
            }
            // 全部耗时 DimensionSet
            var totalDimensionSet: DimensionSet? = null
            if (DimensionSet.create().also { totalDimensionSet = it } != null) {
                totalDimensionSet!!.addDimension("appName")
                totalDimensionSet!!.addDimension("appVersion")
                totalDimensionSet!!.addDimension(Dimension("superLaunchVersion", "1.0"))
            }
            AppMonitor.register("Dialobase", "SuperLaunchTotal", totalMeasureSet, totalDimensionSet)

            // Runs only if both registrations returned without throwing; an exception above is
            // logged and leaves the reporter in its prior state, disabled by default.
            SuperLaunchReporter.setEnabled(true)
        } catch (e: Exception) {
            Logger3.error(e)
        }
    }
}
