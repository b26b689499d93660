/*
 * Two display modes, NORMAL and BUTTON, carrying no extra value.
 */
package com.gallafen.mall.ui.dialog.evaluation

enum class EShowType {
    NORMAL,
    BUTTON
}
