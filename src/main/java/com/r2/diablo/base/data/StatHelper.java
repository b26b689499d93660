package com.r2.diablo.base.data;

import java.util.Map;

/**
 * Where the data component reports each network call's stats (module, event and the call's
 * fields); the app hands one in with the data settings, or registers extra ones by api key.
 */
public interface StatHelper {
    void statEv(String module, String event, Map<String, ? extends Object> args);
}
