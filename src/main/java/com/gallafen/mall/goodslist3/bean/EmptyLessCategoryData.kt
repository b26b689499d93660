/*
 * Holds a prompt, a jump prompt and URL, and a category id and name.
 */
package com.gallafen.mall.goodslist3.bean

class EmptyLessCategoryData(
    val prompt: String,
    val jumpPrompt: String,
    val jumpUrl: String,
    val categoryId: String,
    val categoryName: String
)
