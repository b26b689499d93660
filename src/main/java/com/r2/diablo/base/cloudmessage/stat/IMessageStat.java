package com.r2.diablo.base.cloudmessage.stat;

/**
 * Where the messaging module reports a failure of the push channel (the app hands one in
 * through DiablobaseMessagingSettings).
 */
public interface IMessageStat {
    void statTraceExpAlarm(String module, String point, String errorCode, String errorMessage);
}
