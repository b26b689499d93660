/*
 * Declares the string type codes that GoodsDeliverComponent compares with its type field.
 * toTypeEntry turns them into adapter view types with toInt(), so each must stay a decimal integer
 * string distinct from the others.
 */
@file:JvmName("GoodsDeliverComponentKt")

package com.gallafen.mall.goodslist3.bean

const val ITEM_TYPE_BANNER: String = "3"

/**
 * Response code for all goods cards. toTypeEntry remaps it by subType to 10013, 10014, 10015,
 * 10017 or 10018.
 */
const val ITEM_TYPE_GOODS_2 = "8"

const val ITEM_TYPE_RECOMMEND_GOODS = "10"//推荐商品数据

const val ITEM_TYPE_GAME_TAB = "10007"//游戏tab

const val ITEM_TYPE_TREND_SUBSCRIBE = "11"//价格走势，订阅

const val ITEM_TYPE_TREND_CHART = "12"//价格走势，图表

const val ITEM_TYPE_GOODS_NEW_REMINDER = "13"//新品提醒

const val ITEM_TYPE_SAFETY_ATMOSPHERE = "14"//安全氛围

/**
 * No branch of GoodsDeliverComponent handles this code, so toTypeEntry returns null for it.
 */
const val ITEM_TYPE_EMPTY = "10005" //列表空状态

const val ITEM_TYPE_EMPTY_LESS_KEYWORD = "10011" //列表空状态减少关键字

const val ITEM_TYPE_EMPTY_LESS_CATEGORY = "10012" //列表空状态减少类目

const val ITEM_TYPE_EMPTY_LESS_SUBSCRIBE = "10016" //列表空状态减少订阅

const val ITEM_TYPE_GOODS_LIST_BROWSING_MODE = "10017" //列表浏览模式

const val ITEM_TYPE_GOODS_CW = "10018"

const val ITEM_TYPE_GOODS_CHARACTER = "10013" //特征组件

const val ITEM_TYPE_GOODS_TENCENT = "10014" //腾讯商品卡片

const val ITEM_TYPE_S3_GOODS_CHARACTER = "10015" //特征组件, S3
//搜索结果提示(热搜词)
const val ITEM_TYPE_HOT_SEARCH_TIPS = "10009"

//搜索结果提示(热搜词，动态数据)
const val ITEM_TYPE_HOT_SEARCH_MUTABLE_TIPS = "10010"
