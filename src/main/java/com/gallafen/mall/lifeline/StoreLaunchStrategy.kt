package com.gallafen.mall.lifeline

/**
 * How a store route is launched: STANDARD hands the market package over, EVALUATE_COMPATIBLE opens
 * the store's own details uri.
 */
enum class StoreLaunchStrategy {
    STANDARD,
    EVALUATE_COMPATIBLE
}
