/*
 * Hands out one shared MemberRemoteApi. It is created on the first request through DiablobaseData
 * with the "INNER" key and reused afterwards.
 */
package cn.selberix.ieu.member.service;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.data.DiablobaseData;

@Keep
public class MTopInterfaceManager {

    private static transient ISurgeon $surgeonFlag;

    private static volatile MemberRemoteApi memberRemoteApi;

    /**
     * Being synchronized on the class makes the null check and creation one step, so concurrent
     * first calls create a single instance. If creation returns null, the next call tries again.
     */
    public static synchronized MemberRemoteApi getMemberRemoteApi() {
        if (InstrumentAPI.support($surgeonFlag, "-1590185592")) {
            return (MemberRemoteApi) $surgeonFlag.surgeon$dispatch("-1590185592", new Object[0]);
        }
        if (memberRemoteApi == null) {
            memberRemoteApi = DiablobaseData.getInstance().createMTopInterface("INNER", MemberRemoteApi.class);
        }
        return memberRemoteApi;
    }

}
