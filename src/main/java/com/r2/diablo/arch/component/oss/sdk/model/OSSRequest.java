package com.r2.diablo.arch.component.oss.sdk.model;

/**
 * Base type of OSS requests and of the upload result the client reports.
 */
public class OSSRequest {
}
