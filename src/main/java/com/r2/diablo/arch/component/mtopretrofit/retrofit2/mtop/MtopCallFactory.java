package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import mtopsdk.mtop.intf.Mtop;

/**
 * Hands a MtopCall the Mtop instance its requests are built on.
 */
public interface MtopCallFactory {
    Mtop getClient();
}
