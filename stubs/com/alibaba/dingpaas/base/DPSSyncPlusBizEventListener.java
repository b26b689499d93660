// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

/** Named by the engine's setting and sync bindings; the in-process engine calls none of it. */
public interface DPSSyncPlusBizEventListener {
}
