/*
 * Holds the token and its expiry value returned inside the push-token response, with each accessor
 * deferring to the static hook when it supports that accessor's id.
 */
package cn.selberix.ieu.member.service.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountQueryPushTokenResponseData implements IMTOPDataObject {
    // Hotpatch hook: when set and supporting a method id, the call is dispatched to it
    private static transient ISurgeon $surgeonFlag;

    /**
     * Package-private, so classes in this package can read or write it without the accessors and
     * therefore without the hook; it starts at 0, and no unit is fixed here.
     */
    long expiredTime;

    String token;

    public long getExpiredTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1014366974")) {
            // The hook's result is cast to Long and unboxed, so it must be non-null for this id.
            return (Long) surgeon.surgeon$dispatch("-1014366974", new Object[]{this});
        }
        return expiredTime;
    }

    public String getToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1892663815")) {
            return (String) surgeon.surgeon$dispatch("-1892663815", new Object[]{this});
        }
        return token;
    }

    public void setExpiredTime(long expiredTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-460540694")) {
            surgeon.surgeon$dispatch("-460540694", new Object[]{this, expiredTime});
            return;
        }
        this.expiredTime = expiredTime;
    }

    public void setToken(String token) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-346635875")) {
            surgeon.surgeon$dispatch("-346635875", new Object[]{this, token});
            return;
        }
        this.token = token;
    }
}
