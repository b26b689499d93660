/*
 * Reports a transport failure from PageCallback to the page listener as a system error with code
 * -1, using the throwable's message both in the MtopResponse and as the message argument.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import mtopsdk.mtop.domain.MtopResponse;

public class FailureTask implements Runnable {
    final PageCallback parent;
    final Throwable throwable;

    FailureTask(PageCallback parent, Throwable throwable) {
        this.parent = parent;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        parent.listener.onSystemError(-1, new MtopResponse("-1", throwable.getMessage()), throwable.getMessage());
    }
}
