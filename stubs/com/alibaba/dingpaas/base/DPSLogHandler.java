// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public interface DPSLogHandler { void onLog(DPSLogLevel level, String message); }
