/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

/** The engine's settings: business name, container config and the render switches. */
public class DXEngineConfig {
    public final String bizType;
    /**
     * In this stub the renderer reads none of these five switches, and a card draws the same
     * whatever they hold; the DinamicX engine's own config sets how templates render from them.
     */
    final boolean usePipelineCache;
    final int downgradeType;
    final int imageBizId;
    final String imageBizType;
    final boolean enableTextSizeStrategy;
    final DXContainerBaseConfig containerBaseConfig;

    private DXEngineConfig(Builder b) {
        bizType = b.bizType;
        usePipelineCache = b.usePipelineCache;
        downgradeType = b.downgradeType;
        imageBizId = b.imageBizId;
        imageBizType = b.imageBizType;
        enableTextSizeStrategy = b.enableTextSizeStrategy;
        containerBaseConfig = b.containerBaseConfig;
    }

    public DXContainerBaseConfig getDXContainerBaseConfig() {
        return containerBaseConfig;
    }

    public static class Builder {
        private final String bizType;
        private boolean usePipelineCache;
        private int downgradeType;
        private int imageBizId;
        private String imageBizType;
        private boolean enableTextSizeStrategy;
        private DXContainerBaseConfig containerBaseConfig;

        public Builder(String bizType) {
            this.bizType = bizType;
        }

        public Builder withUsePipelineCache(boolean v) {
            usePipelineCache = v;
            return this;
        }

        public Builder withDowngradeType(int v) {
            downgradeType = v;
            return this;
        }

        public Builder withImageBizId(int v) {
            imageBizId = v;
            return this;
        }

        public Builder withImageBizType(String v) {
            imageBizType = v;
            return this;
        }

        public Builder withEnableTextSizeStrategy(boolean v) {
            enableTextSizeStrategy = v;
            return this;
        }

        public Builder withDXContainerBaseConfig(DXContainerBaseConfig v) {
            containerBaseConfig = v;
            return this;
        }

        public DXEngineConfig build() {
            return new DXEngineConfig(this);
        }
    }
}
