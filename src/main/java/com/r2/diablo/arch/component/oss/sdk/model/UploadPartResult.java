/*
 * Extends OssResult with the ETag of one uploaded part. Its getter and setter hand off to
 * surgeon$dispatch when InstrumentAPI.support accepts their id for the static $surgeonFlag
 * handler; otherwise they read or write the field directly.
 */
package com.r2.diablo.arch.component.oss.sdk.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class UploadPartResult extends OssResult {
    private static transient ISurgeon $surgeonFlag;
    private String eTag;

    public String getETag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-405116169")) {
            return (String) surgeon.surgeon$dispatch("-405116169", new Object[]{this});
        }
        return eTag;
    }

    public void setETag(final String eTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33543879")) {
            surgeon.surgeon$dispatch("33543879", new Object[]{this, eTag});
            return;
        }
        this.eTag = eTag;
    }
};
