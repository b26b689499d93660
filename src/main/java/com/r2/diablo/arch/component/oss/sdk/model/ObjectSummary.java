/*
 * Holds the listing details of one stored object (bucket name, key, type, ETag, last-modified
 * date, size, storage class and owner) as plain fields written through setters. Every setter first
 * reads the static $surgeonFlag handler and asks InstrumentAPI.support whether it takes that
 * setter's string id. If it does, the receiver and argument go to surgeon$dispatch and the field
 * is left untouched; otherwise the value is stored directly. No setter checks its argument, so
 * null is stored as given.
 */
package com.r2.diablo.arch.component.oss.sdk.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Date;

public class ObjectSummary {
    /**
     * Shared by all instances. Each method copies it into a local before the support check, so the
     * check and the dispatch use the same handler reference.
     */
    private static transient ISurgeon $surgeonFlag;
    private String bucketName;
    private String key;
    private String type;
    private String eTag;
    private Date lastModified;
    private long size;
    private String storageClass;
    private Owner owner;

    public void setKey(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-518930258")) {
            surgeon.surgeon$dispatch("-518930258", new Object[]{this, key});
            return;
        }
        this.key = key;
    }

    public void setType(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "701958734")) {
            surgeon.surgeon$dispatch("701958734", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    public void setETag(String eTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "255840860")) {
            surgeon.surgeon$dispatch("255840860", new Object[]{this, eTag});
            return;
        }
        this.eTag = eTag;
    }

    /**
     * The Date reference is stored as passed, so a caller that later changes that Date object
     * changes what this summary holds.
     */
    public void setLastModified(Date lastModified) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "218201755")) {
            surgeon.surgeon$dispatch("218201755", new Object[]{this, lastModified});
            return;
        }
        this.lastModified = lastModified;
    }

    public void setOwner(Owner owner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-947884101")) {
            surgeon.surgeon$dispatch("-947884101", new Object[]{this, owner});
            return;
        }
        this.owner = owner;
    }

    /**
     * When dispatched, the primitive size is autoboxed to a Long inside the Object array.
     */
    public void setSize(long size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1357133516")) {
            surgeon.surgeon$dispatch("1357133516", new Object[]{this, size});
            return;
        }
        this.size = size;
    }

    public void setStorageClass(String storageClass) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2040928390")) {
            surgeon.surgeon$dispatch("2040928390", new Object[]{this, storageClass});
            return;
        }
        this.storageClass = storageClass;
    }

    public void setBucketName(String bucketName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1597916887")) {
            surgeon.surgeon$dispatch("-1597916887", new Object[]{this, bucketName});
            return;
        }
        this.bucketName = bucketName;
    }
}
