/*
 * Response type for the client log call; getData overrides the BaseOutDo accessor so callers
 * receive the typed data object directly.
 */
package cn.selberix.ieu.member.stat.service.mtop;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogResponseData;
import androidx.annotation.Keep;

import mtopsdk.mtop.domain.BaseOutDo;

@Keep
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
