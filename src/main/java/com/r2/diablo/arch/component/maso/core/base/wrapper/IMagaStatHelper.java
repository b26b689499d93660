package com.r2.diablo.arch.component.maso.core.base.wrapper;

import java.util.HashMap;

/** Receives the MASO stack's statistics events. */
public interface IMagaStatHelper {

    void statEv(String eventId, String stat, HashMap<String, String> out);
}
