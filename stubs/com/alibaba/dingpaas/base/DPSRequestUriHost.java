// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

/** A request host entry for the engine's setting bindings. */
public final class DPSRequestUriHost {
    public String uri;
    public String host;
}
