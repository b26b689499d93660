/*
 * Kotlin extensions that put optional values on a BizLog builder, with StatParamHelper exposing
 * them as static methods for Java; every track method there does the same addTrack.
 */
package com.gallafen.common.bean

import com.gallafen.common.stat.BizLogBuilder

/**
 * Adds a value to a BizLog event unless it is null or empty.
 */
fun BizLogBuilder.addParam(key: String, value: Any?): BizLogBuilder {
    // The string form decides: 0 or false is added, while "" is left out.
    if (value != null && value.toString().isNotEmpty()) {
        addArg(key, value)
    }
    return this
}

/**
 * Adds the track's experiment and recommendation ids that are set.
 */
fun BizLogBuilder.addTrack(track: Track?): BizLogBuilder {
    // A null track adds nothing, and each id passes through addParam, so unset ones are skipped.
    if (track != null) {
        addParam("experiment_id", track.experimentId)
        addParam("abtest_id", track.abtestId)
        addParam("recid", track.recId)
        addParam("scene_id", track.sceneId)
    }
    return this
}

/**
 * Same as addTrack, under the name some callers use.
 */
fun BizLogBuilder.applyTrack(track: Track?): BizLogBuilder = addTrack(track)

object StatParamHelper {
    @JvmStatic
    fun addParam(builder: BizLogBuilder, key: String, value: Any?): BizLogBuilder = builder.addParam(key, value)

    @JvmStatic
    fun addTrack(builder: BizLogBuilder, track: Track?): BizLogBuilder = builder.addTrack(track)

    @JvmStatic
    fun appendTrack(builder: BizLogBuilder, track: Track?): BizLogBuilder = builder.addTrack(track)

    @JvmStatic
    fun applyTrack(builder: BizLogBuilder, track: Track?): BizLogBuilder = builder.addTrack(track)

    @JvmStatic
    fun fillTrack(builder: BizLogBuilder, track: Track?): BizLogBuilder = builder.addTrack(track)

    @JvmStatic
    fun putTrack(builder: BizLogBuilder, track: Track?): BizLogBuilder = builder.addTrack(track)
}
