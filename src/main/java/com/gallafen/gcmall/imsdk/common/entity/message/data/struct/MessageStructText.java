/*
 * Holds a message's plain text, an encrypted form of that text and a string-to-string extension
 * map, and moves all three through Android Parcels. writeToParcel writes text, then encryptedText,
 * then the map, and the Parcel constructor (reached through CREATOR) reads them back in that same
 * order, so the two must always change together. Every public method first asks InstrumentAPI
 * whether $surgeonFlag handles its key string; if it does, the dispatched result is returned and
 * the method's own body is skipped.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data.struct;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

@Keep
public class MessageStructText implements Parcelable {

    /**
     * Static hook shared by all instances, checked with a per-method key before each body runs.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 文本内容
     */
    private String  text;
    /**
     * 加密后的文本内容
     */
    private String  encryptedText;
    /**
     * 扩展字段
     */
    private HashMap<String, String> extension = new HashMap<>();

    public String getEncryptedText() {
        if (InstrumentAPI.support($surgeonFlag, "147319235")) {
            return (String)$surgeonFlag.surgeon$dispatch("147319235", new Object[]{this});
        }
        return encryptedText;
    }

    public HashMap<String, String> getExtension() {
        if (InstrumentAPI.support($surgeonFlag, "-855947598")) {
            return (HashMap<String, String>)$surgeonFlag.surgeon$dispatch("-855947598", new Object[]{this});
        }
        return extension;
    }

    public String getText() {
        if (InstrumentAPI.support($surgeonFlag, "-1928075983")) {
            return (String)$surgeonFlag.surgeon$dispatch("-1928075983", new Object[]{this});
        }
        return text;
    }

    public void setEncryptedText(String encryptedText) {
        if (InstrumentAPI.support($surgeonFlag, "-1596734701")) {
            $surgeonFlag.surgeon$dispatch("-1596734701", new Object[]{this, encryptedText});
            return;
        }
        this.encryptedText = encryptedText;
    }

    /**
     * Stores the caller's map reference as given, so later changes the caller makes to that map
     * show up in this object.
     */
    public void setExtension(HashMap<String, String> extension) {
        if (InstrumentAPI.support($surgeonFlag, "71818168")) {
            $surgeonFlag.surgeon$dispatch("71818168", new Object[]{this, extension});
            return;
        }
        this.extension = extension;
    }

    public void setText(String text) {
        if (InstrumentAPI.support($surgeonFlag, "66429901")) {
            $surgeonFlag.surgeon$dispatch("66429901", new Object[]{this, text});
            return;
        }
        this.text = text;
    }

    public MessageStructText() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "1506251525")) {
            $surgeonFlag.surgeon$dispatch("1506251525", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.text);
        dest.writeString(this.encryptedText);
        // The map goes last, after both strings; the Parcel constructor reads it last too.
        dest.writeMap(this.extension);
    }

    protected MessageStructText(Parcel in) {
        this.text = in.readString();
        this.encryptedText = in.readString();
        // readMap fills an existing map instead of returning a new one, so a non-null target is
        // needed; the field initializer has normally supplied one already.
        if (this.extension == null) {
            this.extension = new HashMap<>();
        }
        // The class's own loader resolves the map's entries, which are Strings here.
        in.readMap(this.extension, this.getClass().getClassLoader());
    }

    /**
     * Android rebuilds parcelled instances through this static CREATOR field, which has its own
     * hook field, separate from the class's static one.
     */
    public static final Creator<MessageStructText> CREATOR = new Creator<MessageStructText>() {
        private transient ISurgeon $surgeonFlag;

        @Override
        public MessageStructText createFromParcel(Parcel source) {
            if (InstrumentAPI.support(this.$surgeonFlag, "1109683657")) {
                return (MessageStructText)this.$surgeonFlag.surgeon$dispatch("1109683657", new Object[]{this, source});
            }
            return new MessageStructText(source);
        }

        @Override
        public MessageStructText[] newArray(int size) {
            if (InstrumentAPI.support(this.$surgeonFlag, "522060986")) {
                return (MessageStructText[])this.$surgeonFlag.surgeon$dispatch("522060986", new Object[]{this, Integer.valueOf(size)});
            }
            return new MessageStructText[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "987156102")) {
            return ((Integer)$surgeonFlag.surgeon$dispatch("987156102", new Object[]{this})).intValue();
        }
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

}
