/*
 * Holds the decoded answer of the client-log call as a single data object, reached through getData
 * and setData. Each accessor goes to surgeon$dispatch when InstrumentAPI.support accepts
 * $surgeonFlag for its key, and otherwise uses the field.
 */
package cn.selberix.ieu.accountlink.mtop;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogResponseData;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopIeuMemberClientLogResponse extends BaseOutDo {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Null until setData is called. getData overrides the BaseOutDo accessor to return this typed
     * value.
     */
    private MtopIeuMemberClientLogResponseData data;

    public MtopIeuMemberClientLogResponse() {
    }

    @Override
    public MtopIeuMemberClientLogResponseData getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1807908366")) {
            return (MtopIeuMemberClientLogResponseData)surgeon.surgeon$dispatch("1807908366", new Object[]{this});
        } else {
            return this.data;
        }
    }

    public void setData(MtopIeuMemberClientLogResponseData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1342894108")) {
            surgeon.surgeon$dispatch("1342894108", new Object[]{this, data});
        } else {
            this.data = data;
        }
    }
}
