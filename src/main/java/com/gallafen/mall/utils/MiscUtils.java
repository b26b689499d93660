/*
 * Declares an empty final class with no members.
 */
package com.gallafen.mall.utils;

public final class MiscUtils {

}
