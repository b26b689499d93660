package com.gallafen.common.bean

import java.io.Serializable

/**
 * Recommendation and experiment ids that the server sends with a list item, logged with its
 * show and click events.
 */
data class Track(
    var experimentId: String? = null,
    var abtestId: String? = null,
    var recId: String? = null,
    var sceneId: String? = null
) : Serializable
