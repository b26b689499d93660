package com.gallafen.mall.launch

/**
 * 启动跳转标识Key
 * 用于标记启动时的APK拉起信息是否已处理，只处理一次
 */
val launchJumpKey: String = "key_launch_jump"
