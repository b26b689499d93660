package com.gallafen.oblevio;

/**
 * Resource ids of the power page module.
 */
public final class ObleVioResourceIdsB {
    /**
     * Compile-time constants, so callers inline them; changing needs recompiling them.
     */
    public static final int firstObleVioResId = 2130772063;
    public static final int secondObleVioResId = 2130772064;
    public static final int thirdObleVioResId = 2130772071;
    public static final int fourthObleVioResId = 2130772072;
}
