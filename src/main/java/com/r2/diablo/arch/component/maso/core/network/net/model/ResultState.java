/*
 * Parcelable state carrying a code and a message; isSuccess accepts the same codes 2000000,
 * 2000001 and 200 as Result's checks.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

@ModelRef
public class ResultState implements Parcelable {

  public int code;
  public String msg;

  public ResultState() {
  }

  /**
   * Reads in the same order writeToParcel writes, code then msg; changing one order without the
   * other would mix up the values.
   */
  private ResultState(Parcel parcel) {
    code = parcel.readInt();
    msg = parcel.readString();
  }


  /**
   * Android uses this to rebuild instances from a Parcel through the private constructor.
   */
  public static final Creator<ResultState> CREATOR = new Creator<ResultState>() {
    public ResultState createFromParcel(Parcel source) {
      return new ResultState(source);
    }

    public ResultState[] newArray(int size) {
      return new ResultState[size];
    }
  };

  public boolean isSuccess() {
    boolean result = false;
    switch (code) {
      case 2000000: //服务器返回统一格式状态码
      case 2000001:
      case 200:
        result = true;
        break;
      default:
        break;
    }
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(code);
    dest.writeString(msg);
  }
}
