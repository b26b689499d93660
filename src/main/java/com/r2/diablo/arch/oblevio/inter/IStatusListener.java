package com.r2.diablo.arch.oblevio.inter;

import java.util.Map;

/** Receives a debug status (an action name and its data). */
public interface IStatusListener {
    void onStatusReceive(String action, Map<String, Object> data);
}
