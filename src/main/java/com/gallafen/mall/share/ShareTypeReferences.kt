package com.gallafen.mall.share

import com.alibaba.fastjson.TypeReference

/** The share intent's "platformTagMap" extra: platform name to its tag. */
class PlatformTagTypeReference : TypeReference<Map<String, String?>>()

/** The share intent's "statMap" extra: the stat page ("page") and extra stat arguments. */
class StatMapTypeReference : TypeReference<Map<String, String?>>()
