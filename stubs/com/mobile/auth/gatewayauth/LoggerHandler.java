// Stand-in for the Aliyun number auth SDK (gatewayauth): receives the SDK's log lines.
package com.mobile.auth.gatewayauth;

public interface LoggerHandler {
    void log(String message);
}
