/*
 * Derives integer operation keys from URLs and keeps a per-operation flag for showing a loading
 * indicator; subclasses supply getOperationKey. Each method first hands the call to $surgeonFlag
 * when InstrumentAPI reports that it supports that method's id.
 */
package com.r2.diablo.arch.componnent.gundamx.core.operation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.common.HashUtil;

import java.math.BigInteger;

public abstract class BaseOperation {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Defaults to false; only the package-private setter changes it.
     */
    private boolean mNeedShowLoading = false;

    protected int generateOpKey(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "837379584")) {
            return (Integer) surgeon.surgeon$dispatch("837379584", new Object[]{this, url});
        }

        // The format yields "0000" plus the hash in hex, so hash 0x1a2b gives "00001a2b", which
        // parses to 6699; a null url throws NullPointerException here.
        int urlHash = HashUtil.hash(url.getBytes());
        BigInteger bi = new BigInteger(String.format("%02d00%04x", 0, urlHash), 16);
        return bi.intValue();
    }


    public abstract int getOperationKey();


    public boolean isNeedShowLoading() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-345686639")) {
            return (Boolean) surgeon.surgeon$dispatch("-345686639", new Object[]{this});
        }
        return mNeedShowLoading;
    }

    void setNeedShowLoading(boolean showLoading) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-115497475")) {
            surgeon.surgeon$dispatch("-115497475", new Object[]{this, showLoading});
            return;
        }
        this.mNeedShowLoading = showLoading;
    }

}
