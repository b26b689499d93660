/*
 * Marks whether a result came from local storage or from the remote side.
 */
package com.gallafen.gcmall.imsdk.common.entity

enum class SourceStrategy {
    /**
     * 来自本地的结果
     */
    LOCAL,

    /**
     * 来自远端的结果
     */
    REMOTE
}
