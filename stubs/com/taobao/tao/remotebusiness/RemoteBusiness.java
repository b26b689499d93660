// Stand-in for the MTOP SDK (remotebusiness): the older name of MtopBusiness.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class RemoteBusiness extends MtopBusiness {
    protected RemoteBusiness(Mtop mtop, MtopRequest request) {
        super(mtop, request);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(null, request);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo) {
        return new RemoteBusiness(null, mtopsdk.mtop.util.MtopConvert.inputDoToMtopRequest(inputDo));
    }

    @Override
    public RemoteBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    @Override
    public RemoteBusiness showLoginUI(boolean show) {
        super.showLoginUI(show);
        return this;
    }
}
