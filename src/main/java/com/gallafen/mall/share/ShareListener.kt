package com.gallafen.mall.share

/**
 * 分享结果监听器
 */
interface ShareListener {

    /**
     * 分享成功
     *
     * @param platform 分享平台
     * @param msg      可能的提示信息
     */
    fun onSuccess(platform: String?, msg: Any?)

    /**
     * 取消分享
     * @param platform 分享平台
     */
    fun onCancel(platform: String?)

    /**
     * 分享失败
     *
     * @param platform  分享平台
     */
    fun onError(platform: String?, errorCode: Int, msg: String?, obj: Any? = null)
}
