package com.r2.diablo.arch.oblevio.inter;

import com.r2.diablo.arch.oblevio.impl.UltronDebugImpl;

/** The debug channel of a module name; one per name. */
public class UltronDebugFetcher {
    public static UltronDebugInterface getUltronDebug(String moduleName) {
        return UltronDebugImpl.getInstance(moduleName);
    }
}
