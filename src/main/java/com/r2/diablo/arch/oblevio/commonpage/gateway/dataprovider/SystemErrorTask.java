/*
 * Reports a response that arrived without a body to the page listener as a system error with code
 * -1, using the holder's message both as the MtopResponse text and as the message argument.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.r2.diablo.arch.component.maso.core.retrofit.ResponseHolder;

import mtopsdk.mtop.domain.MtopResponse;

public class SystemErrorTask implements Runnable {
    final PageCallback parent;
    final ResponseHolder holder;

    SystemErrorTask(PageCallback parent, ResponseHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void run() {
        parent.listener.onSystemError(-1, new MtopResponse("-1", holder.message()), holder.message());
    }
}
