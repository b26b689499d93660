/*
 * Holds the client context that every request object in this package shares: device, scene and
 * user descriptions, plus a request id string. Subclasses add their own fields on top of these.
 * Because the class is Serializable, these four fields are written out along with the subclass
 * fields. Each accessor first checks the static $surgeonFlag through InstrumentAPI.support, using
 * a fixed id for that method. When the check passes, the call goes to surgeon$dispatch and the
 * field is neither read nor written; otherwise the plain field is used.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;

import java.io.Serializable;

/**
 * <p>
 * 前端请求基类
 */
@Keep
public class ClientBaseReqDTO implements Serializable {

    // 热修复框架的分发入口，按名称查找
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed so that serialized instances stay readable after the class changes; altering it makes
     * Java deserialization of earlier streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5935320728504587985L;

    //前端用户设备相关信息
    private ClientDevice clientDevice;

    //前端业务场景
    private ClientScene clientScene;

    //front-end user information
    private ClientUser clientUser;

    //请求流水码，用于链路追踪
    private String requestId;

    public ClientDevice getClientDevice() {
        // Copied into a local so that the support check and the dispatch use the same reference,
        // even if the static field is reassigned between them.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "298835859")) {
            // The dispatched result is cast to ClientDevice, so a redirect that returns another
            // type throws ClassCastException here.
            return (ClientDevice) surgeon.surgeon$dispatch("298835859", new Object[]{this});
        }
        return clientDevice;
    }

    public void setClientDevice(ClientDevice clientDevice) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-448099671")) {
            surgeon.surgeon$dispatch("-448099671", new Object[]{this, clientDevice});
            // Returning here skips the assignment below, so a redirected setter leaves the field
            // unchanged unless the dispatch target writes it.
            return;
        }
        this.clientDevice = clientDevice;
    }

    public ClientScene getClientScene() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1750776799")) {
            return (ClientScene) surgeon.surgeon$dispatch("1750776799", new Object[]{this});
        }
        return clientScene;
    }

    public void setClientScene(ClientScene clientScene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-250406177")) {
            surgeon.surgeon$dispatch("-250406177", new Object[]{this, clientScene});
            return;
        }
        this.clientScene = clientScene;
    }

    public ClientUser getClientUser() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1156342057")) {
            return (ClientUser) surgeon.surgeon$dispatch("1156342057", new Object[]{this});
        }
        return clientUser;
    }

    public void setClientUser(ClientUser clientUser) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1727926857")) {
            surgeon.surgeon$dispatch("1727926857", new Object[]{this, clientUser});
            return;
        }
        this.clientUser = clientUser;
    }

    public String getRequestId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-934904332")) {
            return (String) surgeon.surgeon$dispatch("-934904332", new Object[]{this});
        }
        return requestId;
    }

    public void setRequestId(String requestId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-882468094")) {
            surgeon.surgeon$dispatch("-882468094", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }
}
