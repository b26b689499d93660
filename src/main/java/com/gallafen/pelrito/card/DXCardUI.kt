package com.gallafen.pelrito.card

import androidx.annotation.Keep

/**
 * 卡片 样式数据: the "ui" object of a DX card cell, parsed by DXCardCell. Nothing reads its
 * fields yet, so it holds none.
 */
@Keep
class DXCardUI
