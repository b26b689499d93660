/*
 * Receives ACCS app and user binding callbacks and only records them through AgooLogger. Each
 * callback logs its identifiers and result code. The payload bytes passed to onData are never
 * read. Both service lookups report nothing back to the caller.
 */
package com.gallafen.push.agoo;

import com.taobao.accs.IAppReceiver;

import java.util.Map;

public class AccsAppBinder implements IAppReceiver {

    @Override
    public void onBindApp(int code) {
        AgooLogger.info("AccsAppBinder onBindApp errorCode=" + code);
    }

    @Override
    public void onBindUser(String userId, int code) {
        AgooLogger.info("AccsAppBinder onBindUser userId=" + userId + ", errorCode=" + code);
    }

    @Override
    public void onData(String serviceId, String dataId, byte[] bytes) {
        // Only the service and data ids are logged. The byte payload is dropped without being read
        // or stored.
        AgooLogger.info("AccsAppBinder onData userId=" + serviceId + ", dataId=" + dataId);
    }

    @Override
    public void onSendData(String dataId, int code) {
        AgooLogger.info("AccsAppBinder onSendData dataId=" + dataId + ", errorCode=" + code);
    }

    @Override
    public void onUnbindApp(int code) {
        AgooLogger.info("AccsAppBinder onUnbindApp errorCode=" + code);
    }

    @Override
    public void onUnbindUser(int code) {
        AgooLogger.info("AccsAppBinder onUnbindUser errorCode=" + code);
    }

    @Override
    public Map<String, String> getAllServices() {
        // Returns null for any call, so no service map is supplied to the caller.
        return null;
    }

    @Override
    public String getService(String serviceId) {
        // Returns null for every serviceId, so no service name is resolved.
        return null;
    }
}
