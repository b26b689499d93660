/*
 * Creates a fresh PrivacyOrangeService on every create() call.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import com.r2.diablo.oneprivacy.protocol.IPrivacyService

class PrivacyOrangeServiceFactory : IPrivacyService.Factory {
    override fun create(): IPrivacyService {
        return PrivacyOrangeService()
    }
}
