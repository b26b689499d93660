/*
 * Registers one performance measure set with AppMonitor, guarded by a static flag so later calls
 * do nothing. It also commits measure values tagged with a biz dimension. commit uses the same
 * module name, monitor point name and biz dimension that register declares.
 */
package com.r2.diablo.arch.oblevio.core.common.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

/**
 * 性能统计
 *
 */
public class PerfMonitor {
    
    
    private static boolean registered = false;
    
    /**
     * 注册
     */
    public static void register() {
        if (registered) {
            return;
        }
        
        // Set before the AppMonitor call, so any later call returns early whatever that call did.
        registered = true;
        
        DimensionSet dimensions = DimensionSet.create(new String[]{"biz"});
        
        AppMonitor.register("Page_PP_Performance", "Monitor_PP_Engine",
            MeasureSet.create(new String[]{
                "mtop",
                "parseResponse",
                "downloadTemplates",
                "renderFirst",
                "renderTimes",
                "renderAll",
                "rebuildHeader",
                "rebuildBody",
                "rebuildFooter",
                "rebuildBackground",
                "rebuildStickyTop",
                "rebuildStickyBottom"}),
            dimensions);
        
    }
    
    public static void commit(String biz, Map<String, Double> pair) {
        
        Map<String, String> props = new HashMap<>();
        // String.valueOf turns a null biz into the text "null" instead of failing; the keys of
        // pair name measures, matching the names declared in register.
        props.put("biz", String.valueOf(biz));
        AppMonitor.Stat.commit("Page_PP_Performance",
                "Monitor_PP_Engine",
                DimensionValueSet.fromStringMap(props),
                MeasureValueSet.create(pair));
        
        
    }
}
