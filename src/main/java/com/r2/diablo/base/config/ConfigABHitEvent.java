/*
 * Carries one A/B test hit for a config key: the key, its two candidate values, and the test and
 * experiment ids. Every getter and setter first asks InstrumentAPI whether the class-wide
 * $surgeonFlag supports its own id string. If it does, the call goes to that ISurgeon with this
 * (and the new value for setters), and the field is neither read nor written. The constructor
 * fills all five fields without that check, and valueA and valueB have no setters.
 */
package com.r2.diablo.base.config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Hit config AB event.
 */

public class ConfigABHitEvent {
    /**
     * Static, so one ISurgeon held here redirects accessors on every instance at once. Each
     * accessor copies it to a local first, so the support test and the dispatch use the same
     * reference.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * key value
     * valueA, valueB
     * abtest id, abtest exp id
     */
    private String keyA;
    private String valueA;
    private String valueB;
    private String testId;
    private String testExpId;

    /**
     * Writes fields directly rather than through the setters, so construction never dispatches.
     */
    public ConfigABHitEvent(String key, String valueA, String valueB, String testId, String testExpId) {
        this.keyA = key;
        this.valueB = valueB;
        this.valueA = valueA;
        this.testId = testId;
        this.testExpId = testExpId;
    }

    public String getKeyA() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "567483477")) {
            return (String) surgeon.surgeon$dispatch("567483477", new Object[]{this});
        }
        return keyA;
    }

    public String getTestExpId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-574151511")) {
            return (String) surgeon.surgeon$dispatch("-574151511", new Object[]{this});
        }
        return testExpId;
    }

    public String getTestId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-380052896")) {
            return (String) surgeon.surgeon$dispatch("-380052896", new Object[]{this});
        }
        return testId;
    }

    public String getValueA() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1076352643")) {
            return (String) surgeon.surgeon$dispatch("1076352643", new Object[]{this});
        }
        return valueA;
    }

    public String getValueB() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1287703556")) {
            return (String) surgeon.surgeon$dispatch("1287703556", new Object[]{this});
        }
        return valueB;
    }

    public void setKeyA(String keyA) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "119361833")) {
            surgeon.surgeon$dispatch("119361833", new Object[]{this, keyA});
            // This return leaves the field untouched when the surgeon handles the write, the same
            // pattern every setter follows.
            return;
        }
        this.keyA = keyA;
    }

    public void setTestExpId(String testExpId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1710934765")) {
            surgeon.surgeon$dispatch("1710934765", new Object[]{this, testExpId});
            return;
        }
        this.testExpId = testExpId;
    }

    public void setTestId(String testId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-291829890")) {
            surgeon.surgeon$dispatch("-291829890", new Object[]{this, testId});
            return;
        }
        this.testId = testId;
    }
}
