// Stand-in for the MTOP SDK (remotebusiness): the login bridge registry. An app names, per Mtop
// instance, the login implementation that answers for the session of that instance's requests.
package com.taobao.tao.remotebusiness.login;

import com.ali.user.open.mtop.rpc.UccTaobaoAuthMtopImpl;

import java.util.Map;
import java.util.WeakHashMap;

import mtopsdk.mtop.intf.Mtop;

public final class RemoteLogin {
    private static final Map<Mtop, UccTaobaoAuthMtopImpl> LOGINS = new WeakHashMap<>();

    private RemoteLogin() {
    }

    public static synchronized void setLoginImpl(Mtop mtop, UccTaobaoAuthMtopImpl login) {
        LOGINS.put(mtop, login);
    }
}
