package com.r2.diablo.arch.component.oss.sdk.common;

/**
 * HTTP method of an OSS request (a presigned URL is made for one method).
 */
public enum HttpMethod {
    GET
}
