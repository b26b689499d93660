/*
 * Wraps one item of a goods-list response (a string type code, an optional subType, a raw JSON
 * payload in data, and a Track) and turns it into a typed object and an adapter TypeEntry. The
 * payload is parsed lazily and cached in content. getContentDataByType, getContentData,
 * goodListBean and toTypeEntry all read and fill that cache, so whichever parses first decides the
 * object the others see. toTypeEntry picks both the parse target and the view type from type, and
 * for goods cards also from subType. Callers should therefore set type, subType and data (or
 * content) before asking for an entry.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject
import com.gallafen.common.bean.Track
import com.gallafen.mall.goods.api.bean.FavGoodsInfo
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.GoodsRecommendCardData
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goodslist3.DeliverCompSubType
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.JsonUtils
import logging.Logger3

@Keep
class GoodsDeliverComponent @JvmOverloads constructor(
    /**
     * 当前商品是否已选择状态
     * */
    override var isSelected: Boolean = false,
    /**
     * 当前商品是否可选择
     * */
    override var selectEnable: Boolean = false
) : IGoodsListBean {

    /**
     * Cache of the parsed payload, typed Any. Once it is non-null, every accessor returns it as-is
     * and none re-parses data, even when asked for a different class.
     */
    var content: Any? = null

    var data: JSONObject? = null

    /**
     * Compared against DeliverCompSubType values only for goods cards. It is also copied onto
     * price-trend objects in toTypeEntry.
     */
    var subType: Int? = null

    var track: Track? = null

    var type: String? = null

    /**
     * Parses data into the reified T only while content is null. A parse exception is logged and
     * leaves content null, so the next call tries again. If content already holds another class,
     * the safe cast returns null rather than throwing.
     */
    public inline fun <reified T> getContentDataByType(): T? {
        if (content == null) {
            content = try {
                JsonUtils.parseBean(data.toString(), T::class.java)
            } catch (e: Exception) {
                Logger3.logException(e)
                null
            }
        }
        return content as? T
    }

    /**
     * Chooses the parse target from type rather than from T. Banners cache the bannerList of
     * GoodsListBannerListBO, and six goods subTypes cache a GoodsListBean. Every other type stays
     * null. Since T is not reified, the final cast is unchecked, and the real type check happens
     * where the caller uses the result.
     */
    fun <T> getContentData(): T? {
        if (content == null) {
            content = when (type) {
                ITEM_TYPE_BANNER -> {
                    JsonUtils.parseBean(data.toString(), GoodsListBannerListBO::class.java)?.bannerList
                }
                ITEM_TYPE_GOODS_2 -> {
                    when {
                        // These six subTypes match the six subType branches of toTypeEntry for
                        // ITEM_TYPE_GOODS_2. Adding a card kind there needs a matching entry here,
                        // or goodListBean falls back to an empty bean.
                        subType == DeliverCompSubType.GOODS_CARD_NORMAL.type ||
                                subType == DeliverCompSubType.GOODS_CARD_OF_CHARACTER.type ||
                                subType == DeliverCompSubType.GOODS_CARD_OF_TENCENT.type ||
                                subType == DeliverCompSubType.GOODS_CARD_OF_S3_CHARACTER.type ||
                                subType == DeliverCompSubType.GOODS_CARD_OF_BROWSING_MODE.type ||
                                subType == DeliverCompSubType.GOODS_CARD_OF_CW.type -> {
                            JsonUtils.parseBean(data.toString(), GoodsListBean::class.java)
                        }
                        else -> {
                            null
                        }
                    }
                }
                else -> {
                    null
                }
            }
        }
        return content as? T
    }

    override val goodListBean: GoodsListBean
        get() {
            // With no parsed GoodsListBean, a fresh empty bean is returned each call without
            // track. Otherwise the cached bean is returned after its track is overwritten with
            // this component's track.
            val bean = getContentData<GoodsListBean>() ?: return GoodsListBean()
            bean.track = track
            return bean
        }


    override fun toString(): String {
        return "GoodsDeliverComponent2{" +
                "type='" + type + '\'' +
                ", data=" + data +
                ", track=" + track +
                '}'
    }

    /**
     * Builds the adapter entry, with the payload as data and the view type taken from type as an
     * Int. Each branch parses its own class into content at most once. An unknown type, or a goods
     * card with an unlisted subType, gives null.
     */
    fun toTypeEntry(): TypeEntry<*>? {
        return when (type) {
            // If content was filled earlier with another class, the is-check fails and the entry
            // carries null tips.
            ITEM_TYPE_HOT_SEARCH_TIPS -> {
                var tips: GoodsSearchTipsResult? = null
                if (content == null) {
                    content = try {
                        JsonUtils.parseBean(data.toString(), GoodsSearchTipsResult::class.java)
                    } catch (e: Exception) {
                        Logger3.logException(e)
                        null
                    }
                }
                if (content is GoodsSearchTipsResult) {
                    tips = content as GoodsSearchTipsResult
                }
                val typeEntry = TypeEntry(
                    tips,
                    ITEM_TYPE_HOT_SEARCH_TIPS.toInt()
                )
                typeEntry
            }
            ITEM_TYPE_HOT_SEARCH_MUTABLE_TIPS -> {
                var tips: GoodsSearchTipsResult? = null
                if (content == null) {
                    content = try {
                        JsonUtils.parseBean(data.toString(), GoodsSearchTipsResult::class.java)
                    } catch (e: Exception) {
                        Logger3.logException(e)
                        null
                    }
                }
                if (content is GoodsSearchTipsResult) {
                    tips = content as GoodsSearchTipsResult
                }
                val typeEntry = TypeEntry(
                    tips,
                    ITEM_TYPE_HOT_SEARCH_MUTABLE_TIPS.toInt()
                )
                typeEntry
            }
            // getContentData yields the banner list here, so the entry data is a list rather than
            // a GoodsListBannerListBO. For type "3" the view type is 3.
            ITEM_TYPE_BANNER -> {
                val typeEntry = TypeEntry(
                    getContentData<Any>(),
                    type!!.toInt()
                )
                typeEntry
            }
            // No parsing happens here, so content must already be set by the caller, or the entry
            // carries null.
            ITEM_TYPE_GAME_TAB -> {
                val typeEntry = TypeEntry(
                    content,
                    type!!.toInt()
                )

                typeEntry
            }
            ITEM_TYPE_RECOMMEND_GOODS -> {
                var cardData: GoodsRecommendCardData? = null
                if (content == null) {
                    content = try {
                        JsonUtils.parseBean(data.toString(), GoodsRecommendCardData::class.java)
                    } catch (e: Exception) {
                        Logger3.logException(e)
                        null
                    }
                }
                if (content is GoodsRecommendCardData) {
                    cardData = content as GoodsRecommendCardData
                }
                val entry = TypeEntry(
                    cardData,
                    ITEM_TYPE_RECOMMEND_GOODS.toInt()
                )
                entry
            }
            ITEM_TYPE_TREND_SUBSCRIBE -> {
                var subscribe: GoodsPriceTrend? = null
                if (content == null) {
                    content = try {
                        JsonUtils.parseBean(data.toString(), GoodsPriceTrend::class.java)
                    } catch (e: Exception) {
                        Logger3.logException(e)
                        null
                    }
                }
                if (content is GoodsPriceTrend) {
                    subscribe = content as GoodsPriceTrend
                }
                // The parsed trend object is stamped with this component's subType before it
                // reaches the adapter. For example, with type "11" and subType 2, the entry holds
                // a GoodsPriceTrend whose subType is 2, under view type 11.
                subscribe?.subType = subType
                val entry = TypeEntry(
                    subscribe,
                    ITEM_TYPE_TREND_SUBSCRIBE.toInt()
                )
                entry
            }
            // Same pattern as the subscribe branch, but it parses GoodsPriceTrendChart under view
            // type 12.
            ITEM_TYPE_TREND_CHART -> {
                var subscribe: GoodsPriceTrendChart? = null
                if (content == null) {
                    content = try {
                        JsonUtils.parseBean(data.toString(), GoodsPriceTrendChart::class.java)
                    } catch (e: Exception) {
                        Logger3.logException(e)
                        null
                    }
                }
                if (content is GoodsPriceTrendChart) {
                    subscribe = content as GoodsPriceTrendChart
                }
                subscribe?.subType = subType
                val entry = TypeEntry(
                    subscribe,
                    ITEM_TYPE_TREND_CHART.toInt()
                )
                entry
            }

            ITEM_TYPE_GOODS_NEW_REMINDER -> {
                var newRemind: GoodsNewReminder? = null
                if (content == null) {
                    content = try {
                        JsonUtils.parseBean(data.toString(), GoodsNewReminder::class.java)
                    } catch (e: Exception) {
                        Logger3.logException(e)
                        null
                    }
                }
                if (content is GoodsNewReminder) {
                    newRemind = content as GoodsNewReminder
                }
                val entry = TypeEntry(
                    newRemind,
                    ITEM_TYPE_GOODS_NEW_REMINDER.toInt()
                )
                entry
            }
            ITEM_TYPE_SAFETY_ATMOSPHERE -> {
                var safety: SafetyAtmosphere? = null
                if (content == null) {
                    content = try {
                        JsonUtils.parseBean(data.toString(), SafetyAtmosphere::class.java)
                    } catch (e: Exception) {
                        Logger3.logException(e)
                        null
                    }
                }
                if (content is SafetyAtmosphere) {
                    safety = content as SafetyAtmosphere
                }
                val entry = TypeEntry(
                    safety,
                    ITEM_TYPE_SAFETY_ATMOSPHERE.toInt()
                )
                entry
            }
            // Goods cards share type "8" but are split by subType into separate view types. For
            // example, GOODS_CARD_OF_TENCENT gives view type 10014. Only GOODS_CARD_NORMAL keeps
            // 8, and every branch passes goodListBean, which is never null.
            ITEM_TYPE_GOODS_2 -> {
                when (subType) {
                    DeliverCompSubType.GOODS_CARD_NORMAL.type -> {
                        val entry = TypeEntry(
                            goodListBean,
                            type!!.toInt()
                        )

                        entry
                    }
                    DeliverCompSubType.GOODS_CARD_OF_CHARACTER.type -> {
                        val entry = TypeEntry(
                            goodListBean,
                            ITEM_TYPE_GOODS_CHARACTER.toInt()
                        )

                        entry
                    }
                    DeliverCompSubType.GOODS_CARD_OF_TENCENT.type -> {
                        val entry = TypeEntry(
                            goodListBean,
                            ITEM_TYPE_GOODS_TENCENT.toInt()
                        )

                        entry
                    }
                    DeliverCompSubType.GOODS_CARD_OF_S3_CHARACTER.type -> {
                        val entry = TypeEntry(
                            goodListBean,
                            ITEM_TYPE_S3_GOODS_CHARACTER.toInt()
                        )

                        entry
                    }
                    DeliverCompSubType.GOODS_CARD_OF_BROWSING_MODE.type -> {
                        val entry = TypeEntry(
                            goodListBean,
                            ITEM_TYPE_GOODS_LIST_BROWSING_MODE.toInt()
                        )

                        entry
                    }
                    DeliverCompSubType.GOODS_CARD_OF_CW.type -> {
                        val entry = TypeEntry(
                            goodListBean,
                            ITEM_TYPE_GOODS_CW.toInt()
                        )

                        entry
                    }
                    else -> {
                        null
                    }
                }
            }
            // The three reduced-empty-state types pass content through unparsed, under their own
            // code as view type.
            ITEM_TYPE_EMPTY_LESS_KEYWORD,
            ITEM_TYPE_EMPTY_LESS_CATEGORY ,
            ITEM_TYPE_EMPTY_LESS_SUBSCRIBE-> {
                val entry = TypeEntry(
                    content,
                    type!!.toInt()
                )

                entry
            }
            else -> null
        }
    }

    /**
     * Returns the IGoodsListBean default unchanged.
     */
    override val favGoodsInfo: FavGoodsInfo?
        get() = super.favGoodsInfo

    /**
     * True only for codes "8", "10013" and "10015". Tencent, browsing-mode and CW card codes count
     * as non-goods here.
     */
    fun isGoods(): Boolean {
        return when (type) {
            ITEM_TYPE_GOODS_2,
            ITEM_TYPE_GOODS_CHARACTER,
            ITEM_TYPE_S3_GOODS_CHARACTER -> true
            else -> false
        }
    }

}
