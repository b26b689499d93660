/*
 * Base class that does nothing for the two direct-invoke callbacks; subclasses must still
 * implement the other three.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import com.r2.diablo.oneprivacy.proxy.ApiCall;

public abstract class SimplePrivacyStat implements IPrivacyStat {
    @Override
    public void statDirectlyInvoke(ApiCall apiCall) {

    }

    @Override
    public void statDirectlyInvokeCountPerSection(long section) {

    }
}
