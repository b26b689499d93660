/*
 * Returns the config unchanged only if it is non-null, recommendationCount is positive, enabled is
 * not explicitly false (null passes) and illustrationUrl is non-blank. Otherwise it returns null.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.NewUserGoodsListConfig

object NewUserConfigValidator {
    fun validate(
        recommendationCount: Int,
        config: NewUserGoodsListConfig?,
    ): NewUserGoodsListConfig? {
        return config.takeIf { candidate ->
            candidate != null &&
                recommendationCount > 0 &&
                candidate.enabled != false &&
                !candidate.illustrationUrl.isNullOrBlank()
        }
    }
}
