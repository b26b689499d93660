// Stand-in for the ACCS push channel SDK (com.taobao.accs.client): the process-wide table of
// ACCS service ids, with their listeners and service classes, and data delivery to them: to the
// listener of the service id, else by starting the service class registered for it.
package com.taobao.accs.client;

import android.content.Context;
import android.content.Intent;

import com.taobao.accs.base.AccsDataListener;
import com.taobao.accs.base.TaoBaseService;

import java.util.HashMap;
import java.util.Map;

public class GlobalClientInfo {
    private static volatile GlobalClientInfo instance;
    private static Context context;

    private final Map<String, AccsDataListener> listeners = new HashMap<>();
    private final Map<String, String> services = new HashMap<>();

    public static GlobalClientInfo getInstance(Context ctx) {
        if (instance == null) {
            synchronized (GlobalClientInfo.class) {
                if (instance == null) {
                    instance = new GlobalClientInfo();
                }
            }
        }
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public synchronized void registerListener(String serviceId, AccsDataListener listener) {
        listeners.put(serviceId, listener);
    }

    public synchronized void unregisterListener(String serviceId) {
        listeners.remove(serviceId);
    }

    public synchronized AccsDataListener getListener(String serviceId) {
        return listeners.get(serviceId);
    }

    public synchronized void registerService(String serviceId, String serviceClassName) {
        services.put(serviceId, serviceClassName);
    }

    public synchronized String getService(String serviceId) {
        return services.get(serviceId);
    }

    /**
     * Hands data that arrived for serviceId to its listener, else starts the service registered
     * for it with the data (TaoBaseService.onStartCommand); false when neither is registered.
     */
    public boolean deliver(String serviceId, String userId, String dataId, byte[] data) {
        AccsDataListener listener = getListener(serviceId);
        if (listener == null) {
            String service = getService(serviceId);
            if (service == null || context == null) {
                return false;
            }
            context.startService(new Intent().setClassName(context, service)
                    .putExtra(TaoBaseService.EXTRA_SERVICE_ID, serviceId)
                    .putExtra(TaoBaseService.EXTRA_USER_ID, userId)
                    .putExtra(TaoBaseService.EXTRA_DATA_ID, dataId)
                    .putExtra(TaoBaseService.EXTRA_DATA, data));
            return true;
        }
        TaoBaseService.ExtraInfo info = new TaoBaseService.ExtraInfo();
        info.fromPackage = context != null ? context.getPackageName() : null;
        listener.onData(serviceId, userId, dataId, data, info);
        return true;
    }
}
