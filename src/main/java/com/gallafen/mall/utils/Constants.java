/*
 * Declares an empty final class with no fields or methods.
 */
package com.gallafen.mall.utils;

public final class Constants {}
