package com.r2.diablo.arch.component.maso.core.util;

import com.r2.diablo.arch.component.maso.core.http.internal.HttpUtil2;

import java.util.concurrent.atomic.AtomicInteger;

/** Sequence numbers of MASO calls and digests of the client description. */
public final class DigestUtil {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private DigestUtil() {
    }

    /** 1, 2, 3 ... for the calls of this process. */
    public static int nextSeqNo() {
        return SEQ.incrementAndGet();
    }

    /** The MD5 of the text in hex; "" for null. */
    public static String digest(String text) {
        return text == null ? "" : HttpUtil2.hash(text);
    }
}
