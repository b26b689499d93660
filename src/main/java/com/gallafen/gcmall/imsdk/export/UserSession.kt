package com.gallafen.gcmall.imsdk.export

/**
 * IMSdk hands out a user's ServiceManager under this name.
 */
typealias UserSession = ServiceManager
