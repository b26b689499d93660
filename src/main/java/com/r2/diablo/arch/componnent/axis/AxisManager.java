/*
 * Lazily creates and caches one implementation per interface class. getAxis loads the generated
 * "$$AxisBinder" class named after the interface through the stored Context's class loader, asks
 * it to build the instance, calls onCreate when the instance is an AxisLifecycle, and caches it.
 * init must run first, because the Context supplies both the class loader and the onCreate
 * argument. Failures are reported when debug is false, and getAxis then returns null.
 */
package com.r2.diablo.arch.componnent.axis;

import android.content.Context;

import com.r2.diablo.sdk.techmonitor.DiabloTechMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AxisManager {
    private static final Map<Class<?>, Object> axisInstances = new ConcurrentHashMap<>();
    /**
     * Empty array that serves only as the monitor guarding instance creation in getAxis.
     */
    private static final byte[] lock = new byte[0];
    private static Context context;
    private static boolean debug = false;


    /**
     * 获取对应 axis 中申明的接口的实现类
     */
    public static <T> T getAxis(Class<T> apiName) {
        if (apiName == null) throw new RuntimeException("apiName 不可为空");

        // Lock-free fast path; the second lookup inside the lock stops two threads from building
        // the same interface twice.
        Object api = axisInstances.get(apiName);
        if (api == null) {
            synchronized (lock) {
                api = axisInstances.get(apiName);
                if (api == null) {
                    // generated binder class that builds the implementation
                    String binderClz = apiName.getCanonicalName() + "$$AxisBinder";
                    api = binderClz;
                    Object axisProvider = null;
                    try {
                        // Passing false loads the binder without running its static initializers,
                        // and newInstance needs an accessible no-argument constructor.
                        axisProvider = Class.forName(binderClz, false, context.getClassLoader()).newInstance();
                    } catch (ClassNotFoundException e) {
                        if (!debug) {
                            reportError(apiName.getCanonicalName(), binderClz, "newInstance", e.getMessage());
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        if (!debug) {
                            reportError(apiName.getCanonicalName(), binderClz, "newInstance", e.getMessage());
                            e.printStackTrace();
                        }
                    }


                    if (axisProvider != null && axisProvider instanceof AxisProvider) {
                        try {
                            api = ((AxisProvider) axisProvider).buildAxisPoint(apiName);
                        } catch (Exception e) {
                            if (!debug) {
                                reportError(apiName.getCanonicalName(), binderClz, "buildAxisPoint", e.getMessage());
                                e.printStackTrace();
                            }
                            api = null;
                        }
                        // Only non-null results are cached, so a failed build is attempted again
                        // on the next call.
                        if (api != null) {
                            if (api instanceof AxisLifecycle) {
                                ((AxisLifecycle) api).onCreate(context);
                            }
                            axisInstances.put(apiName, api);
                        }
                    } else {
                        api = null;
                    }
                }
            }
        }
        return api != null ? (T) api : null;
    }

    /**
     * 初始化 AxisManager
     */
    public static void init(Context context, boolean isDebug) {
        AxisManager.context = context;
        AxisManager.debug = isDebug;
    }

    private static void reportError(String apiClz, String bindClz, String method, String msg) {
        Map<String, String> report = new HashMap<>();
        report.put("apiClz", apiClz);
        report.put("binderClz", bindClz);
        report.put("method", method);
        report.put("errorMsg", msg);
        // Each failure becomes one "axis" event carrying the interface name, binder name, failing
        // step and exception message.
        DiabloTechMonitor.logEvent("axis", report);
    }

}
