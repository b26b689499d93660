// Stand-in for the ACCS push channel SDK (com.taobao.accs): app-level binding callbacks.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onBindApp(int code);

    void onBindUser(String userId, int code);

    void onData(String serviceId, String dataId, byte[] bytes);

    void onSendData(String dataId, int code);

    void onUnbindApp(int code);

    void onUnbindUser(int code);

    Map<String, String> getAllServices();

    String getService(String serviceId);
}
