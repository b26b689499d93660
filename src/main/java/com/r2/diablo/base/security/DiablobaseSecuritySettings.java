/*
 * Holds the security options a caller picks: a static key, whether UMID is on, and a UMID init
 * listener. Values are gathered in a mutable Builder and copied once into a settings object by
 * build(). A Builder can also be seeded from existing settings to make an altered copy.
 */
package com.r2.diablo.base.security;

import androidx.annotation.NonNull;

import com.r2.diablo.base.components.Preconditions;

public final class DiablobaseSecuritySettings {

    /**
     * Boxed here but primitive in the Builder, so settings made by build() hold TRUE or FALSE,
     * never null.
     */
    Boolean umid;
    String staticKey;
    SecurityUMIDInitListenerExt umidInitListenerExt;

    private DiablobaseSecuritySettings(@NonNull Builder builder) {
        this.staticKey = builder.staticKey;
        this.umid = builder.umid;
        this.umidInitListenerExt = builder.umidInitListenerExt;
    }

    public String getStaticKey() {
        return staticKey;
    }

    public Boolean getUmid() {
        return umid;
    }

    public SecurityUMIDInitListenerExt getUmidInitListenerExt() {
        return umidInitListenerExt;
    }

    /**
     * Builder class for constructing an instance of {@link DiablobaseSecuritySettings}. The caller should
     * instantiate an empty builder, call setters to populate desired fields, then call {@link #build() }.
     */
    public static final class Builder {

        String staticKey;
        boolean umid;
        SecurityUMIDInitListenerExt umidInitListenerExt;

        /**
         * Starts with staticKey and listener null and umid false.
         */
        public Builder() {
        }

        /**
         * Copies all three fields so setters can change some of them before a new build(); umid is
         * unboxed here.
         */
        public Builder(@NonNull DiablobaseSecuritySettings settings) {
            Preconditions.checkNotNull(settings, "Provided settings must not be null.");
            this.staticKey = settings.staticKey;
            this.umid = settings.umid;
            this.umidInitListenerExt = settings.umidInitListenerExt;
        }

        /**
         * Each call makes a new object, so later setter calls leave earlier results unchanged.
         */
        @NonNull
        public DiablobaseSecuritySettings build() {
            return new DiablobaseSecuritySettings(this);
        }

        public String getStaticKey() {
            return staticKey;
        }

        public Builder setStaticKey(String staticKey) {
            this.staticKey = staticKey;
            this.umid = umid;
            return this;
        }

        public SecurityUMIDInitListenerExt getUmidInitListenerExt() {
            return umidInitListenerExt;
        }

        public boolean isUmid() {
            return umid;
        }

        public Builder setUmid(boolean umid) {
            this.umid = umid;
            return this;
        }

        public Builder setUmidInitListenerExt(SecurityUMIDInitListenerExt umidInitListenerExt) {
            this.umidInitListenerExt = umidInitListenerExt;
            return this;
        }
    }
}
