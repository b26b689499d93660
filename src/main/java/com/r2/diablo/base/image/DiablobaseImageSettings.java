package com.r2.diablo.base.image;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.imageloader.phenix.AGHttpLoader;
import com.r2.diablo.base.components.Preconditions;

/**
 * Settings are created only through Builder and its fields are package-private, so only this
 * package reads them. To derive a changed copy, use new Builder(settings).
 */
public class DiablobaseImageSettings {

    boolean openABT;

    int statCoverage;

    int imageWarningSize;

    AGHttpLoader httpLoader;

    /**
     * Constructs a new instance of {@link DiablobaseImageSettings}.
     *
     * @param builder added to the settings.
     */
    private DiablobaseImageSettings(Builder builder) {
        // Values are copied at build time, so later builder changes do not reach this instance.
        // httpLoader is shared by reference.
        openABT = builder.openABT;
        statCoverage = builder.statCoverage;
        imageWarningSize = builder.imageWarningSize;
        httpLoader = builder.httpLoader;
    }

    @NonNull
    @Override
    public String toString() {
        return "DiablobaseLinksSettings{"
                + "openABT=" + openABT
                + '}';
    }

    /**
     * Build pattern for platform configurations.
     */
    public static final class Builder {

        /**
         * Unset fields keep Java defaults: openABT false, statCoverage and imageWarningSize 0, and
         * httpLoader null. The setters accept any value, including negatives.
         */
        boolean openABT;

        int statCoverage;

        int imageWarningSize;

        AGHttpLoader httpLoader;

        public Builder() {
        }

        public Builder(@NonNull DiablobaseImageSettings settings) {
            // Copies every field, so the builder starts from the given settings and leaves them
            // untouched.
            Preconditions.checkNotNull(settings, "Provided settings must not be null.");
            this.openABT = settings.openABT;
            this.statCoverage = settings.statCoverage;
            this.imageWarningSize = settings.imageWarningSize;
            this.httpLoader = settings.httpLoader;
        }

        /**
         * Set whether open ABT, default value is false.
         *
         * @param openABT whether open ABT.
         * @return settings builder.
         */
        public Builder setOpenABT(boolean openABT) {
            this.openABT = openABT;
            return this;
        }

        /**
         * Set stat coverage.
         *
         * @param statCoverage stat coverage.
         * @return settings builder
         */
        public Builder setStatCoverage(int statCoverage) {
            this.statCoverage = statCoverage;
            return this;
        }

        /**
         * Set image warning size.
         *
         * @param imageWarningSize if the image size more than this value,
         *                         the image miss will print warning log
         * @return settings builder
         */
        public Builder setImageWarningSize(int imageWarningSize) {
            this.imageWarningSize = imageWarningSize;
            return this;
        }

        /**
         * Set http loader.
         *
         * @param httpLoader http loader
         * @return settings builder
         */
        public Builder setHttpLoader(AGHttpLoader httpLoader) {
            this.httpLoader = httpLoader;
            return this;

        }

        @NonNull
        public DiablobaseImageSettings build() {
            return new DiablobaseImageSettings(this);
        }

        public AGHttpLoader getHttpLoader() {
            return httpLoader;
        }

        public int getImageWarningSize() {
            return imageWarningSize;
        }

        public int getStatCoverage() {
            return statCoverage;
        }

        public boolean isOpenABT() {
            return openABT;
        }
    }
}
