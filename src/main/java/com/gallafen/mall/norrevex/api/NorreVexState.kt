/*
 * Fourteen component states, declared NOT_INSTALLED through LOADED and then FAILED, QUARANTINED
 * and RESTART_REQUIRED; several mirror NorreVexPhase values.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
enum class NorreVexState {
    NOT_INSTALLED,
    RESOLVING_ABI,
    CHECKING_LOCAL,
    DOWNLOADING,
    VERIFYING,
    INSTALLING,
    READY,
    PROBING,
    LOADING,
    VERIFYING_JNI,
    LOADED,
    FAILED,
    QUARANTINED,
    RESTART_REQUIRED,
}
