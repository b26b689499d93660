package com.evvovan.badge.shortuct

/** The badge process of each launcher family, made when ShortcutBadgeManager first needs it. */
internal val huaweiProcessProvider: () -> BadgeProcess? = { HuaweiBadgeProcess() }
internal val honorProcessProvider: () -> BadgeProcess? = { HonorBadgeProcess() }
internal val oppoProcessProvider: () -> BadgeProcess? = { AppBadgeCountProcess() }
internal val realmeProcessProvider: () -> BadgeProcess? = { AppBadgeCountProcess() }
internal val oneplusProcessProvider: () -> BadgeProcess? = { AppBadgeCountProcess() }
internal val xiaomiProcessProvider: () -> BadgeProcess? = { XiaomiBadgeProcess() }
internal val vivoProcessProvider: () -> BadgeProcess? = { BroadcastBadgeProcess() }
