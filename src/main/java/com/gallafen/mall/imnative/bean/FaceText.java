/*
 * Wraps one public text string, set through the constructor or directly.
 */
package com.gallafen.mall.imnative.bean;

public class FaceText {
    /**
     * 对应的文字
     */
    public String text;

    public FaceText(String text) {
        this.text = text;
    }
}
