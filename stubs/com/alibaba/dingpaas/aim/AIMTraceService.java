// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

/** Tracing of messages; the in-process engine records nothing. */
public abstract class AIMTraceService {
}
