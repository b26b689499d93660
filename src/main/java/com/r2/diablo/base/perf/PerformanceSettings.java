/*
 * Holds page allow and deny lists plus a flag for default dynamic constants, built through the
 * nested Builder. The builder starts with empty lists and the flag set to true. It collects pages
 * through chained adders or whole-list setters, and build hands its three fields to the private
 * constructor. Lists pass by reference at every step, so a settings object, the builder that made
 * it and any builder seeded from it share the same list instances.
 */
package com.r2.diablo.base.perf;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.components.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class PerformanceSettings{
    List<String> blackPages;
    List<String> whitePages;
    /**
     * 是否自动设置默认的全局数值
     * > 默认 true
     */
    boolean setupDefaultDynamicConstants;

    /**
     * Only reachable through Builder.build; it takes the builder's list references as they are, so
     * later adds on that builder show up in this instance.
     */
    private PerformanceSettings(Builder builder) {
        this.blackPages = builder.blackPages;
        this.whitePages = builder.whitePages;
        this.setupDefaultDynamicConstants = builder.setupDefaultDynamicConstants;
    }

    public static final class Builder {
        private static transient ISurgeon $surgeonFlag;
        List<String> blackPages = new ArrayList();
        List<String> whitePages = new ArrayList();
        /**
         * Defaults to true, matching the documented default of the settings field.
         */
        boolean setupDefaultDynamicConstants = true;

        public Builder() {
        }

        /**
         * Seeds a builder from existing settings; a null argument is rejected through
         * Preconditions before any field is read.
         */
        public Builder(@NonNull PerformanceSettings settings) {
            Preconditions.checkNotNull(settings, "Provided settings must not be null.");
            // The lists are shared, not copied: calling addBlackPage on this builder also adds the
            // page to settings.blackPages.
            this.blackPages = settings.blackPages;
            this.whitePages = settings.whitePages;
            this.setupDefaultDynamicConstants = settings.setupDefaultDynamicConstants;
        }

        public Builder addBlackPage(String page) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1971960585")) {
                return (Builder) surgeon.surgeon$dispatch("-1971960585", new Object[]{this, page});
            }
            // Duplicates and null pages are appended as given. After setBlackPages(null) this line
            // throws NullPointerException.
            blackPages.add(page);
            return this;
        }

        public Builder addWhitePage(String page) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1335300851")) {
                return (Builder) surgeon.surgeon$dispatch("-1335300851", new Object[]{this, page});
            }
            whitePages.add(page);
            return this;
        }

        @NonNull
        public PerformanceSettings build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-786666271")) {
                return (PerformanceSettings) surgeon.surgeon$dispatch("-786666271", new Object[]{this});
            }
            // Each call yields a new PerformanceSettings, but repeated builds from one builder all
            // point at the same two lists.
            return new PerformanceSettings(this);
        }

        public List<String> getBlackPages() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1416679874")) {
                return (List) surgeon.surgeon$dispatch("-1416679874", new Object[]{this});
            }
            return blackPages;
        }

        public List<String> getWhitePages() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1969677012")) {
                return (List) surgeon.surgeon$dispatch("1969677012", new Object[]{this});
            }
            return whitePages;
        }

        public boolean isSetupDefaultDynamicConstants() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "313763084")) {
                return (Boolean) surgeon.surgeon$dispatch("313763084", new Object[]{this});
            }
            return setupDefaultDynamicConstants;
        }

        /**
         * Replaces the list reference rather than its contents and returns void, so unlike the add
         * methods it cannot be chained. The list passed in becomes the one that later adds mutate.
         */
        public void setBlackPages(List<String> blackPages) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "55815758")) {
                surgeon.surgeon$dispatch("55815758", new Object[]{this, blackPages});
                return;
            }
            this.blackPages = blackPages;
        }

        /**
         * Unlike the list setters this returns the builder, so it can sit in a chain.
         */
        public Builder setSetupDefaultDynamicConstants(boolean setupDefaultDynamicConstants) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1192840730")) {
                return (Builder) surgeon.surgeon$dispatch("1192840730",
                        new Object[]{this, setupDefaultDynamicConstants});
            }
            this.setupDefaultDynamicConstants = setupDefaultDynamicConstants;
            return this;
        }

        public void setWhitePages(List<String> whitePages) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1953664120")) {
                surgeon.surgeon$dispatch("1953664120", new Object[]{this, whitePages});
                return;
            }
            this.whitePages = whitePages;
        }
    }
}
