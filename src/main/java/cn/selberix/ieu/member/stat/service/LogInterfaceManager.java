/*
 * Creates the remote log API once, on the "INNER" channel via DiablobaseData, and caches it; the
 * synchronized getter keeps concurrent first calls from creating two instances.
 */
package cn.selberix.ieu.member.stat.service;

import androidx.annotation.Keep;

import com.r2.diablo.base.data.DiablobaseData;

@Keep
public class LogInterfaceManager {
    private static volatile MemberLogRemoteApi memberRemoteApi;

    public static synchronized MemberLogRemoteApi getMemberRemoteApi() {
        if (null == memberRemoteApi) {
            memberRemoteApi = DiablobaseData.getInstance().createMTopInterface(
                    "INNER", MemberLogRemoteApi.class);
        }
        return memberRemoteApi;
    }
}
