// Stand-in for the DingTalk Gaea/Bifrost native bridge SDK, which no registry serves: only the members the app calls.
package com.dingtalk.gaea.android.bridgeimpl;

import com.dingtalk.gaea.android.bridge.SystemInfo;

/** The system information provider that Gaea registers. */
public class SystemInfoImpl implements SystemInfo {
}
