// Stand-in for the ACCS push channel SDK (com.taobao.accs.base): the service that receives one
// ACCS service id's data (started by GlobalClientInfo.deliver with the data in its intent), and
// the extra/connection info passed with each callback.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class TaoBaseService extends Service {
    public static final String EXTRA_SERVICE_ID = "serviceId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_DATA = "data";

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) throws Exception;

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) throws Exception;

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) throws Exception;

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) throws Exception;

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) throws Exception;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands the data of a delivery intent to onData, with the sending package as extra info. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_DATA)) {
            ExtraInfo info = new ExtraInfo();
            info.fromPackage = getPackageName();
            try {
                onData(intent.getStringExtra(EXTRA_SERVICE_ID), intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_DATA_ID), intent.getByteArrayExtra(EXTRA_DATA), info);
            } catch (Exception e) {
                android.util.Log.w("TaoBaseService", "onData failed", e);
            }
        }
        return START_NOT_STICKY;
    }

    public static class ExtraInfo {
        public Map<String, String> extHeader = new HashMap<>();
        public String fromHost;
        public String fromPackage;
        public int connType;

        @Override
        public String toString() {
            return "ExtraInfo{fromHost=" + fromHost + ", fromPackage=" + fromPackage + ", extHeader=" + extHeader + "}";
        }
    }

    public static class ConnectInfo {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public int errorCode;
        public String errordetail;

        public ConnectInfo(String host, boolean isInapp, boolean isCenterHost) {
            this.host = host;
            this.isInapp = isInapp;
            this.isCenterHost = isCenterHost;
        }

        @Override
        public String toString() {
            return "ConnectInfo{host=" + host + ", errorCode=" + errorCode + "}";
        }
    }
}
