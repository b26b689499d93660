package com.r2.diablo.arch.component.msgbroker;

/** What a module declares: its application class, info, controllers and fragments. */
public interface IModuleManifest {
    String getModuleApplication();

    ModuleInfo getModuleInfo();

    ControllerData[] getControllerDatas();

    String[] getFragmentIDs();

    int getModuleType();
}
