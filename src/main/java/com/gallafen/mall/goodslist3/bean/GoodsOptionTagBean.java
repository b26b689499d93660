/*
 * Holds the text and selected state of one option tag. The getters and setters go through the same
 * InstrumentAPI.support and surgeon$dispatch check as the other beans, but the constructors assign
 * fields directly.
 */
package com.gallafen.mall.goodslist3.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class GoodsOptionTagBean {
    private static transient ISurgeon $surgeonFlag;

    private String text;
    private boolean isSelected;

    /**
     * Leaves text null and isSelected false until the setters are called.
     */
    public GoodsOptionTagBean() {
    }

    /**
     * Assigns text without the dispatch check; the tag starts unselected.
     */
    public GoodsOptionTagBean(String text) {
        this.text = text;
    }

    public String getText() {
        if (InstrumentAPI.support($surgeonFlag, "-860089646")) {
            return (String) $surgeonFlag.surgeon$dispatch("-860089646", new Object[]{this});
        }
        return text;
    }

    public boolean isSelected() {
        if (InstrumentAPI.support($surgeonFlag, "1056382296")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("1056382296", new Object[]{this});
        }
        return isSelected;
    }

    public void setSelected(boolean selected) {
        if (InstrumentAPI.support($surgeonFlag, "-1219364480")) {
            $surgeonFlag.surgeon$dispatch("-1219364480", new Object[]{this, selected});
            return;
        }
        isSelected = selected;
    }

    public void setText(String text) {
        if (InstrumentAPI.support($surgeonFlag, "-1185732020")) {
            $surgeonFlag.surgeon$dispatch("-1185732020", new Object[]{this, text});
            return;
        }
        this.text = text;
    }
}
