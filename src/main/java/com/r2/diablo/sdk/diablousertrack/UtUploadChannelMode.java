package com.r2.diablo.sdk.diablousertrack;

/**
 * UT上传数据通道模式
 */
public enum  UtUploadChannelMode {
    /**
     * 仅内部通道
     */
    INNER_ONLY,

    /**
     * 内部与外部通道
     */
    INNER_AND_OUTER,

    /**
     * 仅外部通道
     */
    OUTER_ONLY

}
