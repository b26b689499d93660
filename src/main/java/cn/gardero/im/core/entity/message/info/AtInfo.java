/*
 * Carries a message's mention data as two JSON-mapped fields: a flag for mentioning everyone and a
 * list of user ids. equals, hashCode, clone and the Parcel write/read pair all work on exactly
 * these two fields, so a new field has to be added to each of them together. writeToParcel writes
 * a byte and then a string list, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Each method other than the constructors first asks the static hook
 * whether to hand the call off and return its dispatch result instead.
 */
package cn.gardero.im.core.entity.message.info;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.gardero.im.util.ObjectsUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AtInfo implements Cloneable, Parcelable {
    /**
     * Static hook checked at the top of each method. When InstrumentAPI.support accepts the
     * method's id, surgeon$dispatch runs in place of the body and its result is returned.
     */
    private static transient ISurgeon $surgeonFlag;

    @JSONField(name = "isAtAll")
    public boolean isAtAll = false;

    @JSONField(name = "atUidList")
    public List<String> atUidList = new ArrayList<>();

    @SuppressWarnings("all")
    @Override
    public boolean equals(Object obj) {
        if (InstrumentAPI.support($surgeonFlag, "1990319029")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("1990319029", new Object[]{this, obj});
        }

        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass is never
        // equal to a plain AtInfo.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AtInfo atInfo = (AtInfo) obj;
        return this.isAtAll == atInfo.isAtAll && ObjectsUtil.equals(this.atUidList, atInfo.atUidList);
    }

    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "159242604")) {
            return (int) $surgeonFlag.surgeon$dispatch("159242604", new Object[]{this});
        }

        // Hashes the same two fields that equals compares, so equal objects always give equal
        // hashes.
        return ObjectsUtil.hash(isAtAll, atUidList);
    }

    @Override
    @SuppressWarnings("all")
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-1612943336")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1612943336", new Object[]{this});
        }

        return "AtInfo{"
            + "isAtAll=" + isAtAll
            + ", atUidList=" + atUidList
            + '}';
    }

    @Override
    @SuppressWarnings("all")
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "931806018")) {
            return (int) $surgeonFlag.surgeon$dispatch("931806018", new Object[]{this});
        }

        return 0;
    }

    @Override
    @SuppressWarnings("all")
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-537152055")) {
            $surgeonFlag.surgeon$dispatch("-537152055", new Object[]{this, dest, flags});
            return;
        }

        // The boolean goes out as one byte, 1 or 0. The Parcel constructor must read this byte
        // first, then the list.
        dest.writeByte((byte) (this.isAtAll ? 1 : 0));
        dest.writeStringList(this.atUidList);
    }

    @NonNull
    @Override
    @SuppressWarnings("all")
    public AtInfo clone() {
        if (InstrumentAPI.support($surgeonFlag, "-230563943")) {
            return (AtInfo) $surgeonFlag.surgeon$dispatch("-230563943", new Object[]{this});
        }

        // The ids are copied into a new ArrayList, so adding to or removing from the clone's list
        // leaves the source untouched; the id strings themselves are shared. If atUidList has been
        // set to null, this copy throws NullPointerException.
        AtInfo info = new AtInfo();
        info.isAtAll = this.isAtAll;
        info.atUidList = new ArrayList<>(this.atUidList);
        return info;
    }

    public AtInfo() {
    }

    @SuppressWarnings("all")
    protected AtInfo(Parcel in) {
        // Any nonzero byte reads back as true. Reads must keep the order used by writeToParcel.
        this.isAtAll = in.readByte() != 0;
        // Replaces the default empty list with a newly created one, which is null if a null list
        // was written.
        this.atUidList = in.createStringArrayList();
    }

    /**
     * Android rebuilds AtInfo instances from a Parcel through this creator. It keeps its own hook
     * field, separate from the outer class's.
     */
    public static final Creator<AtInfo> CREATOR = new Creator<AtInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @SuppressWarnings("all")
        @Override
        public AtInfo createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "-194300683")) {
                return (AtInfo) $surgeonFlag.surgeon$dispatch("-194300683", new Object[]{this, source});
            }

            return new AtInfo(source);
        }

        @SuppressWarnings("all")
        @Override
        public AtInfo[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "803283100")) {
                return (AtInfo[]) $surgeonFlag.surgeon$dispatch("803283100", new Object[]{this, size});
            }

            return new AtInfo[size];
        }
    };
}
