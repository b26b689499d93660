package com.gallafen.privacy.entity.event

import com.r2.diablo.base.eventbus.core.LiveEvent
import privacy.agreement.PrivacyAgreement

/**
 * 描述：
 * - 隐私状态改变事件
 */
class PrivacyStateChangedEvent(
    val privacyState: PrivacyAgreement,
) : LiveEvent {
}
