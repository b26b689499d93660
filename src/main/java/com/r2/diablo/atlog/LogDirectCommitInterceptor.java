package com.r2.diablo.atlog;

/** Asked before a log of the given type is committed directly; true keeps it from being committed. */
public interface LogDirectCommitInterceptor {
    boolean shouldInterceptor(String logType, BizLogBuilder builder);
}
