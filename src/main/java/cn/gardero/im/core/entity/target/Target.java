/*
 * Names a message target by an integer type and a string id. Fastjson maps both fields by their
 * names, and Android Parcel carries them as an int followed by a string. Equality and hashing use
 * both fields, so two Targets with the same type and id are interchangeable as map keys.
 */
package cn.gardero.im.core.entity.target;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

@Keep
public class Target implements Cloneable, Parcelable {

    @JSONField(name = "targetId")
    private String targetId;

    @JSONField(name = "targetType")
    private int targetType;

    public Target() {
    }

    public Target(int targetType, String targetId) {
        this.targetId = targetId;
        this.targetType = targetType;
    }

    /**
     * Reads in the same order that writeToParcel writes, type first and then id; changing the
     * order on one side alone would misread both fields.
     */
    protected Target(Parcel in) {
        targetType = in.readInt();
        targetId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(targetType);
        parcel.writeString(targetId);
    }

    /**
     * Android looks up this static CREATOR field to rebuild Targets and Target arrays from a
     * Parcel.
     */
    public static final Creator<Target> CREATOR = new Creator<Target>() {
        @Override
        public Target createFromParcel(Parcel in) {
            return new Target(in);
        }

        @Override
        public Target[] newArray(int size) {
            return new Target[size];
        }
    };

    public static Target obtain(int targetType, String targetId) {
        return new Target(targetType, targetId);
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    @NonNull
    @Override
    public Target clone() {
        // Builds a new Target from both fields instead of calling super.clone, so no
        // CloneNotSupportedException needs handling.
        return new Target(targetType, targetId);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Target target = (Target) o;
        // Equal only when the types match and the ids are equal; two null ids count as equal.
        return targetType == target.targetType &&
                Objects.equals(targetId, target.targetId);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int hashCode() {
        return Objects.hash(targetId, targetType);
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }
}
