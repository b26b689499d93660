/*
 * Records who recalled a message and an integer recall type as two JSON-mapped fields. Value
 * equality, hashing, copying and Android parceling all work on exactly these two fields.
 * writeToParcel writes operator and then recallType, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. Each non-constructor method first lets the static
 * hook take the call and return its dispatch result.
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

@Keep
public class RecallInfo implements Cloneable, Parcelable {
    /**
     * Static hook consulted before each method body; when InstrumentAPI.support accepts the
     * method's id, the dispatch result is used instead.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 撤回操作人
     */
    @JSONField(name = "operator")
    public String operator;

    /**
     * 撤回类型
     */
    @JSONField(name = "recallType")
    public int recallType;


    @SuppressWarnings("all")
    @Override
    public boolean equals(Object obj) {
        if (InstrumentAPI.support($surgeonFlag, "62030871")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("62030871", new Object[]{this, obj});
        }

        if (this == obj) {
            return true;
        }
        // Comparing classes means a subclass instance never equals a plain RecallInfo.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RecallInfo that = (RecallInfo) obj;
        // Both operator and recallType must match; recallType is passed boxed to
        // ObjectsUtil.equals.
        return ObjectsUtil.equals(this.operator, that.operator)
            && ObjectsUtil.equals(this.recallType, that.recallType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-1153082457")) {
            $surgeonFlag.surgeon$dispatch("-1153082457", new Object[]{this, dest, flags});
            return;
        }

        // The string comes first, then the int. RecallInfo(Parcel) reads them in this order.
        dest.writeString(this.operator);
        dest.writeInt(this.recallType);
    }

    @SuppressWarnings("all")
    protected RecallInfo(Parcel in) {
        this.operator = in.readString();
        this.recallType = in.readInt();
    }

    @NonNull
    @Override
    @SuppressWarnings("all")
    public RecallInfo clone() {
        if (InstrumentAPI.support($surgeonFlag, "1788814169")) {
            return (RecallInfo) $surgeonFlag.surgeon$dispatch("1788814169", new Object[]{this});
        }

        // A plain field copy is enough here, because both fields are immutable values.
        RecallInfo info = new RecallInfo();
        info.operator = this.operator;
        info.recallType = this.recallType;
        return info;
    }

    @Override
    @SuppressWarnings("all")
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-265132636")) {
            return (int) $surgeonFlag.surgeon$dispatch("-265132636", new Object[]{this});
        }

        return 0;
    }

    public RecallInfo() {
    }

    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "1985971662")) {
            return (int) $surgeonFlag.surgeon$dispatch("1985971662", new Object[]{this});
        }

        // Hashes the same two fields that equals compares, so equal instances hash alike.
        return ObjectsUtil.hash(operator, recallType);
    }

    /**
     * Android rebuilds RecallInfo instances from a Parcel through this creator, which delegates to
     * the protected constructor.
     */
    public static final Creator<RecallInfo> CREATOR = new Creator<RecallInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @SuppressWarnings("all")
        @Override
        public RecallInfo createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "1651602101")) {
                return (RecallInfo) $surgeonFlag.surgeon$dispatch("1651602101", new Object[]{this, source});
            }

            return new RecallInfo(source);
        }

        @SuppressWarnings("all")
        @Override
        public RecallInfo[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "-1925271968")) {
                return (RecallInfo[]) $surgeonFlag.surgeon$dispatch("-1925271968", new Object[]{this, size});
            }

            return new RecallInfo[size];
        }
    };
}
