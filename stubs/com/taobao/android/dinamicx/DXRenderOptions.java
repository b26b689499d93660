/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

/** How a render is measured (the width and height measure specs) and the caller's own context object. */
public class DXRenderOptions {
    final Object objectUserContext;
    final int widthSpec;
    final int heightSpec;

    private DXRenderOptions(Builder b) {
        objectUserContext = b.objectUserContext;
        widthSpec = b.widthSpec;
        heightSpec = b.heightSpec;
    }

    public static class Builder {
        private Object objectUserContext;
        private int widthSpec;
        private int heightSpec;

        public Builder withObjectUserContext(Object v) {
            objectUserContext = v;
            return this;
        }

        public Builder withWidthSpec(int v) {
            widthSpec = v;
            return this;
        }

        public Builder withHeightSpec(int v) {
            heightSpec = v;
            return this;
        }

        public DXRenderOptions build() {
            return new DXRenderOptions(this);
        }
    }
}
