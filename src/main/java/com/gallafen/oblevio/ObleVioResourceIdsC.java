package com.gallafen.oblevio;

/**
 * Resource ids of the power page module.
 */
public final class ObleVioResourceIdsC {
    /**
     * Compile-time constant, so callers inline it; changing needs recompiling them.
     */
    public static final int obleVioResId = 2131493574;
}
