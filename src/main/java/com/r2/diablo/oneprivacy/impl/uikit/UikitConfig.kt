/*
 * Holds a StateViewConfig assembled through a fluent Builder; the constructor reads the builder's
 * value once, so later setter calls on that builder leave already built configs unchanged.
 */
package com.r2.diablo.oneprivacy.impl.uikit

class UikitConfig(builder: Builder) {
    private val stateViewResource: StateViewConfig

    fun getStateViewResource(): StateViewConfig {
        return stateViewResource
    }

    class Builder {
        /**
         * Defaults to the StateViewConfig produced by a bare StateViewConfig.Builder.
         */
        private var stateViewResource: StateViewConfig = StateViewConfig.Builder().build()

        fun build(): UikitConfig {
            return UikitConfig(this)
        }

        fun getStateViewResource(): StateViewConfig {
            return stateViewResource
        }

        /**
         * Returns this builder so setter calls can chain into build().
         */
        fun setStateViewResource(stateViewResource: StateViewConfig): Builder {
            this.stateViewResource = stateViewResource
            return this
        }
    }

    init {
        // build() passes the builder itself, so this picks up whatever setter ran last before
        // build().
        stateViewResource = builder.getStateViewResource()
    }
}
