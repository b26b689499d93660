/*
 * Holds the body of a plain text message and moves it through an Android Parcel as one string.
 * CREATOR rebuilds instances through the Parcel constructor, which must mirror writeToParcel.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * @Desc: 文本消息
 */
@Keep
public class MessageTextData extends MessageData {
    /**
     * The no-argument constructor leaves this as an empty string. The String constructor stores
     * whatever it is given, null included, and the Parcel constructor replaces it with the value
     * it reads.
     */
    public String content = "";

    public MessageTextData() {
    }

    public MessageTextData(String content) {
        this.content = content;
    }

    protected MessageTextData(Parcel in) {
        // Reads the single string that writeToParcel writes; the two must stay in step.
        content = in.readString();
    }

    public static final Parcelable.Creator<MessageTextData> CREATOR =
        new Parcelable.Creator<MessageTextData>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public MessageTextData createFromParcel(Parcel source) {
                // If InstrumentAPI.support says the static $surgeonFlag handles this key, the call
                // goes there and its result is returned in place of the body below. Every method
                // in this class opens with the same guard.
                if (InstrumentAPI.support($surgeonFlag, "-1905859914")) {
                    return (MessageTextData) $surgeonFlag.surgeon$dispatch("-1905859914", new Object[]{this, source});
                }
                return new MessageTextData(source);
            }

            @Override
            public MessageTextData[] newArray(int size) {
                if (InstrumentAPI.support($surgeonFlag, "759930489")) {
                    return (MessageTextData[]) $surgeonFlag.surgeon$dispatch("759930489", new Object[]{this, size});
                }
                return new MessageTextData[size];
            }
        };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "1108433936")) {
            return (int) $surgeonFlag.surgeon$dispatch("1108433936", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-1107522885")) {
            $surgeonFlag.surgeon$dispatch("-1107522885", new Object[]{this, dest, flags});
            return;
        }
        // Writes content alone; nothing else of the object goes into the parcel here.
        dest.writeString(content);
    }

    private static transient ISurgeon $surgeonFlag;
}
