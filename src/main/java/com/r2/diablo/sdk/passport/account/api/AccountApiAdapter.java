/*
 * Holds one process-wide adapter through which the account API reads the current device, scene and
 * user models from a host-supplied CallBack. The host registers the CallBack with setCallBack, and
 * each getXxx2 method forwards to it, returning null until one is set. Each concrete method first
 * asks InstrumentAPI whether the shared $surgeonFlag handles that method's key. If it does, the
 * call and its arguments go to surgeon$dispatch instead and the normal body is skipped.
 */
package com.r2.diablo.sdk.passport.account.api;

import android.annotation.SuppressLint;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;

public class AccountApiAdapter {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Lazy holder: the JVM builds INSTANCE once, when getInstance first loads this class, and
     * class initialization makes that creation thread-safe without locks.
     */
    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AccountApiAdapter INSTANCE = new AccountApiAdapter();
    }

    public static AccountApiAdapter getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "212368311")) {
            return (AccountApiAdapter) surgeon.surgeon$dispatch("212368311", new Object[0]);
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Written only by setCallBack; while it is null, all three getters return null.
     */
    private CallBack callBack;

    public ClientDevice getClientDevice2(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-186555656")) {
            return (ClientDevice) surgeon.surgeon$dispatch("-186555656", new Object[]{this});
        }
        if (callBack == null) return null;
        return callBack.getClientDevice();
    }

    public ClientScene getClientScene2(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1951388804")) {
            return (ClientScene) surgeon.surgeon$dispatch("1951388804", new Object[]{this});
        }
        if (callBack == null) return null;
        return callBack.getClientScene();
    }

    public ClientUser getClientUser2(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "740908814")) {
            return (ClientUser) surgeon.surgeon$dispatch("740908814", new Object[]{this});
        }
        if (callBack == null) return null;
        return callBack.getClientUser();
    }

    public void setCallBack(CallBack callBack) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "863503413")) {
            surgeon.surgeon$dispatch("863503413", new Object[]{this, callBack});
            return;
        }
        this.callBack = callBack;
    }

    public interface CallBack{
        ClientDevice getClientDevice();
        ClientScene getClientScene();
        ClientUser getClientUser();
    }
}
