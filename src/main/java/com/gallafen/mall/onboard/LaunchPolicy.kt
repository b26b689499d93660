/*
 * Pure decision rules that turn guide flags and the home scheme into launch choices; they hold no
 * state, so callers read storage and pass the flags in.
 */
package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.api.HomeGuideScheme

internal object LaunchPolicy {

    fun isGameChoiceNeeded(initialized: Boolean, hasSelectedGames: Boolean): Boolean {
        return !initialized && !hasSelectedGames
    }

    fun resolveLaunchRoute(
        gameChoiceHandled: Boolean,
        hasPullUpGameId: Boolean,
        homeScheme: HomeGuideScheme
    ): NewUserGuideLaunchRoute {
        // Direct wins over any scheme: for example handled=false, pullUp=true and scheme ORIGINAL
        // still gives DIRECT.
        return when {
            gameChoiceHandled || hasPullUpGameId -> NewUserGuideLaunchRoute.DIRECT
            homeScheme == HomeGuideScheme.ORIGINAL -> NewUserGuideLaunchRoute.ORIGINAL_BEFORE_HOME
            else -> NewUserGuideLaunchRoute.NEW_DIALOG_IN_HOME
        }
    }

    fun shouldShowHomeGuide(
        initialized: Boolean,
        homePending: Boolean,
        gameChoiceHandled: Boolean
    ): Boolean {
        return initialized && homePending && !gameChoiceHandled
    }
}
