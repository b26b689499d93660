/*
 * Stand-in for the Alibaba Surgeon hot-patch hook (not served by any registry).
 * support() tells an instrumented method whether a patch replaces its body.
 */
package com.alibaba.surgeon.instrument;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class InstrumentAPI {
    private InstrumentAPI() {
    }

    /** True when a patch is installed for this class, so the method must dispatch to it. */
    public static boolean support(ISurgeon surgeon, String methodId) {
        return surgeon != null;
    }
}
