package com.r2.diablo.arch.component.oss.sdk.model;

/**
 * Base type of OSS operation results.
 */
public class OssResult {
}
