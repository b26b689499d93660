// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public enum DPSEnvType { ENV_TYPE_DAILY, ENV_TYPE_PRE_RELEASE, ENV_TYPE_ONLINE }
