/*
 * Names three image states (show, upload, add more), each with an Int value from 0 to 2.
 */
package com.gallafen.mall.im.chat.list

enum class CommonCardSquareImageType(val value: Int = 0) {
    /**
     * 图片展示
     */
    SHOW(0),

    /**
     * 上传图片
     */
    UPLOAD(1),

    /**
     * 添加更多图片
     */
    UPLOAD_MORE(2);

    companion object {
    }
}
