/*
 * Names three launch routes for the new-user guide; this enum has no behaviour of its own.
 */
package com.gallafen.mall.onboard

internal enum class NewUserGuideLaunchRoute {
    DIRECT,
    ORIGINAL_BEFORE_HOME,
    NEW_DIALOG_IN_HOME,
}
