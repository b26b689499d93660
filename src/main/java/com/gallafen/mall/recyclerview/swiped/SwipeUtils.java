/*
 * Declares a final class with no fields or methods.
 */
package com.gallafen.mall.recyclerview.swiped;

public final class SwipeUtils {
}
