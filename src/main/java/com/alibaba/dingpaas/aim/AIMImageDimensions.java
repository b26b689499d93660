/*
 * Plain mutable width and height pair for an image's display size; unlike its neighbouring value
 * classes, it is not Serializable.
 */
package com.alibaba.dingpaas.aim;

public final class AIMImageDimensions {
	/**
     * 图片展示的宽度
     */
	public int width;

    /**
     * 图片展示的高度
     */
	public int height;

    /**
     * No range checks, so zero or negative sizes are stored unchanged.
     */
    public AIMImageDimensions(
            int width,
            int height) {
        this.width = 0;
        this.height = 0;
        this.width = width;
        this.height = height;
    }
    public AIMImageDimensions() {
        this.width = 0;
        this.height = 0;
    }

    public int getHeight() {
        return this.height;
    }
    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        // Example: width 640 and height 480 give AIMImageDimensions{width=640,height=480}.
        StringBuilder sb = new StringBuilder();
        sb.append("AIMImageDimensions{");
        sb.append("width=").append(this.width);
        sb.append(",");
        sb.append("height=").append(this.height);
        sb.append("}");
        return sb.toString();
    }
}
