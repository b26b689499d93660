// Stand-in for Taobao's runtime-permission SDK (com.taobao.runtimepermission.config): its settings object;
// the code only keeps one.
package com.taobao.runtimepermission.config;

public class RPConfig {
}
