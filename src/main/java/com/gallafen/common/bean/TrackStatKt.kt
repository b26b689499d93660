/*
 * Extension helpers that add statistic parameters to a StatBuilder, skipping null or empty values;
 * addTrackParams routes four Track fields through putIfNotEmpty and returns the same builder.
 */
package com.gallafen.common.bean

import com.gallafen.common.stat.StatBuilder

/**
 * 添加统计参数，过滤空字段
 */
fun StatBuilder.putIfNotEmpty(key: String, value: String?): StatBuilder {
    if (!value.isNullOrEmpty()) {
        put(key, value)
    }
    return this
}

/**
 * 添加 track 中的实验/推荐参数，过滤空字段
 */
fun StatBuilder.addTrackParams(track: Track?): StatBuilder {
    if (track == null) {
        return this
    }
    // Null fields map to empty strings, so both cases are skipped.
    putIfNotEmpty("experiment_id", track.experimentId ?: "")
        .putIfNotEmpty("abtest_id", track.abtestId ?: "")
        .putIfNotEmpty("recid", track.recId ?: "")
        .putIfNotEmpty("scene_id", track.sceneId ?: "")
    return this
}
