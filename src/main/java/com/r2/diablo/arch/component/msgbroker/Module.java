/*
 * Holds the description of one module (its id, version, signature, application string, controller
 * entries and fragment names) as a plain data holder with paired getters and setters. Each
 * accessor first asks InstrumentAPI whether the shared static $surgeonFlag supports that method's
 * key. If it does, the call goes to surgeon$dispatch, with the instance and any argument packed
 * into an Object array, and the dispatch result is used in place of the field. Otherwise the
 * accessor reads or writes the field directly, so no setter validates or copies its input.
 */
package com.r2.diablo.arch.component.msgbroker;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class Module {
    /**
     * Static and shared by every instance; whenever it supports a method's key, that method's own
     * body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    private String id;
    private String version;
    private String signature;
    private String application;

    /**
     * The array is stored and returned as given, so callers of getControllers share it with
     * whoever called setControllers, and a change to an element shows through this object.
     */
    private ControllerData[] controllers;

    private String[] fragments;

    /**
     * Each getter follows one pattern: the key string is fixed per method, and the dispatch result
     * is cast to the return type, so a dispatcher that returns another type fails here with
     * ClassCastException.
     */
    public String getId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "864298982")) {
            return (String) surgeon.surgeon$dispatch("864298982", new Object[]{this});
        }
        return id;
    }

    public String getVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "522485283")) {
            return (String) surgeon.surgeon$dispatch("522485283", new Object[]{this});
        }
        return version;
    }

    public String getSignature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "417032707")) {
            return (String) surgeon.surgeon$dispatch("417032707", new Object[]{this});
        }
        return signature;
    }

    public String getApplication() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1535163035")) {
            return (String) surgeon.surgeon$dispatch("1535163035", new Object[]{this});
        }
        return application;
    }

    public ControllerData[] getControllers() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "878072579")) {
            return (ControllerData[]) surgeon.surgeon$dispatch("878072579", new Object[]{this});
        }
        return controllers;
    }

    public String[] getFragments() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "319659073")) {
            return (String[]) surgeon.surgeon$dispatch("319659073", new Object[]{this});
        }
        return fragments;
    }

    /**
     * Setters pass both this and the new value to the dispatcher and return at once, leaving the
     * field unchanged when the call is routed.
     */
    public void setId(String id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-135183176")) {
            surgeon.surgeon$dispatch("-135183176", new Object[]{this, id});
            return;
        }
        this.id = id;
    }

    public void setVersion(String version) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1695888307")) {
            surgeon.surgeon$dispatch("1695888307", new Object[]{this, version});
            return;
        }
        this.version = version;
    }

    public void setSignature(String signature) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1922092845")) {
            surgeon.surgeon$dispatch("-1922092845", new Object[]{this, signature});
            return;
        }
        this.signature = signature;
    }

    public void setApplication(String application) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1954537413")) {
            surgeon.surgeon$dispatch("-1954537413", new Object[]{this, application});
            return;
        }
        this.application = application;
    }

    public void setControllers(ControllerData[] controllers) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "385748597")) {
            surgeon.surgeon$dispatch("385748597", new Object[]{this, controllers});
            return;
        }
        this.controllers = controllers;
    }

    public void setFragments(String[] fragments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "153599073")) {
            surgeon.surgeon$dispatch("153599073", new Object[]{this, fragments});
            return;
        }
        this.fragments = fragments;
    }
}
