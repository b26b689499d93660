/*
 * Runs inside the MTOP interceptor chain on both the synchronous and callback paths: before the
 * request is passed on, it asks LxgRouter whether the API name is allowed and, if so, marks the
 * request with the x-custom-gateway header set to "lxg". The header is added by reflection, first
 * through a public addHeader(String, String) method, then through a "headers" map field found on
 * the class or a superclass. Each lookup is done once per process and cached in static volatile
 * fields. An optional static listener is told every decision, routed or not.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.util.Log;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * LXG Gateway Routing Interceptor — MTOP interceptor chain implementation.
 *
 * Adds the x-custom-gateway header to requests whose API is routed to the LXG gateway.
 */
public class LxgGatewayRoutingInterceptor implements Interceptor {

    private static final String TAG = "LxgRouting";
    private static final String GATEWAY_LXG = "lxg";
    private static final String HEADER_GATEWAY = "x-custom-gateway";

    /**
     * One listener is shared by all interceptor instances; passing null to setRoutingListener
     * stops the notifications.
     */
    private static volatile RoutingListener sRoutingListener;

    public interface RoutingListener {
        void onRoutingDecision(String apiName, boolean isLxg);
    }

    public static void setRoutingListener(RoutingListener listener) {
        sRoutingListener = listener;
    }

    private void routeIfNeeded(MtopBusiness mtopBusiness) {
        // With no business object or request, no header is set and the listener is not called, but
        // the chain still proceeds with the same object.
        if (mtopBusiness == null || mtopBusiness.request == null) {
            Log.w(TAG, "routeIfNeeded: mtopBusiness or request is null, skip");
            return;
        }

        String apiName = mtopBusiness.request.getApiName();
        LxgRouter router = LxgRouter.getInstance();
        boolean isLxg = router.isAllowed(apiName);

        Log.d(TAG, "routeIfNeeded: api=" + apiName + " shouldRoute=" + isLxg);

        if (isLxg) {
            boolean ok = injectGatewayHeader(mtopBusiness, GATEWAY_LXG);
            Log.d(TAG, "routeIfNeeded: gateway header injected=" + ok + " api=" + apiName);
        }

        // Read once into a local so a concurrent setRoutingListener(null) cannot turn the call
        // into a NullPointerException.
        RoutingListener listener = sRoutingListener;
        if (listener != null) {
            listener.onRoutingDecision(apiName, isLxg);
        }
    }

    /**
     * Inject x-custom-gateway header via reflection.
     */
    private static volatile Method sAddHeaderMethod;
    /**
     * The resolved flags are kept apart from the cached members so a lookup that found nothing is
     * not repeated; the lookup uses the class of the first request seen.
     */
    private static volatile boolean sAddHeaderResolved;
    private static volatile java.lang.reflect.Field sHeadersField;
    private static volatile boolean sHeadersResolved;

    private static boolean injectGatewayHeader(MtopBusiness mtopBusiness, String gatewayValue) {
        // Strategy 1: addHeader(String, String) method
        if (!sAddHeaderResolved) {
            try {
                sAddHeaderMethod = mtopBusiness.getClass().getMethod(
                        "addHeader", String.class, String.class);
                Log.d(TAG, "resolved: addHeader(String,String) found");
            } catch (NoSuchMethodException ignored) {
                Log.d(TAG, "resolved: addHeader(String,String) not found");
            }
            sAddHeaderResolved = true;
        }
        // If invoking addHeader throws, control falls through to the headers field strategy.
        if (sAddHeaderMethod != null) {
            try {
                sAddHeaderMethod.invoke(mtopBusiness, HEADER_GATEWAY, gatewayValue);
                Log.d(TAG, "injected via addHeader: " + HEADER_GATEWAY + "=" + gatewayValue);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "addHeader invoke failed: " + e.getMessage());
            }
        }

        // Strategy 2: field named "headers" (walk class hierarchy)
        if (!sHeadersResolved) {
            try {
                sHeadersField = findField(mtopBusiness.getClass(), "headers");
                if (sHeadersField != null) {
                    // setAccessible lets a private or protected field be read and written.
                    sHeadersField.setAccessible(true);
                    Log.d(TAG, "resolved: headers field found on " + sHeadersField.getDeclaringClass().getSimpleName());
                } else {
                    Log.d(TAG, "resolved: headers field not found");
                }
            } catch (Exception e) {
                Log.d(TAG, "resolved: headers field lookup failed: " + e.getMessage());
            }
            sHeadersResolved = true;
        }
        if (sHeadersField != null) {
            try {
                @SuppressWarnings("unchecked")
                Map<String, String> headers = (Map<String, String>) sHeadersField.get(mtopBusiness);
                // A missing map is replaced by a new HashMap stored back into the field; put
                // overwrites any earlier gateway value.
                if (headers == null) {
                    headers = new HashMap<>();
                    sHeadersField.set(mtopBusiness, headers);
                }
                headers.put(HEADER_GATEWAY, gatewayValue);
                Log.d(TAG, "injected via headers field: " + HEADER_GATEWAY + "=" + gatewayValue);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "headers field injection failed: " + e.getMessage());
            }
        }

        // Returning false only affects the log line in routeIfNeeded; the request still proceeds
        // without the header.
        Log.e(TAG, "ALL gateway injection methods failed! Request will go to default MTOP gateway.", null);
        return false;
    }

    private static Field findField(Class<?> cls, String name) {
        // Searches from the most derived class upward and stops before Object, returning the first
        // match or null.
        while (cls != null && cls != Object.class) {
            try {
                return cls.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {}
            cls = cls.getSuperclass();
        }
        return null;
    }

    // ========== Chain callbacks (synchronous / asynchronous) ==========

    @Override
    public MtopResponse intercept(Chain chain) {
        // Routing runs before proceed, and before enqueue below, so the header is in place when
        // the request is sent.
        MtopBusiness mtopBusiness = chain.request();
        routeIfNeeded(mtopBusiness);
        return chain.proceed(mtopBusiness);
    }

    @Override
    public void interceptWithCallback(Chain chain, IRemoteBaseListener listener) {
        MtopBusiness mtopBusiness = chain.request();
        routeIfNeeded(mtopBusiness);
        chain.enqueue(mtopBusiness, listener);
    }
}
