// Stand-in for Aliyun HTTPDNS: receives the SDK's log lines.
package com.alibaba.sdk.android.httpdns;

public interface ILogger {
    void log(String msg);
}
