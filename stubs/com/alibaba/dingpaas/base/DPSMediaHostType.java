// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public enum DPSMediaHostType { MEDIA_HOST_TYPE_AUTH, MEDIA_HOST_TYPE_NORMAL }
