/*
 * Carries four strings describing an A/B test hit on a route: two keys, a test id and an
 * experiment id. The constructor sets them, and getters and setters expose them. Each accessor
 * first checks the static $surgeonFlag through InstrumentAPI.support with its own id string and,
 * when supported, hands the call to surgeon$dispatch instead of touching the field. Unlike the
 * setters in LinksPostcard, these setters return void and do not chain.
 */
package com.r2.diablo.base.links;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class RouterABHitEvent {
    private String keyA;
    private String keyB;
    private String testId;
    private String testExpId;

    /**
     * All four values are stored without checks, so nulls are kept and later returned unchanged by
     * the getters.
     */
    public RouterABHitEvent(String keyA, String keyB, String testId, String testExpId) {
        this.keyA = keyA;
        this.keyB = keyB;
        this.testId = testId;
        this.testExpId = testExpId;
    }

    public String getKeyA() {
        ISurgeon surgeon = RouterABHitEvent.$surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1368824429")) {
            // The dispatched result is cast to String, so a non-String return from the surgeon
            // would throw ClassCastException here.
            return (String) surgeon.surgeon$dispatch("-1368824429", new Object[]{this});
        }
        return keyA;
    }

    public String getKeyB() {
        ISurgeon surgeon = RouterABHitEvent.$surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1157473516")) {
            return (String) surgeon.surgeon$dispatch("-1157473516", new Object[]{this});
        }
        return keyB;
    }

    public String getTestExpId() {
        ISurgeon surgeon = RouterABHitEvent.$surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1165823445")) {
            return (String) surgeon.surgeon$dispatch("-1165823445", new Object[]{this});
        }
        return testExpId;
    }

    public String getTestId() {
        ISurgeon surgeon = RouterABHitEvent.$surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1451111394")) {
            return (String) surgeon.surgeon$dispatch("-1451111394", new Object[]{this});
        }
        return testId;
    }

    public void setKeyA(String keyA) {
        ISurgeon surgeon = RouterABHitEvent.$surgeonFlag;
        if (InstrumentAPI.support(surgeon, "223358891")) {
            surgeon.surgeon$dispatch("223358891", new Object[]{this, keyA});
            // Returning right after the dispatch skips the assignment below, so keyA keeps its old
            // value unless the dispatched code changes it; the other three setters follow the same
            // rule.
            return;
        }

        this.keyA = keyA;
    }

    public void setKeyB(String keyB) {
        ISurgeon surgeon = RouterABHitEvent.$surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1814697398")) {
            surgeon.surgeon$dispatch("-1814697398", new Object[]{this, keyB});
            return;
        }

        this.keyB = keyB;
    }

    public void setTestExpId(String testExpId) {
        ISurgeon surgeon = RouterABHitEvent.$surgeonFlag;
        if (InstrumentAPI.support(surgeon, "548973995")) {
            surgeon.surgeon$dispatch("548973995", new Object[]{this, testExpId});
            return;
        }

        this.testExpId = testExpId;
    }

    public void setTestId(String testId) {
        ISurgeon surgeon = RouterABHitEvent.$surgeonFlag;
        if (InstrumentAPI.support(surgeon, "865095040")) {
            surgeon.surgeon$dispatch("865095040", new Object[]{this, testId});
            return;
        }

        this.testId = testId;
    }

    /**
     * This flag is separate from the one in LinksPostcard and is shared by every RouterABHitEvent
     * instance.
     */
    private static transient ISurgeon $surgeonFlag;
}
