package com.r2.diablo.arch.component.msgbroker;

import android.content.Context;

import com.r2.diablo.arch.componnent.gundamx.core.Environment;

/** A part of a module (its application or a controller): it knows its entry, broker and environment. */
public interface IModuleComponent {
    Context getContext();

    String getModuleDataPath();

    String getModuleRootPath();

    String getModuleSoPath();

    Environment getEnvironment();

    void setEnvironment(Environment env);

    void setModuleEntry(IModuleEntry entry);

    void setMsgBroker(MsgBroker msgBroker);
}
