/*
 * Enumerates the two values, UP and DOWN, that a big-image preload direction can take.
 */
package com.gallafen.mall.goodslist3.list

enum class BigImagePreloadDirection { UP, DOWN }
