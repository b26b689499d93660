/*
 * Represents one piece of a structured message. A type code says which kind of piece it is, and up
 * to three parts sit alongside it: text, uid and mention. The Parcel constructor and writeToParcel
 * move the code and all three parts in a fixed order, and CREATOR rebuilds elements from it. Every
 * method first offers the call to the static $surgeonFlag hook through InstrumentAPI.support.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data.struct;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 结构化消息对象，Element可包含（text/uid/at)组成的一个消息。属性包含文本/UID/AT用户。
 */
@Keep
public class MessageStructElement implements Parcelable {
    /**
     * The codes are plain ints. setElementType accepts any value, and nothing here ties the chosen
     * code to which part field is non-null.
     */
    public static final int ELEMENT_TYPE_UNKNOWN = 0;
    public static final int ELEMENT_TYPE_TEXT = 1;
    public static final int ELEMENT_TYPE_UID = 2;
    public static final int ELEMENT_TYPE_AT = 3;

    /**
     * Stays 0 until it is set or read from a parcel.
     */
    private int elementType = ELEMENT_TYPE_UNKNOWN;
    private MessageStructText textStruct;
    private MessageStructUid uidStruct;
    private MessageStructAt atStruct;

    /**
     * The reads follow writeToParcel's order: int, text, uid, at. Each readParcelable uses its own
     * class's loader so it can locate that type.
     */
    protected MessageStructElement(Parcel in) {
        elementType = in.readInt();
        // A part written as null comes back null. So an element with only a text part reads back
        // with null uid and at parts.
        textStruct = in.readParcelable(MessageStructText.class.getClassLoader());
        uidStruct = in.readParcelable(MessageStructUid.class.getClassLoader());
        atStruct = in.readParcelable(MessageStructAt.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageStructElement> CREATOR =
        new Parcelable.Creator<MessageStructElement>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public MessageStructElement createFromParcel(Parcel source) {
                // If the hook handles this key, its object is returned; otherwise the Parcel
                // constructor builds the element.
                if (InstrumentAPI.support($surgeonFlag, "214310645")) {
                    return (MessageStructElement) $surgeonFlag.surgeon$dispatch("214310645", new Object[]{this, source});
                }
                return new MessageStructElement(source);
            }

            @Override
            public MessageStructElement[] newArray(int size) {
                if (InstrumentAPI.support($surgeonFlag, "1542602466")) {
                    return (MessageStructElement[]) $surgeonFlag.surgeon$dispatch("1542602466", new Object[]{this, size});
                }
                return new MessageStructElement[size];
            }
        };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-845016267")) {
            return (int) $surgeonFlag.surgeon$dispatch("-845016267", new Object[]{this});
        }
        return 0;
    }

    public MessageStructAt getAtStruct() {
        if (InstrumentAPI.support($surgeonFlag, "-1151102065")) {
            return (MessageStructAt) $surgeonFlag.surgeon$dispatch("-1151102065", new Object[]{this});
        }
        // The getters return the stored references, so changing a returned part changes this
        // element.
        return atStruct;
    }

    public int getElementType() {
        if (InstrumentAPI.support($surgeonFlag, "-1614946886")) {
            return (int) $surgeonFlag.surgeon$dispatch("-1614946886", new Object[]{this});
        }
        return elementType;
    }

    public MessageStructText getTextStruct() {
        if (InstrumentAPI.support($surgeonFlag, "143601807")) {
            return (MessageStructText) $surgeonFlag.surgeon$dispatch("143601807", new Object[]{this});
        }
        return textStruct;
    }

    public MessageStructUid getUidStruct() {
        if (InstrumentAPI.support($surgeonFlag, "-389001993")) {
            return (MessageStructUid) $surgeonFlag.surgeon$dispatch("-389001993", new Object[]{this});
        }
        return uidStruct;
    }

    public void setAtStruct(
        MessageStructAt atStruct) {
        if (InstrumentAPI.support($surgeonFlag, "-630630313")) {
            $surgeonFlag.surgeon$dispatch("-630630313", new Object[]{this, atStruct});
            return;
        }
        this.atStruct = atStruct;
    }

    public void setElementType(int elementType) {
        if (InstrumentAPI.support($surgeonFlag, "-1898649712")) {
            $surgeonFlag.surgeon$dispatch("-1898649712", new Object[]{this, elementType});
            return;
        }
        // No range check is made, so a code outside 0 to 3 is stored and parcelled as is.
        this.elementType = elementType;
    }

    public void setTextStruct(
        MessageStructText textStruct) {
        if (InstrumentAPI.support($surgeonFlag, "4522595")) {
            $surgeonFlag.surgeon$dispatch("4522595", new Object[]{this, textStruct});
            return;
        }
        this.textStruct = textStruct;
    }

    public void setUidStruct(
        MessageStructUid uidStruct) {
        if (InstrumentAPI.support($surgeonFlag, "-1046368117")) {
            $surgeonFlag.surgeon$dispatch("-1046368117", new Object[]{this, uidStruct});
            return;
        }
        this.uidStruct = uidStruct;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "1982226998")) {
            $surgeonFlag.surgeon$dispatch("1982226998", new Object[]{this, dest, flags});
            return;
        }
        dest.writeInt(elementType);
        // writeParcelable records each part's type along with its data and also accepts null, so
        // all three slots are written every time. For example, a text element writes the int 1,
        // the text part, then two null markers.
        dest.writeParcelable(textStruct, flags);
        dest.writeParcelable(uidStruct, flags);
        dest.writeParcelable(atStruct, flags);
    }

    /**
     * The element starts as ELEMENT_TYPE_UNKNOWN with all three parts null.
     */
    public MessageStructElement() {
    }

    private static transient ISurgeon $surgeonFlag;
}
