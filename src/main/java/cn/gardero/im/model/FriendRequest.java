/*
 * Holds one friend request as six public fields and carries it across Android Parcels.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so both must change together. Each method other
 * than the constructors first asks InstrumentAPI whether the static ISurgeon hook claims its
 * string key. If it does, the call and its arguments go to surgeon$dispatch and the local body is
 * skipped.
 */
package cn.gardero.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class FriendRequest implements Parcelable {
    /**
     * Read afresh at the start of each dispatching method; when InstrumentAPI reports no support
     * for a key, the plain body below runs.
     */
    private static transient ISurgeon $surgeonFlag;
    public int direction;
    public String target;
    public String reason;
    public int status;
    public int readStatus;
    public long timestamp;

    public FriendRequest() {
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1650706508")) {
            return (Integer) surgeon.surgeon$dispatch("-1650706508", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1637346199")) {
            surgeon.surgeon$dispatch("1637346199", new Object[]{this, dest, flags});
            return;
        }
        // This order is the wire format: an int, two strings, two ints, then a long. A reader that
        // skips or reorders a field shifts every later value.
        dest.writeInt(this.direction);
        dest.writeString(this.target);
        dest.writeString(this.reason);
        dest.writeInt(this.status);
        dest.writeInt(this.readStatus);
        dest.writeLong(this.timestamp);
    }

    /**
     * Mirrors writeToParcel field by field, and null strings come back as null because Parcel
     * writes and reads a null String as such.
     */
    protected FriendRequest(Parcel in) {
        this.direction = in.readInt();
        this.target = in.readString();
        this.reason = in.readString();
        this.status = in.readInt();
        this.readStatus = in.readInt();
        this.timestamp = in.readLong();
    }

    /**
     * Android looks up this public static field to rebuild instances; newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Creator<FriendRequest> CREATOR = new Creator<FriendRequest>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public FriendRequest createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1137347914")) {
                return (FriendRequest) surgeon.surgeon$dispatch("-1137347914", new Object[]{this, source});
            }
            return new FriendRequest(source);
        }

        @Override
        public FriendRequest[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1473175935")) {
                return (FriendRequest[]) surgeon.surgeon$dispatch("-1473175935", new Object[]{this, size});
            }
            return new FriendRequest[size];
        }
    };
}
