/*
 * Declares an empty final class that holds no fields, methods or behavior.
 */
package com.gallafen.commonlibrary.http;

public final class HttpPlaceholder {
}
