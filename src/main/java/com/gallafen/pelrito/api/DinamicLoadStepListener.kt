package com.gallafen.pelrito.api

import app.template.TemplateInfo

/** 卡片模板加载节点监听  */
interface DinamicLoadStepListener : DinamicLoadListener {
    /**
     * 某个节点
     */
    fun onDinamicLoadStep(template: TemplateInfo?, stepName: String, args: Map<String, *>?)
}
