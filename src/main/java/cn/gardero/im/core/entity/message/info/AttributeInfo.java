/*
 * Wraps a list of message attributes, each carrying an id, a name, a creator uid, a creation time
 * and an icon, for fastjson mapping and Android parceling. The outer class applies equality,
 * hashing, copying and parceling to its list, and the nested class supplies the per-item versions.
 * clone copies item by item through MessageAttribute.clone, and the parcel path writes a typed
 * list that MessageAttribute.CREATOR reads back. Each non-constructor method first checks its own
 * class's static hook and, when the hook accepts, returns its dispatch result instead of running
 * the body.
 */
package cn.gardero.im.core.entity.message.info;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.gardero.im.util.ObjectsUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 消息体附带属性类
 * cn.gardero.im.core.entity.message.info
 */
@Keep
public class AttributeInfo implements Cloneable, Parcelable {

    /**
     * Hook consulted only by the outer class's methods; the nested class and each creator keep
     * separate hook fields.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Starts as an empty list, so a new instance can be appended to at once, as clone does with
     * its copy.
     */
    @JSONField(name = "attributes")
    public List<MessageAttribute> attributes = new ArrayList<>();

    public AttributeInfo() {
    }

    @Override
    @SuppressWarnings("all")
    public boolean equals(Object obj) {
        if (InstrumentAPI.support($surgeonFlag, "1780265194")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("1780265194", new Object[]{this, obj});
        }

        if (this == obj) {
            return true;
        }
        // Comparing classes means a subclass instance never equals a plain AttributeInfo.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AttributeInfo info = (AttributeInfo) obj;
        // Equality depends on the attribute list alone, since the outer class has no other fields.
        return ObjectsUtil.equals(attributes, info.attributes);
    }

    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "-882132831")) {
            return (int) $surgeonFlag.surgeon$dispatch("-882132831", new Object[]{this});
        }

        // Hashes the same list that equals compares, keeping equal instances on equal hashes.
        return ObjectsUtil.hash(attributes);
    }

    @NonNull
    @Override
    @SuppressWarnings("all")
    public AttributeInfo clone() {
        if (InstrumentAPI.support($surgeonFlag, "-882681753")) {
            return (AttributeInfo) $surgeonFlag.surgeon$dispatch("-882681753", new Object[]{this});
        }

        // Deep copy: each item gets its own MessageAttribute through clone, and the copies land in
        // the new instance's initial list. Changing an attribute on the clone therefore leaves the
        // source unchanged. A null list, or a null element in it, makes this throw
        // NullPointerException.
        AttributeInfo attributeInfo = new AttributeInfo();
        for (MessageAttribute item : attributes) {
            attributeInfo.attributes.add(item.clone());
        }
        return attributeInfo;
    }

    @SuppressWarnings("all")
    protected AttributeInfo(Parcel in) {
        // Builds each element with MessageAttribute.CREATOR, mirroring the writeTypedList call in
        // writeToParcel.
        this.attributes = in.createTypedArrayList(MessageAttribute.CREATOR);
    }

    @Override
    @SuppressWarnings("all")
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "190059895")) {
            return (int) $surgeonFlag.surgeon$dispatch("190059895", new Object[]{this});
        }

        return 0;
    }

    @Override
    @SuppressWarnings("all")
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-468390860")) {
            $surgeonFlag.surgeon$dispatch("-468390860", new Object[]{this, dest, flags});
            return;
        }

        // writeTypedList writes the item count, then each item through its own writeToParcel, so
        // the field order is defined in MessageAttribute.
        dest.writeTypedList(this.attributes);
    }

    /**
     * Android rebuilds AttributeInfo instances from a Parcel through this creator, which delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<AttributeInfo> CREATOR = new Creator<AttributeInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        @SuppressWarnings("all")
        public AttributeInfo createFromParcel(Parcel in) {
            if (InstrumentAPI.support($surgeonFlag, "1116172171")) {
                return (AttributeInfo) $surgeonFlag.surgeon$dispatch("1116172171", new Object[]{this, in});
            }

            return new AttributeInfo(in);
        }

        @Override
        @SuppressWarnings("all")
        public AttributeInfo[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "1953759354")) {
                return (AttributeInfo[]) $surgeonFlag.surgeon$dispatch("1953759354", new Object[]{this, size});
            }

            return new AttributeInfo[size];
        }
    };

    /**
     * 消息附属的属性
     */
    @Keep
    public static class MessageAttribute implements Cloneable, Parcelable {
        /**
         * Hook used by the nested class's own methods, independent of the outer class's hook.
         */
        private static transient ISurgeon $surgeonFlag;

        /**
         * 属性 ID
         */
        @JSONField(name = "attributeId")
        public String attributeId = "";

        /**
         * 属性名称
         */
        @JSONField(name = "attributeName")
        public String attributeName = "";

        /**
         * 属性创建者 AppUid
         */
        @JSONField(name = "appUid")
        public String appUid;

        /**
         * 创建时间
         */
        @JSONField(name = "createTime")
        public long createTime;

        /**
         * 属性 icon
         */
        @JSONField(name = "attributeIcon")
        public String attitudeIcon = "";

        /**
         * The no-arg constructor leaves attributeId, attributeName and attitudeIcon as empty
         * strings, appUid null and createTime 0.
         */
        public MessageAttribute() {
        }

        /**
         * Marked for API 19 and up because it calls java.util.Objects. All five fields must match.
         * A null field equals only another null, so two parcelled copies that both read null still
         * compare equal.
         */
        @Override
        @SuppressWarnings("all")
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public boolean equals(Object obj) {
            if (InstrumentAPI.support($surgeonFlag, "1067495559")) {
                return (boolean) $surgeonFlag.surgeon$dispatch("1067495559", new Object[]{this, obj});
            }

            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            MessageAttribute that = (MessageAttribute) obj;
            return createTime == that.createTime
                && java.util.Objects.equals(this.attributeId, that.attributeId)
                && java.util.Objects.equals(this.attributeName, that.attributeName)
                && java.util.Objects.equals(this.appUid, that.appUid)
                && java.util.Objects.equals(this.attitudeIcon, that.attitudeIcon);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        @SuppressWarnings("all")
        public int hashCode() {
            if (InstrumentAPI.support($surgeonFlag, "2073334334")) {
                return (int) $surgeonFlag.surgeon$dispatch("2073334334", new Object[]{this});
            }

            // Hashes the same five fields that equals compares, with createTime boxed to a Long
            // for Objects.hash.
            return java.util.Objects.hash(attributeId, attributeName, appUid, createTime, attitudeIcon);
        }

        @Override
        @SuppressWarnings("all")
        public String toString() {
            if (InstrumentAPI.support($surgeonFlag, "-155699834")) {
                return (String) $surgeonFlag.surgeon$dispatch("-155699834", new Object[]{this});
            }

            // Gives output such as MessageAttribute{attributeId='1', attributeName='n',
            // appUid='null', createTime=0, attitudeIcon=''} for a newly made instance with
            // attributeId and attributeName set.
            return "MessageAttribute{"
                + "attributeId='" + attributeId + '\''
                + ", attributeName='" + attributeName + '\''
                + ", appUid='" + appUid + '\''
                + ", createTime=" + createTime
                + ", attitudeIcon='" + attitudeIcon + '\''
                + '}';
        }

        @Override
        @SuppressWarnings("all")
        public int describeContents() {
            if (InstrumentAPI.support($surgeonFlag, "59507220")) {
                return (int) $surgeonFlag.surgeon$dispatch("59507220", new Object[]{this});
            }

            return 0;
        }

        @Override
        @SuppressWarnings("all")
        public void writeToParcel(Parcel dest, int flags) {
            if (InstrumentAPI.support($surgeonFlag, "-1968558793")) {
                $surgeonFlag.surgeon$dispatch("-1968558793", new Object[]{this, dest, flags});
                return;
            }

            // The write order is id, name, uid, time, icon. The Parcel constructor reads in this
            // same order, and any mismatch would shift every later field into the wrong slot.
            dest.writeString(this.attributeId);
            dest.writeString(this.attributeName);
            dest.writeString(this.appUid);
            dest.writeLong(this.createTime);
            dest.writeString(this.attitudeIcon);
        }

        @NonNull
        @Override
        @SuppressWarnings("all")
        public MessageAttribute clone() {
            if (InstrumentAPI.support($surgeonFlag, "1589004121")) {
                return (MessageAttribute) $surgeonFlag.surgeon$dispatch("1589004121", new Object[]{this});
            }

            // Copies field by field. Strings are immutable and createTime is a primitive, so the
            // copy shares nothing that can change.
            MessageAttribute attribute = new MessageAttribute();
            attribute.appUid = this.appUid;
            attribute.attitudeIcon = this.attitudeIcon;
            attribute.attributeId = this.attributeId;
            attribute.attributeName = this.attributeName;
            attribute.createTime = this.createTime;
            return attribute;
        }

        @SuppressWarnings("all")
        protected MessageAttribute(Parcel in) {
            // readString returns null where a null was written, so after a round trip these
            // strings can be null even though the no-arg constructor starts them as empty strings.
            this.attributeId = in.readString();
            this.attributeName = in.readString();
            this.appUid = in.readString();
            this.createTime = in.readLong();
            this.attitudeIcon = in.readString();
        }

        /**
         * Used by AttributeInfo's Parcel constructor to rebuild each list element, and by Android
         * for single items.
         */
        public static final Creator<MessageAttribute> CREATOR = new Creator<MessageAttribute>() {
            private static transient ISurgeon $surgeonFlag;

            @SuppressWarnings("all")
            @Override
            public MessageAttribute createFromParcel(Parcel source) {
                if (InstrumentAPI.support($surgeonFlag, "1189679285")) {
                    return (MessageAttribute) $surgeonFlag.surgeon$dispatch("1189679285", new Object[]{this, source});
                }

                return new MessageAttribute(source);
            }

            @SuppressWarnings("all")
            @Override
            public MessageAttribute[] newArray(int size) {
                if (InstrumentAPI.support($surgeonFlag, "333179840")) {
                    return (MessageAttribute[]) $surgeonFlag.surgeon$dispatch("333179840", new Object[]{this, size});
                }

                return new MessageAttribute[size];
            }
        };
    }
}
