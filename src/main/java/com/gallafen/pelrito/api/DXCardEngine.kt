package com.gallafen.pelrito.api

/**
 * 卡片引擎，业务方面向这个接口使用
 */
interface DXCardEngine
