/*
 * Acts as a base module component that forwards its context and path queries to an IModuleEntry
 * and holds the Environment handed to it. A host must call setModuleEntry before any of
 * getContext, getModuleDataPath, getModuleRootPath or getModuleSoPath, since each of those runs
 * checkModuleEntry first and throws when no entry is set. The environment is separate:
 * getEnvironment returns whatever setEnvironment stored, or null before that. Every method,
 * lifecycle hooks included, first checks the static $surgeonFlag and hands the call to its
 * dispatcher when the method's key is supported.
 */
package com.r2.diablo.arch.component.msgbroker;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.Environment;

public class ModuleApplication implements IModuleComponent {
    private static transient ISurgeon $surgeonFlag;

    private Environment mEnv;
    private IModuleEntry mModuleEntry;

    public ModuleApplication() {
    }

    /**
     * Guards every delegating getter; the message uses getClass().getName(), so a subclass reports
     * its own class name rather than ModuleApplication.
     */
    private void checkModuleEntry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-526054981")) {
            surgeon.surgeon$dispatch("-526054981", new Object[]{this});
            return;
        }
        if (mModuleEntry == null) {
            throw new RuntimeException(String.format("mModuleEntry is null, className = %s", getClass().getName()));
        }
    }

    @Override
    public Context getContext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "126783384")) {
            return (Context) surgeon.surgeon$dispatch("126783384", new Object[]{this});
        }
        // Throws before the delegate call, so a missing entry surfaces as a RuntimeException
        // naming the class instead of a NullPointerException.
        checkModuleEntry();
        return mModuleEntry.getContext();
    }

    @Override
    public String getModuleDataPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2046686976")) {
            return (String) surgeon.surgeon$dispatch("2046686976", new Object[]{this});
        }
        checkModuleEntry();
        return mModuleEntry.getModuleDataPath();
    }

    @Override
    public String getModuleRootPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1909301192")) {
            return (String) surgeon.surgeon$dispatch("-1909301192", new Object[]{this});
        }
        checkModuleEntry();
        return mModuleEntry.getModuleRootPath();
    }

    @Override
    public String getModuleSoPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2046305998")) {
            return (String) surgeon.surgeon$dispatch("-2046305998", new Object[]{this});
        }
        checkModuleEntry();
        return mModuleEntry.getModuleSoPath();
    }

    @Override
    public Environment getEnvironment() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1939632751")) {
            return (Environment) surgeon.surgeon$dispatch("1939632751", new Object[]{this});
        }
        // No entry check here; this returns null until setEnvironment has been called.
        return mEnv;
    }

    @Override
    public void setEnvironment(Environment env) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-922857443")) {
            surgeon.surgeon$dispatch("-922857443", new Object[]{this, env});
            return;
        }
        mEnv = env;
    }

    @Override
    public void setModuleEntry(IModuleEntry entry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1231420724")) {
            surgeon.surgeon$dispatch("1231420724", new Object[]{this, entry});
            return;
        }
        // Null is accepted here and makes the delegating getters throw again.
        mModuleEntry = entry;
    }

    @Override
    public void setMsgBroker(MsgBroker msgBroker) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "330623569")) {
            surgeon.surgeon$dispatch("330623569", new Object[]{this, msgBroker});
        }
    }

    /**
     * Apart from the dispatch check this does no work, so subclasses override it to run their own
     * startup.
     */
    public void onCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1343435746")) {
            surgeon.surgeon$dispatch("-1343435746", new Object[]{this});
        }
    }

    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1395352246")) {
            surgeon.surgeon$dispatch("1395352246", new Object[]{this});
        }
    }
}
