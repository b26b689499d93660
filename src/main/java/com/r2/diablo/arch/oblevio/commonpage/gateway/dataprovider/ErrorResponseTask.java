/*
 * Reports a response whose code is neither 2000000 nor 200 to the page listener through onError,
 * on the main thread where PageCallback posts it.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;

import mtopsdk.mtop.domain.MtopResponse;

public class ErrorResponseTask implements Runnable {
    final PageCallback parent;
    final SecurityResponse response;

    ErrorResponseTask(PageCallback parent, SecurityResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        // The code goes both as the int argument and, as text, into the MtopResponse.
        parent.listener.onError(response.code, new MtopResponse(String.valueOf(response.code), response.message), response.message);
    }
}
