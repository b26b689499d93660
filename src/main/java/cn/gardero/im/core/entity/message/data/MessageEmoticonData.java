/*
 * Carries an emoticon's url, pixel width and height, alt text, id and packageId, and flattens them
 * into an Android Parcel and back. writeToParcel and the protected Parcel constructor must agree
 * on field order, and CREATOR.createFromParcel rebuilds instances through that constructor. Before
 * running its own body, every Parcelable method hands the call to surgeon$dispatch when
 * InstrumentAPI.support accepts the ISurgeon in $surgeonFlag for that method's key.
 */
package cn.gardero.im.core.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageEmoticonData extends MessageData {
    private static transient ISurgeon $surgeonFlag;

    public static final Parcelable.Creator<MessageEmoticonData> CREATOR = new Parcelable.Creator<MessageEmoticonData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageEmoticonData createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-2037369223")) {
                return (MessageEmoticonData) surgeon.surgeon$dispatch("-2037369223", new Object[]{this, source});
            }
            return new MessageEmoticonData(source);
        }

        @Override
        public MessageEmoticonData[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1903691622")) {
                return (MessageEmoticonData[]) surgeon.surgeon$dispatch("-1903691622", new Object[]{this, size});
            }
            return new MessageEmoticonData[size];
        }
    };
    public String url;
    public int width;
    public int height;
    public String alt;
    public String id;
    public String packageId;

    public MessageEmoticonData() {

    }

    /**
     * Copies all six values unchanged, so a parcel round trip of an instance built here reproduces
     * every field.
     */
    public MessageEmoticonData(String urlParam, int width, int height, String alt, String id, String packageId) {
        this.url = urlParam;
        this.width = width;
        this.height = height;
        this.alt = alt;
        this.id = id;
        this.packageId = packageId;
    }

    /**
     * Reads url, width, height, alt, id, packageId; the two ints sit between strings, so swapping
     * any read shifts all later ones.
     */
    protected MessageEmoticonData(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.alt = in.readString();
        this.id = in.readString();
        this.packageId = in.readString();
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1950751410")) {
            return (Integer) surgeon.surgeon$dispatch("-1950751410", new Object[]{this});
        }
        // Returns 0 because only strings and ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1498684099")) {
            surgeon.surgeon$dispatch("-1498684099", new Object[]{this, dest, flags});
            return;
        }
        // Written in the same six-field order the Parcel constructor reads.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.alt);
        dest.writeString(id);
        dest.writeString(packageId);
    }
}
