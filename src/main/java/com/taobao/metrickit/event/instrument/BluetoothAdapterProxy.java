/*
 * Static wrappers stand in for direct BluetoothAdapter discovery and LE scan calls. Each wrapper
 * records an uptime timestamp plus caller or callback details and dispatches them under its own
 * event id. It then makes the real adapter call and returns that call's result. Events reach
 * listeners only while an instance is started, because onStart publishes the instance in sProxy
 * and onStop clears it. With no started instance, the data is built and then dropped.
 */
package com.taobao.metrickit.event.instrument;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.SwitchConfig;
import com.taobao.metrickit.event.EventSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import utils.CallerInfo;

/**
 * Wraps BluetoothAdapter discovery and LE scan calls and dispatches them as events.
 */
public class BluetoothAdapterProxy extends EventSource {
    private static final String TAG = "MetricKit.BluetoothAdapterProxy";
    /**
     * Only one instance is reachable at a time; starting a second instance replaces the first as
     * the target of every wrapper.
     */
    private static BluetoothAdapterProxy sProxy;

    @SuppressLint("MissingPermission")
    public static boolean cancelDiscovery(BluetoothAdapter adapter) {
        if (SwitchConfig.isEnabled("switch_bluetooth_adapter_proxy_event")) {
            Map<String, Object> data = new HashMap<>();
            data.put("endTime", SystemClock.uptimeMillis());
            data.put("caller", CallerInfo.get());
            // Discovery start and cancel use ids 25 and 26 and record the calling site; the map is
            // built only when the switch is on, and dispatch checks the switch a second time.
            dispatch(26, data);
        }
        // The real call runs regardless of the switch or of sProxy.
        return adapter.cancelDiscovery();
    }

    private static void dispatch(int eventId, @NonNull Map<String, ?> data) {
        if (sProxy != null && SwitchConfig.isEnabled("switch_bluetooth_adapter_proxy_event")) {
            sProxy.dispatchEvent(eventId, data);
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean startDiscovery(BluetoothAdapter adapter) {
        if (SwitchConfig.isEnabled("switch_bluetooth_adapter_proxy_event")) {
            Map<String, Object> data = new HashMap<>();
            data.put("startTime", SystemClock.uptimeMillis());
            data.put("caller", CallerInfo.get());
            dispatch(25, data);
        }
        return adapter.startDiscovery();
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean startLeScan(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        if (SwitchConfig.isEnabled("switch_bluetooth_adapter_proxy_event")) {
            // Scan events record the callback's class name instead of a caller, and its identity
            // hash as uniqueKey, so a start (27) and a stop (28) made with the same callback
            // object carry the same key. For example, two scans started by distinct instances of
            // one callback class get different keys but the same callback name.
            Map<String, Object> data = new HashMap<>();
            data.put("uniqueKey", Integer.toHexString(System.identityHashCode(callback))); // Uniquely identify the Callback object
            data.put("startTime", SystemClock.uptimeMillis());
            data.put("callback", callback.getClass().getName());
            dispatch(27, data);
        }
        return adapter.startLeScan(callback);
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void stopLeScan(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        if (SwitchConfig.isEnabled("switch_bluetooth_adapter_proxy_event")) {
            Map<String, Object> data = new HashMap<>();
            data.put("uniqueKey", Integer.toHexString(System.identityHashCode(callback)));
            data.put("endTime", SystemClock.uptimeMillis());
            data.put("callback", callback.getClass().getName());
            dispatch(28, data);
        }
        adapter.stopLeScan(callback);
    }

    public BluetoothAdapterProxy(@NonNull Handler handler) {
        super(handler);
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean startLeScan(BluetoothAdapter adapter, UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        if (SwitchConfig.isEnabled("switch_bluetooth_adapter_proxy_event")) {
            Map<String, Object> data = new HashMap<>();
            data.put("uniqueKey", Integer.toHexString(System.identityHashCode(callback)));
            data.put("startTime", SystemClock.uptimeMillis());
            data.put("callback", callback.getClass().getName());
            // This overload also records the service UUID filter as text; Arrays.toString gives
            // "null" for a null array.
            data.put("serviceUuids", Arrays.toString(serviceUuids));
            dispatch(27, data);
        }
        return adapter.startLeScan(serviceUuids, callback);
    }

    @NonNull
    @Override
    public int[] dispatchTypes() {
        // These must match the ids used by the wrappers, or EventSource.dispatchEvent drops the
        // event.
        return new int[] {25, 26, 27, 28};
    }

    @NonNull
    @Override
    public String geTag() {
        return "switch_bluetooth_adapter_proxy_event";
    }

    @Override
    public void onStart(MetricContext appContext) {
        sProxy = this;
    }

    @Override
    public void onStop() {
        sProxy = null;
    }
}
