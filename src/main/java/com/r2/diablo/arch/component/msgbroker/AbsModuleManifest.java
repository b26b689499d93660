/*
 * Base manifest that holds the module info it is given. By default it returns null from
 * getModuleApplication. Each accessor first lets the static $surgeonFlag hook take the call when
 * it supports that method's key.
 */
package com.r2.diablo.arch.component.msgbroker;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public abstract class AbsModuleManifest implements IModuleManifest {

    private static transient ISurgeon $surgeonFlag;

    ModuleInfo mModuleInfo;

    @Override
    public String getModuleApplication() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1857717026")) {
            return (String) surgeon.surgeon$dispatch("-1857717026", new Object[]{this});
        }
        // Null by default; subclasses override this to return a value.
        return null;
    }

    @Override
    public ModuleInfo getModuleInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1499854010")) {
            return (ModuleInfo) surgeon.surgeon$dispatch("-1499854010", new Object[]{this});
        }
        return mModuleInfo;
    }

    public void setModuleInfo(ModuleInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1290653454")) {
            surgeon.surgeon$dispatch("1290653454", new Object[]{this, info});
            return;
        }
        mModuleInfo = info;
    }
}
