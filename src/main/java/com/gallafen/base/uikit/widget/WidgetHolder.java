/*
 * Declares an empty, final class that has no fields or methods.
 */
package com.gallafen.base.uikit.widget;

public final class WidgetHolder {
}
