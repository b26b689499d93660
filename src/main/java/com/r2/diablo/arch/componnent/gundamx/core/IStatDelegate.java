package com.r2.diablo.arch.componnent.gundamx.core;

import java.util.HashMap;

/** Receives the framework's statistics events. */
public interface IStatDelegate {
    void addStat(String key, HashMap<String, String> params);
}
