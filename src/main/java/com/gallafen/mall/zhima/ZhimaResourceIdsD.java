package com.gallafen.mall.zhima;

/**
 * Resource ids of the zhima module.
 */
public final class ZhimaResourceIdsD {
    /**
     * Compile-time constant, so callers inline it; changing needs recompiling them.
     */
    public static final int zhimaResId = 2131492992;
}
