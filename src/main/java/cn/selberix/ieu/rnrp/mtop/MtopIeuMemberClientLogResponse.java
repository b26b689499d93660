/*
 * Wraps the reply of the client-log call, and its covariant getData override exposes the payload
 * as the typed response data object.
 */
package cn.selberix.ieu.rnrp.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response for mtop.ieu.member.client.log
 */
public class MtopIeuMemberClientLogResponse extends BaseOutDo {

    private MtopIeuMemberClientLogResponseData data;

    @Override
    public MtopIeuMemberClientLogResponseData getData() {
        return data;
    }

    public void setData(MtopIeuMemberClientLogResponseData data) {
        this.data = data;
    }

}
