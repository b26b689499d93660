/*
 * Abstract OAuth provider giving empty defaults for auth and bizLog, so a concrete provider
 * overrides only what it uses.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

abstract class BaseOauthServiceProvider : OauthServiceProvider {

	/**
	 * Empty default: no authorization starts and the listener is never notified unless a subclass
	 * overrides this.
	 */
	override fun auth(
		activity: Activity,
		oauthSite: String,
		params: Map<String, String>,
		listener: PassportOauthInterface.OauthListener?,
		spmb: String,
		pageStyle: String,
		scene: String,
		form: String?,
		gameId: String?
	) {

	}

	/** Empty default: a provider that tracks its step overrides it. */
	override fun bizLog(
		spmb: String,
		result: Boolean,
		code: String,
		msg: String,
		pageStyle: String?,
		form: String?,
		gameId: String?
	) {
	}
}
