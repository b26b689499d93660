/*
 * Two linkage actions: send a server request, or refresh the container.
 */
package com.r2.diablo.arch.oblevio.core.common.model;

public enum LinkageType {
    /**
     * 向Ultron服务端发送请求
     */
    REQUEST,
    /**
     * 刷新容器
     */
    REFRESH
}
