/*
 * Holds a popup's settings: a Css part with height values and an Options part with a close-button
 * flag, all kept as strings. Every getter and setter first reads its class's static ISurgeon hook.
 * When InstrumentAPI.support accepts that hook and the method's key, the call goes to
 * surgeon$dispatch with the receiver, plus the new value for setters, and the method's own body is
 * skipped. Otherwise each accessor just reads or writes its field. The class and both nested
 * classes implement Serializable; the static hooks are not part of any instance's serialized
 * state.
 */
package com.r2.diablo.arch.oblevio.container.event.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

public class PopConfigModel implements Serializable {
    /**
     * One hook is shared by every PopConfigModel instance; Css and Options each declare their own,
     * so a hook set here does not redirect their accessors.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Both parts start as null, so getCss and getOptions return null until a setter has run,
     * unless the hook answers instead.
     */
    Css css;
    Options options;

    public Css getCss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "142740209")) {
            // The hook's result is cast to Css, so a hook returning any other type fails here with
            // a ClassCastException.
            return (Css) surgeon.surgeon$dispatch("142740209", new Object[]{this});
        }
        return css;
    }
    public Options getOptions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1173620475")) {
            return (Options) surgeon.surgeon$dispatch("1173620475", new Object[]{this});
        }
        return options;
    }

    public void setCss(Css css) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1571945029")) {
            surgeon.surgeon$dispatch("-1571945029", new Object[]{this, css});
            // Returning right after dispatch means the hook fully replaces the setter and the
            // field keeps its old value.
            return;
        }
        this.css = css;
    }
    public void setOptions(Options options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "768283")) {
            surgeon.surgeon$dispatch("768283", new Object[]{this, options});
            return;
        }
        this.options = options;
    }

    /**
     * Height bounds are stored as raw strings with no parsing or range check, so any text is kept
     * unchanged.
     */
    public static class Css implements Serializable {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Starts as "0.6" when setHeight is never called; setHeight(null) stores null rather than
         * restoring this default.
         */
        String height = "0.6";
        String maxHeight;
        String minHeight;

        public String getHeight() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1103247890")) {
                return (String) surgeon.surgeon$dispatch("-1103247890", new Object[]{this});
            }
            return height;
        }
        public String getMaxHeight() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1060354042")) {
                return (String) surgeon.surgeon$dispatch("1060354042", new Object[]{this});
            }
            return maxHeight;
        }
        public String getMinHeight() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-2003743896")) {
                return (String) surgeon.surgeon$dispatch("-2003743896", new Object[]{this});
            }
            return minHeight;
        }

        public void setHeight(String height) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1236038224")) {
                surgeon.surgeon$dispatch("-1236038224", new Object[]{this, height});
                return;
            }
            this.height = height;
        }
        public void setMaxHeight(String maxHeight) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "840999356")) {
                surgeon.surgeon$dispatch("840999356", new Object[]{this, maxHeight});
                return;
            }
            this.maxHeight = maxHeight;
        }
        public void setMinHeight(String minHeight) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "343243790")) {
                surgeon.surgeon$dispatch("343243790", new Object[]{this, minHeight});
                return;
            }
            this.minHeight = minHeight;
        }
    }

    /**
     * The close-button choice is a string, not a boolean; any value is accepted, and it starts as
     * "true".
     */
    public static class Options implements Serializable {
        private static transient ISurgeon $surgeonFlag;

        String needCloseButton = "true";
        public String getNeedCloseButton() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1441039934")) {
                return (String) surgeon.surgeon$dispatch("1441039934", new Object[]{this});
            }
            return needCloseButton;
        }
        public void setNeedCloseButton(String needCloseButton) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2004378360")) {
                surgeon.surgeon$dispatch("2004378360", new Object[]{this, needCloseButton});
                return;
            }
            this.needCloseButton = needCloseButton;
        }

    }

}
