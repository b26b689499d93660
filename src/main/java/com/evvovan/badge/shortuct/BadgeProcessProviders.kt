package com.evvovan.badge.shortuct

/**
 * The badge process of each launcher family that ShortcutBadgeManager registers by manufacturer:
 * OPPO, REALME and ONEPLUS share the badge provider call, VIVO takes the broadcast.
 */
internal val huaweiProcessProvider: () -> BadgeProcess? = { HuaweiBadgeProcess() }
internal val honorProcessProvider: () -> BadgeProcess? = { HonorBadgeProcess() }
internal val oppoProcessProvider: () -> BadgeProcess? = { AppBadgeCountProcess() }
internal val realmeProcessProvider: () -> BadgeProcess? = { AppBadgeCountProcess() }
internal val oneplusProcessProvider: () -> BadgeProcess? = { AppBadgeCountProcess() }
internal val xiaomiProcessProvider: () -> BadgeProcess? = { XiaomiBadgeProcess() }
internal val vivoProcessProvider: () -> BadgeProcess? = { BroadcastBadgeProcess() }
