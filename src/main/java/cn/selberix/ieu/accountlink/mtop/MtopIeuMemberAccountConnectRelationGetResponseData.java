/*
 * Holds a single string, targetUid, as an mtop data object. Its getter and setter first ask
 * InstrumentAPI.support whether the static $surgeonFlag handles that method's id. If it does, the
 * call is forwarded to surgeon$dispatch along with this and any new value. Otherwise the field is
 * read or written directly.
 */
package cn.selberix.ieu.accountlink.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountConnectRelationGetResponseData implements IMTOPDataObject {

    public MtopIeuMemberAccountConnectRelationGetResponseData() {
    }

    public String getTargetUid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "516586052")) {
            return (String) surgeon.surgeon$dispatch("516586052", new Object[]{this});
        }
        return this.targetUid;
    }

    public void setTargetUid(String targetUid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1164060850")) {
            surgeon.surgeon$dispatch("1164060850", new Object[]{this, targetUid});
            return;
        }
        this.targetUid = targetUid;
    }

    private String targetUid;
    private transient static ISurgeon $surgeonFlag;

}
