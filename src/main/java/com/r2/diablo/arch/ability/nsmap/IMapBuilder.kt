package com.r2.diablo.arch.ability.nsmap

/**
 * Builds a map from string keys to values of type T.
 */
interface IMapBuilder<T> {
    fun buildMap():Map<String,T>
}
