/*
 * Models a message body: an untyped content object, an int isHtml value, a reservedData string and
 * a withoutAvatar flag that defaults to false. Every accessor shares the InstrumentAPI.support
 * check on $surgeonFlag. Primitive arguments are boxed into the Object array for surgeon$dispatch,
 * and its results are unboxed. A private helper maps a numeric content code to a description
 * through IMMessageContentType.
 */
package com.gallafen.mall.imnative.bean.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.imnative.enums.IMMessageContentType;

public class Message {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Typed as Object, so any value is accepted; toString prints it through its own toString, or
     * as "null".
     */
    Object content;
    /**
     * A primitive, so it is 0 until set and can never be null.
     */
    int isHtml;
    String reservedData;
    boolean withoutAvatar = false;
    /**
     * Compares code against the TYPE_TEXT, TYPE_IMAGE and TYPE_HTML codes in that order and
     * returns the first match's description. A code that none of them has gets the fixed "Unknow
     * message content type" text, and if two of them shared a code the earlier one would win.
     */
    private String getMessageType(int code) {
        if (InstrumentAPI.support($surgeonFlag, "1992017494")) {
            // Wraps the int with Integer.valueOf because the dispatch array holds objects.
            return (String) $surgeonFlag.surgeon$dispatch("1992017494", new Object[]{this, Integer.valueOf(code)});
        }
        // intValue unboxes the enum's code, which throws NullPointerException if that code is
        // null.
        if (IMMessageContentType.TYPE_TEXT.getCode().intValue() == code) {
            return IMMessageContentType.TYPE_TEXT.getDescription();
        }
        if (IMMessageContentType.TYPE_IMAGE.getCode().intValue() == code) {
            return IMMessageContentType.TYPE_IMAGE.getDescription();
        }
        if (IMMessageContentType.TYPE_HTML.getCode().intValue() == code) {
            return IMMessageContentType.TYPE_HTML.getDescription();
        }
        return "Unknow message content type";
    }

    public Message() {
    }

    public Object getContent() {
        if (InstrumentAPI.support($surgeonFlag, "-1770541103")) {
            return $surgeonFlag.surgeon$dispatch("-1770541103", new Object[]{this});
        }
        return content;
    }

    public int getIsHtml() {
        if (InstrumentAPI.support($surgeonFlag, "-201036402")) {
            // The dispatch result is cast to Integer and then unboxed to the int return type.
            return (Integer) $surgeonFlag.surgeon$dispatch("-201036402", new Object[]{this});
        }
        return isHtml;
    }

    public String getReservedData() {
        if (InstrumentAPI.support($surgeonFlag, "-926795998")) {
            return (String) $surgeonFlag.surgeon$dispatch("-926795998", new Object[]{this});
        }
        return reservedData;
    }

    public boolean getWithoutAvatar() {
        if (InstrumentAPI.support($surgeonFlag, "114594045")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("114594045", new Object[]{this});
        }
        return withoutAvatar;
    }

    public void setContent(Object content) {
        if (InstrumentAPI.support($surgeonFlag, "-264253911")) {
            $surgeonFlag.surgeon$dispatch("-264253911", new Object[]{this, content});
            return;
        }
        this.content = content;
    }

    public void setIsHtml(int isHtml) {
        if (InstrumentAPI.support($surgeonFlag, "-1163000108")) {
            $surgeonFlag.surgeon$dispatch("-1163000108", new Object[]{this, Integer.valueOf(isHtml)});
            return;
        }
        this.isHtml = isHtml;
    }

    public void setReservedData(String reservedData) {
        if (InstrumentAPI.support($surgeonFlag, "1731976188")) {
            $surgeonFlag.surgeon$dispatch("1731976188", new Object[]{this, reservedData});
            return;
        }
        this.reservedData = reservedData;
    }

    public void setWithoutAvatar(boolean withoutAvatar) {
        if (InstrumentAPI.support($surgeonFlag, "-1353429649")) {
            $surgeonFlag.surgeon$dispatch("-1353429649", new Object[]{this, Boolean.valueOf(withoutAvatar)});
            return;
        }
        this.withoutAvatar = withoutAvatar;
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "728480040")) {
            return (String) $surgeonFlag.surgeon$dispatch("728480040", new Object[]{this});
        }
        // reservedData is not printed; new Message("hi", 1) gives "Message{content=hi, isHtml=1,
        // withoutAvatar=false}".
        return "Message{content=" + content + ", isHtml=" + isHtml + ", withoutAvatar=" + withoutAvatar + '}';
    }

    /**
     * Leaves reservedData null and withoutAvatar at its false default.
     */
    public Message(Object content, int isHtml) {
        this.content = content;
        this.isHtml = isHtml;
    }
}
