/*
 * Carries the identity of a built module (id, version, signature and build time) with getters,
 * setters and a framed multi-line text form. The fields are package-private, so code in the same
 * package can set them without going through the setters. Each method checks the static
 * $surgeonFlag and, when it supports the method's key, uses the dispatcher's result instead of
 * touching the fields.
 */
package com.r2.diablo.arch.component.msgbroker;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ModuleInfo {
    private static transient ISurgeon $surgeonFlag;
    String id;
    String version;
    String signature;
    long buildTime;

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1680922171")) {
            return (String) surgeon.surgeon$dispatch("1680922171", new Object[]{this});
        }
        // Builds a block framed by a line of > characters and a line of < characters, with one
        // labelled line per field; the id is printed under the label name. For id a, version 1.0,
        // signature s and buildTime 42, the middle lines read name:a, version:1.0, signature:s and
        // buildTime:42, each ended by a newline, and a null string prints as null.
        return new StringBuffer()
                .append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
                .append("\n")
                .append("name:").append(id).append("\n")
                .append("version:").append(version).append("\n")
                .append("signature:").append(signature).append("\n")
                .append("buildTime:").append(buildTime).append("\n")
                .append("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<").append("\n")
                .toString();
    }

    public long getBuildTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1723043616")) {
            // The dispatch result is cast to Long and unboxed, so a null result throws
            // NullPointerException.
            return (Long) surgeon.surgeon$dispatch("1723043616", new Object[]{this});
        }
        return buildTime;
    }

    public String getID() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2083583816")) {
            return (String) surgeon.surgeon$dispatch("-2083583816", new Object[]{this});
        }
        return id;
    }

    public String getSignature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "426525905")) {
            return (String) surgeon.surgeon$dispatch("426525905", new Object[]{this});
        }
        return signature;
    }

    public String getVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1277801585")) {
            return (String) surgeon.surgeon$dispatch("1277801585", new Object[]{this});
        }
        return version;
    }

    public void setBuildTime(long buildTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43332492")) {
            // The long is boxed into the argument array before dispatch.
            surgeon.surgeon$dispatch("43332492", new Object[]{this, buildTime});
            return;
        }
        this.buildTime = buildTime;
    }

    public void setID(String id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1325236698")) {
            surgeon.surgeon$dispatch("-1325236698", new Object[]{this, id});
            return;
        }
        this.id = id;
    }

    public void setSignature(String signature) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1627803707")) {
            surgeon.surgeon$dispatch("-1627803707", new Object[]{this, signature});
            return;
        }
        this.signature = signature;
    }

    public void setVersion(String version) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-659110107")) {
            surgeon.surgeon$dispatch("-659110107", new Object[]{this, version});
            return;
        }
        this.version = version;
    }

}
