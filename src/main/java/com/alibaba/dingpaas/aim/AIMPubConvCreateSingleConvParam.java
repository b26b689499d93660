/*
 * Serializable parameter bundle describing a single conversation to create; its public fields can
 * be set directly or through the six-argument constructor, and it offers getters plus a toString
 * that prints every field.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubConvCreateSingleConvParam implements Serializable {


    /**
     * Fixed serial version, so serialized instances stay readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -526082559242856784L;

    public String appCid;

    public String bizType;

    public HashMap<String,String> ext;

    public ArrayList<String> uids;

    public HashMap<String,String> ctx;

    public boolean isLocal;

    /**
     * Stores the given references as they are: the maps and the list are not copied, so later
     * changes made by the caller show through here.
     */
    public AIMPubConvCreateSingleConvParam(String appCid, String bizType, HashMap<String,String> ext, ArrayList<String> uids, HashMap<String,String> ctx, boolean isLocal) {
        this.appCid = appCid;
        this.bizType = bizType;
        this.ext = ext;
        this.uids = uids;
        this.ctx = ctx;
        this.isLocal = isLocal;
    }

    /**
     * Leaves every reference field null; isLocal is set to false explicitly, which is also Java's
     * default for a boolean.
     */
    public AIMPubConvCreateSingleConvParam() {
        this.isLocal = false;
    }

    public String getAppCid() {
        return appCid;
    }

    public String getBizType() {
        return bizType;
    }

    public HashMap<String, String> getCtx() {
        return ctx;
    }

    public HashMap<String, String> getExt() {
        return ext;
    }

    public boolean getIsLocal() {
        return isLocal;
    }

    public ArrayList<String> getUids() {
        return uids;
    }

    @Override
    public String toString() {
        return "AIMPubConvCreateSingleConvParam{" +
                "appCid=" + appCid +
                ",bizType=" + bizType +
                ",ext=" + ext +
                ",uids=" + uids +
                ",ctx=" + ctx +
                ",isLocal=" + isLocal +
                "}";
    }
}
