/*
 * Collects event parameters, four spm segments and a virtual-page flag through chained setters,
 * then hands them to the MetaLogManager singleton through one of four commit methods. Setters only
 * change fields on this object, so they must be called before the commit they should affect. Each
 * commit reads the current fields and passes this object's own parameter map. Every public method
 * first checks the static surgeon hook, and when the hook supports that method's id, the call is
 * forwarded to it and the local body is skipped.
 */
package com.r2.diablo.sdk.metalog;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;

public class MetaLogEvent {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds only non-null keys with non-empty string values; a later put with the same key
     * replaces the earlier value.
     */
    private final Map<String, String> data = new HashMap<>();
    private String spma;
    private String spmb;
    private String spmc;
    private String spmd;
    /**
     * Only the widget click and expose commits pass this flag on.
     */
    private boolean isVirtualPage = false;

    /**
     * Converts v with toString and drops the pair when k or v is null or the text is empty, e.g.
     * add("pos", 3) stores "3" but add("tag", "") stores nothing and leaves any earlier "tag" in
     * place.
     */
    public MetaLogEvent add(String k, Object v) {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook reports support for this id, its result is returned instead of running the
        // body below; every method in this class follows the same pattern.
        if (InstrumentAPI.support(surgeon, "-1053599471")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("-1053599471", new Object[]{this, k, v});
        }
        if (k != null && v != null) {
            String value = v.toString();
            if (!TextUtils.isEmpty(value)) {
                data.put(k, value);
            }
        }

        return this;
    }

    /**
     * The parameter shadows the field, so the puts below must go through this.data to reach the
     * event's own map.
     */
    public MetaLogEvent add(Map<String, String> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "704685346")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("704685346", new Object[]{this, data});
        }
        if (data != null && !data.isEmpty()) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null && !TextUtils.isEmpty(value)) {
                    this.data.put(key, value);
                }
            }
        }
        return this;
    }

    /**
     * Like the other three segment setters, stores the value as given, null or empty included, and
     * the last call wins.
     */
    public MetaLogEvent addSpmA(String spma) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1724194978")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("-1724194978", new Object[]{this, spma});
        }
        this.spma = spma;
        return this;
    }

    public MetaLogEvent addSpmB(String spmb) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1932893281")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("-1932893281", new Object[]{this, spmb});
        }
        this.spmb = spmb;
        return this;
    }

    public MetaLogEvent addSpmC(String spmc) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2141591584")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("-2141591584", new Object[]{this, spmc});
        }
        this.spmc = spmc;
        return this;
    }

    public MetaLogEvent addSpmD(String spmd) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1944677409")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("1944677409", new Object[]{this, spmd});
        }
        this.spmd = spmd;
        return this;
    }

    /**
     * Nothing is reset after sending, so a second commit sends the same segments and parameters
     * again.
     */
    public void commitToCustom() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1195909666")) {
            surgeon.surgeon$dispatch("-1195909666", new Object[]{this});
        } else {
            MetaLogManager.getInstance().sendCustomEvent(spma, spmb, spmc, spmd, data);
        }
    }

    public void commitToDeveloper() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1935994289")) {
            surgeon.surgeon$dispatch("1935994289", new Object[]{this});
        } else {
            MetaLogManager.getInstance().sendDeveloperEvent(spma, spmb, spmc, spmd, data);
        }
    }

    /**
     * Unlike the custom and developer commits, widget click and expose also pass isVirtualPage.
     */
    public void commitToWidgetClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1514532841")) {
            surgeon.surgeon$dispatch("-1514532841", new Object[]{this});
        } else {
            MetaLogManager.getInstance().trackWidgetClick(spma, spmb, spmc, spmd, data, isVirtualPage);
        }
    }

    public void commitToWidgetExpose() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1611587769")) {
            surgeon.surgeon$dispatch("-1611587769", new Object[]{this});
        } else {
            MetaLogManager.getInstance().trackWidgetExpose(spma, spmb, spmc, spmd, data, isVirtualPage);
        }
    }

    /**
     * A setter despite its name; it returns this so it can sit inside a chain.
     */
    public MetaLogEvent isVirtualPage(boolean isPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-236562428")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("-236562428", new Object[]{this, isPage});
        }
        this.isVirtualPage = isPage;
        return this;
    }
}
