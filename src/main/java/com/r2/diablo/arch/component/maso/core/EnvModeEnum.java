package com.r2.diablo.arch.component.maso.core;

/** The MASO gateway environment; each has its own host (InitConfig). */
public enum EnvModeEnum {
    ONLINE,
    TEST,
    DEV
}
