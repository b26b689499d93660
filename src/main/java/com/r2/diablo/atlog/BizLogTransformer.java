package com.r2.diablo.atlog;

/** Sees every log before its fields are serialized (and may change them) and after it is committed. */
public interface BizLogTransformer {
    void beforeCommit(BizLogBuilder builder);

    void afterCommit(BizLogBuilder builder);
}
