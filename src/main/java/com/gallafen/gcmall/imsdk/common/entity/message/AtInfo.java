/*
 * Wraps one optional MessageStructContent so it can be passed between Android components as a
 * Parcelable and copied with clone. Each method first asks InstrumentAPI whether the static
 * ISurgeon hook supports its id string. If it does, the method packs this and its arguments into
 * an Object array, returns the hook's result and skips its own body. The parcel carries only the
 * wrapped content: writeToParcel writes it and the Parcel constructor reads it back.
 */
package com.gallafen.gcmall.imsdk.common.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructContent;

@Keep
public class AtInfo implements Cloneable, Parcelable {

  private MessageStructContent messageStructContent;

  public AtInfo() {
  }

  /**
   * Reads the content with MessageStructContent's own class loader so its class can be resolved;
   * it mirrors writeToParcel, which writes the same single value, possibly null.
   */
  protected AtInfo(Parcel in) {
    messageStructContent = in.readParcelable(MessageStructContent.class.getClassLoader());
  }

  /**
   * Rebuilds instances from a parcel; the Parcelable contract requires this public static field
   * named CREATOR.
   */
  public static final Creator<AtInfo> CREATOR = new Creator<AtInfo>() {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public AtInfo createFromParcel(Parcel in) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2032196117")) {
            Object[] objArr = {this, in};
            return (AtInfo) surgeon.surgeon$dispatch("2032196117", objArr);
        }
      return new AtInfo(in);
    }

    @Override
    public AtInfo[] newArray(int size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1785909610")) {
            Object[] objArr = {this, Integer.valueOf(size)};
            return (AtInfo[]) surgeon.surgeon$dispatch("1785909610", objArr);
        }
      return new AtInfo[size];
    }
  };

  @Override
  public AtInfo clone() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "-559597895")) {
          Object[] objArr = {this};
          return (AtInfo) surgeon.surgeon$dispatch("-559597895", objArr);
      }
    try {
        // Shallow copy: the clone shares the same MessageStructContent reference, so a change made
        // to that object through one is visible through the other.
        return (AtInfo) super.clone();
    } catch (CloneNotSupportedException e) {
        // Cannot happen, because the class implements Cloneable.
        throw new AssertionError();
    }
  }

  @Override
  public int describeContents() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1117840905")) {
          Object[] objArr = {this};
          return ((Integer) surgeon.surgeon$dispatch("1117840905", objArr)).intValue();
      }
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  @Nullable
  public MessageStructContent getMessageStructContent() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1482969586")) {
          Object[] objArr = {this};
          return (MessageStructContent) surgeon.surgeon$dispatch("1482969586", objArr);
      }
    return messageStructContent;
  }

  public void setMessageStructContent(MessageStructContent messageStructContent) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1225132886")) {
          Object[] objArr = {this, messageStructContent};
          surgeon.surgeon$dispatch("1225132886", objArr);
          return;
      }
    this.messageStructContent = messageStructContent;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "1362432482")) {
          Object[] objArr = {this, dest, Integer.valueOf(flags)};
          surgeon.surgeon$dispatch("1362432482", objArr);
          return;
      }
    dest.writeParcelable(messageStructContent, flags);
  }

  // Hot-patch hook; calls are dispatched to it when it supports the method id
  private static transient ISurgeon $surgeonFlag;
}
