/*
 * Contract for getting a device's next token from its previous one via callback.
 */
package im.token

import callback2.Callback2

/**
 * 用于获取 token
 */
interface TokenRefresher {
    fun refresh(deviceId: String, lastToken: IMSdkToken?, callback: Callback2<IMSdkToken?>)
}
