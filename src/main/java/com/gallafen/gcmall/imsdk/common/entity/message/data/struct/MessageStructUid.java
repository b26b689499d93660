/*
 * Carries a user id, a default nickname and a prefix, and moves them through Android Parcels as
 * three strings. writeToParcel and the Parcel constructor (reached through CREATOR) use the same
 * order: uid, defaultNick, prefix. Every public method first asks InstrumentAPI whether
 * $surgeonFlag handles its key string; if it does, the dispatched result is returned and the
 * method's own body is skipped.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data.struct;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageStructUid implements Parcelable {

    /**
     * Static hook shared by all instances, checked with a per-method key before each body runs.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 用户Id
     */
    private String uid;
    /**
     * 用户昵称
     */
    private String defaultNick;
    /**
     * Stored and parcelled in the same way as the other two strings.
     */
    private String  prefix;

    public String getDefaultNick() {
        if (InstrumentAPI.support($surgeonFlag, "-1818283141")) {
            return (String)$surgeonFlag.surgeon$dispatch("-1818283141", new Object[]{this});
        }
        return defaultNick;
    }

    public String getPrefix() {
        if (InstrumentAPI.support($surgeonFlag, "-1908383375")) {
            return (String)$surgeonFlag.surgeon$dispatch("-1908383375", new Object[]{this});
        }
        return prefix;
    }

    public String getUid() {
        if (InstrumentAPI.support($surgeonFlag, "997608583")) {
            return (String)$surgeonFlag.surgeon$dispatch("997608583", new Object[]{this});
        }
        return uid;
    }

    public void setDefaultNick(String defaultNick) {
        if (InstrumentAPI.support($surgeonFlag, "1462813531")) {
            $surgeonFlag.surgeon$dispatch("1462813531", new Object[]{this, defaultNick});
            return;
        }
        this.defaultNick = defaultNick;
    }

    public void setPrefix(String prefix) {
        if (InstrumentAPI.support($surgeonFlag, "-425434483")) {
            $surgeonFlag.surgeon$dispatch("-425434483", new Object[]{this, prefix});
            return;
        }
        this.prefix = prefix;
    }

    public void setUid(String uid) {
        if (InstrumentAPI.support($surgeonFlag, "-2015324209")) {
            $surgeonFlag.surgeon$dispatch("-2015324209", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }

    public MessageStructUid() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-2042978038")) {
            $surgeonFlag.surgeon$dispatch("-2042978038", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // All three fields are strings, so swapping this order without also changing the Parcel
        // constructor would silently put values into the wrong fields instead of failing.
        dest.writeString(this.uid);
        dest.writeString(this.defaultNick);
        dest.writeString(this.prefix);
    }

    /**
     * writeString and readString keep null, so a field that was never set comes back as null, not
     * as an empty string.
     */
    protected MessageStructUid(Parcel in) {
        this.uid = in.readString();
        this.defaultNick = in.readString();
        this.prefix = in.readString();
    }

    /**
     * Android rebuilds parcelled instances through this static CREATOR field, which has its own
     * hook field.
     */
    public static final Creator<MessageStructUid> CREATOR = new Creator<MessageStructUid>() {
        private transient ISurgeon $surgeonFlag;

        @Override
        public MessageStructUid createFromParcel(Parcel source) {
            if (InstrumentAPI.support(this.$surgeonFlag, "-1965576203")) {
                return (MessageStructUid)this.$surgeonFlag.surgeon$dispatch("-1965576203", new Object[]{this, source});
            }
            return new MessageStructUid(source);
        }

        @Override
        public MessageStructUid[] newArray(int size) {
            if (InstrumentAPI.support(this.$surgeonFlag, "-415652294")) {
                return (MessageStructUid[])this.$surgeonFlag.surgeon$dispatch("-415652294", new Object[]{this, Integer.valueOf(size)});
            }
            return new MessageStructUid[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "400261601")) {
            return ((Integer)$surgeonFlag.surgeon$dispatch("400261601", new Object[]{this})).intValue();
        }
        // Zero means the parcel carries no file descriptors.
        return 0;
    }
}
