package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

abstract class BaseOauthServiceProvider : OauthServiceProvider {

	/**
	 * Empty default that never calls the listener, so a provider must override it to authorise.
	 */
	override fun auth(
		activity: Activity,
		oauthSite: String,
		params: MutableMap<String, String>,
		listener: PassportOauthInterface.OauthListener?,
		spmb: String,
		pageStyle: String,
		scene: String,
		form: String?,
		gameId: String?
	) {

	}
}
