// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

/** Names a module that registers with the engine. */
public final class DPSModuleInfo {
    public String moduleName;

    public DPSModuleInfo(String moduleName) { this.moduleName = moduleName; }
}
