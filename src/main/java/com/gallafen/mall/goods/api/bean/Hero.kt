/*
 * Mutable data class holding one hero's fields; every field except unlockTalent3 defaults to null.
 */
package com.gallafen.mall.goods.api.bean

/**
 * Callers must always pass unlockTalent3, including from Java.
 */
data class Hero @JvmOverloads constructor(
    var awake: Boolean? = null,
    var camp: Int? = null,
    var cost: Int? = null,
    var id: Int? = null,
    var name: String? = null,
    var season: Int? = null,
    var stage: Int? = null,
    var star: Int? = null,
    var unlockTalent: Boolean? = null,
    var unlockTalent3: Boolean
)
