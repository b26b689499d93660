/*
 * Records the "slide" module's monitoring statistics through AppMonitor, in two stages. When the
 * class loads, the static block registers three stat points (slide_update, slide_match and
 * slide_error), each with its own dimension names. After that, each report method fills in those
 * dimensions and commits one record. All three report methods first check the shared initialized
 * flag, so a failed registration turns every report into a no-op.
 */
package com.taobao.slide.stat;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * 监控数据上报
 */
public class SlideMonitor {
    
    /**
     * This flag is set only after all three registrations succeed. If any of them throws, it stays
     * false for the life of the class, and each report method returns before building anything.
     */
    private static boolean initialized;
    
    static {
        try {
            DimensionSet dimensions = DimensionSet.create();
            dimensions.addDimension("appSnapshotVersion");
            dimensions.addDimension("bizId");
            dimensions.addDimension("errorCode");
            // The null argument registers no measures, so records at this point carry only the
            // three dimensions that reportUpdate fills in.
            AppMonitor.register("slide", "slide_update", null, dimensions);
            
            dimensions = DimensionSet.create();
            dimensions.addDimension("appSnapshotVersion");
            dimensions.addDimension("podVer");
            dimensions.addDimension("bizId");
            dimensions.addDimension("etag");
            dimensions.addDimension("errorCode");
            // slide_match and slide_error are registered with the same five dimensions, which lets
            // reportMatch and reportError fill in identical value sets.
            AppMonitor.register("slide", "slide_match", null, dimensions);
            
            dimensions = DimensionSet.create();
            dimensions.addDimension("appSnapshotVersion");
            dimensions.addDimension("podVer");
            dimensions.addDimension("bizId");
            dimensions.addDimension("etag");
            dimensions.addDimension("errorCode");
            AppMonitor.register("slide", "slide_error", null, dimensions);
        
            initialized = true;
        } catch (Throwable t) {
            // 注册失败时不上报
        }
    }
    
    /**
     * Commits one slide_error record whose dimensions are the arguments. The int code is stored as
     * text, so 404 becomes "404" in errorCode.
     */
    public static void reportError(String appSnapshot, String bizId, String podVer, int code, String etag) {
        if (!initialized) {
            return;
        }
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue("appSnapshotVersion", appSnapshot);
        dimensionValues.setValue("podVer", podVer);
        dimensionValues.setValue("bizId", bizId);
        dimensionValues.setValue("errorCode", String.valueOf(code));
        dimensionValues.setValue("etag", etag);
            
        // This measure set stays empty, matching the null measures given at registration, so the
        // record carries dimension values only.
        MeasureValueSet values = MeasureValueSet.create();
            
        AppMonitor.Stat.commit("slide", "slide_error", dimensionValues, values);
    }
    
    /**
     * Builds the same five dimensions as reportError, but commits the record to slide_match
     * instead.
     */
    public static void reportMatch(String appSnapshot, String bizId, String podVer, int code, String etag) {
        if (!initialized) {
            return;
        }
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue("appSnapshotVersion", appSnapshot);
        dimensionValues.setValue("podVer", podVer);
        dimensionValues.setValue("bizId", bizId);
        dimensionValues.setValue("errorCode", String.valueOf(code));
        dimensionValues.setValue("etag", etag);
            
        MeasureValueSet values = MeasureValueSet.create();
            
        AppMonitor.Stat.commit("slide", "slide_match", dimensionValues, values);
    }
    
    public static void reportUpdate(String appSnapshot, int code) {
        if (!initialized) {
            return;
        }
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue("appSnapshotVersion", appSnapshot);
        // bizId is fixed to "slider" rather than taken from a caller. podVer and etag are left
        // unset because slide_update registers only three dimensions.
        dimensionValues.setValue("bizId", "slider");
        dimensionValues.setValue("errorCode", String.valueOf(code));
            
        MeasureValueSet values = MeasureValueSet.create();
            
        AppMonitor.Stat.commit("slide", "slide_update", dimensionValues, values);
    }

}
