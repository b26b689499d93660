/*
 * Names one mentioned user inside a structured message, or everyone when the all flag is set, with
 * a default nickname to show. Its three fields go into a Parcel in a fixed order, and CREATOR
 * rebuilds instances from that order. Every method first offers the call to the static
 * $surgeonFlag hook and uses its result when InstrumentAPI.support reports a handler.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data.struct;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * AT用户
 */
@Keep
public class MessageStructAt implements Parcelable {
    /**
     * False unless set. Setting it does not clear uid, so both can be present at once.
     */
    private boolean isAtAll = false;
    private String uid;
    /**
     * This field is public as well as reachable through its getter and setter, so callers can
     * change it without going through setDefaultNick.
     */
    public String defaultNick;

    protected MessageStructAt(Parcel in) {
        // The boolean travels as a byte: writeToParcel writes 1 or 0, and any non-zero byte reads
        // back as true.
        isAtAll = in.readByte() != 0;
        uid = in.readString();
        defaultNick = in.readString();
    }

    public static final Parcelable.Creator<MessageStructAt> CREATOR =
        new Parcelable.Creator<MessageStructAt>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public MessageStructAt createFromParcel(Parcel source) {
                // If the hook handles this key, it builds the instance; otherwise the Parcel
                // constructor does.
                if (InstrumentAPI.support($surgeonFlag, "-189787075")) {
                    return (MessageStructAt) $surgeonFlag.surgeon$dispatch("-189787075", new Object[]{this, source});
                }
                return new MessageStructAt(source);
            }

            @Override
            public MessageStructAt[] newArray(int size) {
                if (InstrumentAPI.support($surgeonFlag, "-1505756614")) {
                    return (MessageStructAt[]) $surgeonFlag.surgeon$dispatch("-1505756614", new Object[]{this, size});
                }
                return new MessageStructAt[size];
            }
        };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-1523680384")) {
            return (int) $surgeonFlag.surgeon$dispatch("-1523680384", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "45365579")) {
            $surgeonFlag.surgeon$dispatch("45365579", new Object[]{this, dest, flags});
            return;
        }
        // The order is byte, uid, defaultNick, and it must match the Parcel constructor. For
        // example, writing uid first would make the constructor read its first byte as the flag.
        dest.writeByte(isAtAll ? (byte) 1 : (byte) 0);
        dest.writeString(uid);
        dest.writeString(defaultNick);
    }

    public String getDefaultNick() {
        if (InstrumentAPI.support($surgeonFlag, "1920198652")) {
            return (String) $surgeonFlag.surgeon$dispatch("1920198652", new Object[]{this});
        }
        return defaultNick;
    }

    public String getUid() {
        if (InstrumentAPI.support($surgeonFlag, "-144436728")) {
            return (String) $surgeonFlag.surgeon$dispatch("-144436728", new Object[]{this});
        }
        return uid;
    }

    public boolean isAtAll() {
        if (InstrumentAPI.support($surgeonFlag, "2135286200")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("2135286200", new Object[]{this});
        }
        return isAtAll;
    }

    public void setAtAll(boolean atAll) {
        if (InstrumentAPI.support($surgeonFlag, "-508544370")) {
            $surgeonFlag.surgeon$dispatch("-508544370", new Object[]{this, atAll});
            return;
        }
        isAtAll = atAll;
    }

    public void setDefaultNick(String defaultNick) {
        if (InstrumentAPI.support($surgeonFlag, "1391632122")) {
            $surgeonFlag.surgeon$dispatch("1391632122", new Object[]{this, defaultNick});
            return;
        }
        this.defaultNick = defaultNick;
    }

    public void setUid(String uid) {
        if (InstrumentAPI.support($surgeonFlag, "1235976814")) {
            $surgeonFlag.surgeon$dispatch("1235976814", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }

    /**
     * Leaves uid and defaultNick null and isAtAll false.
     */
    public MessageStructAt() {
    }

    private static transient ISurgeon $surgeonFlag;
}
