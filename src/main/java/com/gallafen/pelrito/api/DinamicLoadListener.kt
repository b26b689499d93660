package com.gallafen.pelrito.api

import app.template.TemplateInfo

/**
 * 卡片模板加载监听
 *
 */
interface DinamicLoadListener {

    /**
     * 卡片模板加载成功
     */
    fun onDinamicLoadSuccess(template: TemplateInfo?)

    /**
     * 卡片模板加载失败
     */
    fun onDinamicLoadFail(template: TemplateInfo?, errorCode: String, errorMessage: String)

    /**
     * 模板开始下载
     */
    fun onDinamicTemplateDownloadStart(template: TemplateInfo?)

    /**
     * 模板下载成功
     *
     * @param duration 下载耗时
     */
    fun onDinamicTemplateDownloadSuccess(template: TemplateInfo?, duration: Long)
}
