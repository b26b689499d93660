/*
 * Pairs an IMImage content with an int isHtml flag for one image message. Both fields are
 * package-private, so code in this package can set them without the InstrumentAPI check that every
 * getter and setter performs before using the field.
 */
package com.gallafen.mall.imnative.bean;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * IM图片消息类
 */
public class IMImageMessage {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Kept as an int rather than a boolean, defaults to 0, and is given no meaning in this class.
     */
    int isHtml;
    IMImage content;

    public IMImage getContent() {
        if(InstrumentAPI.support($surgeonFlag, "-705877748")){return (IMImage)$surgeonFlag.surgeon$dispatch("-705877748",new Object[]{this});}
        return content;
    }

    public int getIsHtml() {
        if(InstrumentAPI.support($surgeonFlag, "-1099909114")){return (Integer)$surgeonFlag.surgeon$dispatch("-1099909114",new Object[]{this});}
        return isHtml;
    }

    public void setContent(IMImage content) {
        if (InstrumentAPI.support($surgeonFlag, "1252063220")) {
            $surgeonFlag.surgeon$dispatch("1252063220", new Object[]{this, content});
            return;
        }
        this.content = content;
    }

    public void setIsHtml(int isHtml) {
        if (InstrumentAPI.support($surgeonFlag, "1036716892")) {
            $surgeonFlag.surgeon$dispatch("1036716892", new Object[]{this, isHtml});
            return;
        }
        this.isHtml = isHtml;
    }
}
