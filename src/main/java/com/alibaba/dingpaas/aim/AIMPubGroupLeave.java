/*
 * Serializable value object that carries only an appCid, with a getter and a debug string.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMPubGroupLeave implements Serializable {
    private static final long serialVersionUID = -2017118144152488815L;
    public String appCid;

    public AIMPubGroupLeave(String appCid) {
        this.appCid = appCid;
    }

    /**
     * appCid stays null until the public field is assigned.
     */
    public AIMPubGroupLeave() {
    }

    public String getAppCid() {
        return appCid;
    }

    @Override
    public String toString() {
        // A null appCid prints as null.
        return "AIMPubGroupLeave{appCid=" + appCid + "}";
    }
}
