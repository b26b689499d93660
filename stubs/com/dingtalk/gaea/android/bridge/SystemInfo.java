// Stand-in for the DingTalk Gaea/Bifrost native bridge SDK, which no registry serves: only the members the app calls.
package com.dingtalk.gaea.android.bridge;

/** Answers the native engine's questions about the system; the app only registers one. */
public interface SystemInfo {
}
