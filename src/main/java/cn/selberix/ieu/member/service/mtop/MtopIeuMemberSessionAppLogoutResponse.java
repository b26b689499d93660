/*
 * Response of the logout call, extending BaseOutDo with a single Boolean payload. The overriding
 * getData exposes it, and every read and write of it first goes through the InstrumentAPI.support
 * check on the static $surgeonFlag.
 */
package cn.selberix.ieu.member.service.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

@Keep
public class MtopIeuMemberSessionAppLogoutResponse extends BaseOutDo {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Boxed Boolean, so it is null until setData is called.
     */
    private Boolean data;

    @Override
    public Boolean getData() {
        if (InstrumentAPI.support($surgeonFlag, "-440874962")) {return (Boolean) $surgeonFlag.surgeon$dispatch("-440874962",new Object[]{this});} 
        return data;
    }

    public void setData(Boolean data) {
        if (InstrumentAPI.support($surgeonFlag, "1739957448")) {$surgeonFlag.surgeon$dispatch("1739957448",new Object[]{this, data});return;} 
        this.data = data;
    }
}
