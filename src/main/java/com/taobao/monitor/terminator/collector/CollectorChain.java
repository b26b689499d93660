package com.taobao.monitor.terminator.collector;

import android.app.Activity;

/**
 * One link of the chain of collectors that gather a page's state.
 */
public interface CollectorChain {
    /** Lets each link get ready on the page before collecting. */
    void prepareCollect(Activity activity);

    /** Collects this link and then the next ones, telling call of each result. */
    void collect(Activity activity, Call call);

    /** Sets the link after this one and returns it. */
    CollectorChain next(CollectorChain next);
}
