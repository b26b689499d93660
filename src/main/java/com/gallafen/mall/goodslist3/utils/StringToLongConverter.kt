package com.gallafen.mall.goodslist3.utils

object StringToLongConverter {
    /**
     * 安全转换字符串为 Long 类型，转换失败返回 null
     * @return Long? 转换成功返回对应的 Long 值，失败返回 null
     */
    fun parseLongOrNull(str: String?): Long? {
        // Null, blank, non-numeric or out-of-range input gives null instead of throwing.
        return str?.toLongOrNull()
    }
}
