package com.r2.diablo.oneprivacy.impl.uikit

internal class UikitConfig(builder: Builder) {
    private val stateViewResource: StatusLayoutConfig

    fun getStateViewResource(): StatusLayoutConfig {
        return stateViewResource
    }

    class Builder {
        /**
         * Defaults to the StatusLayoutConfig produced by a bare StatusLayoutConfig.Builder.
         */
        private var stateViewResource: StatusLayoutConfig = StatusLayoutConfig.Builder().build()

        fun build(): UikitConfig {
            return UikitConfig(this)
        }

        fun getStateViewResource(): StatusLayoutConfig {
            return stateViewResource
        }

        fun setStateViewResource(stateViewResource: StatusLayoutConfig): Builder {
            this.stateViewResource = stateViewResource
            return this
        }
    }

    init {
        // The builder is read once here; later builder setters do not change this instance.
        stateViewResource = builder.getStateViewResource()
    }
}
