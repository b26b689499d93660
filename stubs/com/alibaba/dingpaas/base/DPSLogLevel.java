// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public enum DPSLogLevel { DPS_LOG_LEVEL_DEBUG, DPS_LOG_LEVEL_INFO, DPS_LOG_LEVEL_WARNING, DPS_LOG_LEVEL_ERROR }
