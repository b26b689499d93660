/*
 * Holds one image as three size variants (origin, middle and thumbnail) stored as strings, each
 * null until its setter runs. IMImageMessage carries one of these as its content. Each accessor
 * first checks InstrumentAPI with its own id; when that id is supported, $surgeonFlag handles the
 * call and the field is neither read nor written.
 */
package com.gallafen.mall.imnative.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class IMImage {
    /**
     * Static, so one dispatcher serves all instances; each method passes this first, then its
     * argument if it has one.
     */
    private static transient ISurgeon $surgeonFlag;
    /** 大图 */
    private String origin;
    /** 中图 */
    private String middle;
    /** 小图 */
    private String thumbnail;

    public String getMiddle() {
        if(InstrumentAPI.support($surgeonFlag, "-1945079530")){return (String)$surgeonFlag.surgeon$dispatch("-1945079530",new Object[]{this});}
        return middle;
    }

    public String getOrigin() {
        if(InstrumentAPI.support($surgeonFlag, "-572402649")){return (String)$surgeonFlag.surgeon$dispatch("-572402649",new Object[]{this});}
        return origin;
    }

    public String getThumbnail() {
        if(InstrumentAPI.support($surgeonFlag, "1861934785")){return (String)$surgeonFlag.surgeon$dispatch("1861934785",new Object[]{this});}
        return thumbnail;
    }

    public void setMiddle(String middle) {
        if (InstrumentAPI.support($surgeonFlag, "-1563015288")) {
            $surgeonFlag.surgeon$dispatch("-1563015288", new Object[]{this, middle});
            return;
        }
        this.middle = middle;
    }

    public void setOrigin(String origin) {
        if (InstrumentAPI.support($surgeonFlag, "-1959704937")) {
            $surgeonFlag.surgeon$dispatch("-1959704937", new Object[]{this, origin});
            return;
        }
        this.origin = origin;
    }

    public void setThumbnail(String thumbnail) {
        if (InstrumentAPI.support($surgeonFlag, "-79801387")) {
            $surgeonFlag.surgeon$dispatch("-79801387", new Object[]{this, thumbnail});
            return;
        }
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        if(InstrumentAPI.support($surgeonFlag, "-1609033737")){return (String)$surgeonFlag.surgeon$dispatch("-1609033737",new Object[]{this});}
        // For origin a, middle b and thumbnail c, this yields origin:a  middle:b thumbnailc, and
        // null fields print as null.
        return "origin:" + origin + "  middle:" + middle + " thumbnail" + thumbnail;
    }
}
