package com.norrirel.superlaunch.task

/** The WindVane start-up task registered as "InitWindVane". */
typealias InitWindVane = com.gallafen.mall.app.browser.InitWindVaneJym
