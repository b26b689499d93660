/*
 * Implements the container upgrade hook's initialize with no local work: each call is either
 * forwarded through the patch dispatcher or returns without using its arguments.
 */
package com.r2.diablo.sdk.unified_account.export.upgrade;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.container_abstract.IContainerAdapter;
import com.r2.diablo.sdk.passport.container_abstract.IContainerInitCallBack;
import com.r2.diablo.sdk.passport.container_abstract.IContainerUpgrade;

import containerconfig.ContainerConfig;

@Keep
public class PassportCoreUpgrade implements IContainerUpgrade {

    @Override
    public void initialize(@NonNull ContainerConfig containerConfig, @NonNull IContainerAdapter iContainerAdapter, @NonNull IContainerInitCallBack iContainerInitCallBack) {
        // When InstrumentAPI.support accepts this id, the receiver and all three arguments go to
        // surgeon$dispatch and the local body is skipped.
        if (InstrumentAPI.support($surgeonFlag, "934984350")) {
            $surgeonFlag.surgeon$dispatch("934984350", new Object[]{this, containerConfig, iContainerAdapter, iContainerInitCallBack});
            return;
        }

    }

    private static transient ISurgeon $surgeonFlag;
}
