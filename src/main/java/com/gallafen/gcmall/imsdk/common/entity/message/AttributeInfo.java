/*
 * Holds the list of attributes attached to a message, in a form that fastjson can map by the
 * JSONField names and that Android can pass as a Parcelable. AttributeInfo owns a list of nested
 * MessageAttribute values. In parcel form that list is written and read as a typed list, and each
 * element writes and reads its five fields in one fixed order. Equality and hashing go by value
 * all the way down, so two infos are equal when their lists hold equal attributes in the same
 * order. Every method first offers its call to the static ISurgeon hook and runs its own body only
 * when the hook does not support that method's id.
 */
package com.gallafen.gcmall.imsdk.common.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public class AttributeInfo implements Parcelable {

  /**
   * One attribute, made of its carrier's appUid, id, name, creation time and icon. Every string
   * field except appUid starts as an empty string; appUid starts as null.
   */
  @Keep
  public static class MessageAttribute implements Cloneable, Parcelable {

    // 属性携带方的AppUid
    @JSONField(name = "appUid")
    public String appUid;

    // 属性Id
    @JSONField(name = "attributeId")
    public String attributeId = "";

    // 属性名称
    @JSONField(name = "attributeName")
    public String attributeName = "";

    // 属性创建时间
    @JSONField(name = "createTime")
    public long createTime;

    // 属性icon
    @JSONField(name = "attributeIcon")
    public String attitudeIcon = "";

    public MessageAttribute() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, name, appUid,
     * createTime, icon), which differs from the declaration order. Changing one side without the
     * other would put values into the wrong fields.
     */
    protected MessageAttribute(Parcel in) {
      attributeId = in.readString();
      attributeName = in.readString();
      appUid = in.readString();
      createTime = in.readLong();
      attitudeIcon = in.readString();
    }

    /**
     * Parcelable factory, also used by AttributeInfo's createTypedArrayList to rebuild each list
     * element.
     */
    public static final Creator<MessageAttribute> CREATOR = new Creator<MessageAttribute>() {
      private static transient ISurgeon $surgeonFlag;

      @Override
      public MessageAttribute createFromParcel(Parcel in) {
          ISurgeon surgeon = $surgeonFlag;
          if (InstrumentAPI.support(surgeon, "-318802987")) {
              Object[] objArr = {this, in};
              return (MessageAttribute) surgeon.surgeon$dispatch("-318802987", objArr);
          }
        return new MessageAttribute(in);
      }

      @Override
      public MessageAttribute[] newArray(int size) {
          ISurgeon surgeon = $surgeonFlag;
          if (InstrumentAPI.support(surgeon, "1779414158")) {
              Object[] objArr = {this, Integer.valueOf(size)};
              return (MessageAttribute[]) surgeon.surgeon$dispatch("1779414158", objArr);
          }
        return new MessageAttribute[size];
      }
    };

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2008907954")) {
            Object[] objArr = {this, o};
            return ((Boolean) surgeon.surgeon$dispatch("-2008907954", objArr)).booleanValue();
        }
      if (this == o) {
        return true;
      }
      // Uses getClass rather than instanceof, so a subclass instance never equals a plain
      // MessageAttribute.
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      MessageAttribute attribute = (MessageAttribute) o;
      // All five fields must match. For example, two attributes with the same id but createTime
      // 1000 and 2000 are unequal. Objects.equals treats two null strings as equal.
      if (createTime != attribute.createTime ||
          !Objects.equals(attributeId, attribute.attributeId)) {
        return false;
      }
      if (!Objects.equals(attributeName, attribute.attributeName)) {
        return false;
      }
      if (!Objects.equals(appUid, attribute.appUid)) {
        return false;
      }
      return Objects.equals(attitudeIcon, attribute.attitudeIcon);
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2125428773")) {
            Object[] objArr = {this};
            return ((Integer) surgeon.surgeon$dispatch("-2125428773", objArr)).intValue();
        }
      return 0;
    }

    @Override
    @NonNull
    public AttributeInfo.MessageAttribute clone() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-84124551")) {
            Object[] objArr = {this};
            return (MessageAttribute) surgeon.surgeon$dispatch("-84124551", objArr);
        }
      // Builds a new object field by field instead of calling super.clone. The strings are shared,
      // which is harmless because String is immutable. A new field must also be copied here, or
      // the clone keeps its default value.
      MessageAttribute clone = new MessageAttribute();
      clone.appUid = appUid;
      clone.attitudeIcon = attitudeIcon;
      clone.attributeId = attributeId;
      clone.attributeName = attributeName;
      clone.createTime = createTime;
      return clone;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "472043269")) {
            Object[] objArr = {this};
            return ((Integer) surgeon.surgeon$dispatch("472043269", objArr)).intValue();
        }
      // Hashes the same five fields that equals compares, which keeps the equals/hashCode
      // contract; createTime is boxed to Long for Objects.hash.
      return Objects.hash(attributeId, attributeName, appUid, createTime, attitudeIcon);
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1034928225")) {
            Object[] objArr = {this};
            return (String) surgeon.surgeon$dispatch("-1034928225", objArr);
        }
      return "MessageAttribute{" +
          "attributeId='" + attributeId + '\'' +
          ", attributeName='" + attributeName + '\'' +
          ", appUid='" + appUid + '\'' +
          ", createTime=" + createTime +
          ", attitudeIcon='" + attitudeIcon + '\'' +
          '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1699155536")) {
            Object[] objArr = {this, dest, Integer.valueOf(flags)};
            surgeon.surgeon$dispatch("1699155536", objArr);
            return;
        }
      // This write order is the parcel format, and the Parcel constructor reads the fields back in
      // the same sequence.
      dest.writeString(attributeId);
      dest.writeString(attributeName);
      dest.writeString(appUid);
      dest.writeLong(createTime);
      dest.writeString(attitudeIcon);
    }

    // Hot-patch hook; calls are dispatched to it when it supports the method id
    private static transient ISurgeon $surgeonFlag;
  }

  /**
   * Starts empty rather than null. A parcel that carried a null list still restores it as null,
   * because writeTypedList marks null and createTypedArrayList returns null for that mark.
   */
  @JSONField(name = "attributes")
  public List<MessageAttribute> attributes = new ArrayList<>();

  @Override
  public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1174421315")) {
            Object[] objArr = {this, o};
            return ((Boolean) surgeon.surgeon$dispatch("1174421315", objArr)).booleanValue();
        }
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AttributeInfo that = (AttributeInfo) o;
    // List equality goes element by element in order using MessageAttribute.equals, so the same
    // attributes in a different order are unequal.
    return Objects.equals(attributes, that.attributes);
  }

  public AttributeInfo() {
  }

  protected AttributeInfo(Parcel in) {
    // Replaces the default empty list with one rebuilt through MessageAttribute.CREATOR, one
    // element for each entry that writeTypedList wrote.
    attributes = in.createTypedArrayList(MessageAttribute.CREATOR);
  }

  public static final Creator<AttributeInfo> CREATOR = new Creator<AttributeInfo>() {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public AttributeInfo createFromParcel(Parcel in) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1005315843")) {
            Object[] objArr = {this, in};
            return (AttributeInfo) surgeon.surgeon$dispatch("-1005315843", objArr);
        }
      return new AttributeInfo(in);
    }

    @Override
    public AttributeInfo[] newArray(int size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1187403494")) {
            Object[] objArr = {this, Integer.valueOf(size)};
            return (AttributeInfo[]) surgeon.surgeon$dispatch("-1187403494", objArr);
        }
      return new AttributeInfo[size];
    }
  };

  @Override
  public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1017901872")) {
            Object[] objArr = {this};
            return ((Integer) surgeon.surgeon$dispatch("-1017901872", objArr)).intValue();
        }
      return 0;
  }

  @Override
  public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1291773702")) {
            Object[] objArr = {this};
            return ((Integer) surgeon.surgeon$dispatch("-1291773702", objArr)).intValue();
        }
      // Delegates to the list's hashCode, which combines the element hashes in order, matching
      // equals.
      return Objects.hash(attributes);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1641640443")) {
            Object[] objArr = {this, dest, Integer.valueOf(flags)};
            surgeon.surgeon$dispatch("1641640443", objArr);
            return;
        }
    // Writes the element count, then each attribute through its own writeToParcel.
    dest.writeTypedList(attributes);
  }

  // Hot-patch hook; calls are dispatched to it when it supports the method id
  private static transient ISurgeon $surgeonFlag;
}
