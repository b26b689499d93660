/*
 * Holds a version as three integer parts plus an optional fourth dot part (extra) and an optional
 * text after the first hyphen (suffix). Values come from the constructors or from parse. compareTo
 * orders by x, y and z numerically, then by extra without regard to case, and ignores suffix. The
 * fields can be changed through setters, so a value used as a sorted key should not be changed
 * afterwards. Every method first hands the call to the ISurgeon in $surgeonFlag when InstrumentAPI
 * reports support for that method's id; the constructors have no such check.
 */
package cn.gardero.im.common.util;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

public class VersionInfo implements Comparable<VersionInfo> {
  private static transient ISurgeon $surgeonFlag;

  /**
   * The first three dot-separated numbers; parse sets any missing one to 0.
   */
  private int x;
  private int y;
  private int z;

  /**
   * extra is the fourth dot part kept as text, or null; suffix is everything after the first
   * hyphen, or null.
   */
  private String extra;
  private String suffix;

  public VersionInfo(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public static VersionInfo parse(String versionName) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1591073037")) {
      return (VersionInfo) surgeon.surgeon$dispatch("1591073037", new Object[]{versionName});
    }
    // A null name is not an error: it parses as 0.0.0 with no extra or suffix.
    if (versionName == null) {
      return new VersionInfo(0, 0, 0);
    }
    // Limit 2 splits only at the first hyphen, so "1.2.3-beta-1" gives core "1.2.3" and suffix
    // "beta-1".
    String[] versionSplit = versionName.split("-", 2);
    if (versionSplit.length > 0) {
      String core = versionSplit[0];
      String suffix = versionSplit.length > 1 ? versionSplit[1] : null;
      try {
        // Example: "2.10.3.rc1" gives x 2, y 10, z 3 and extra "rc1"; any dot parts after the
        // fourth are dropped.
        String[] coreSplit = core.split("\\.");
        // A part that is not a number, or an empty core whose single empty part fails parseInt,
        // ends in IllegalArgumentException rather than NumberFormatException.
        int x = coreSplit.length > 0 ? Integer.parseInt(coreSplit[0]) : 0;
        int y = coreSplit.length > 1 ? Integer.parseInt(coreSplit[1]) : 0;
        int z = coreSplit.length > 2 ? Integer.parseInt(coreSplit[2]) : 0;
        String extra = coreSplit.length > 3 ? coreSplit[3] : null;
        return new VersionInfo(x, y, z, extra, suffix);
      } catch (Exception e) {
        throw new IllegalArgumentException("text cannot be parse into version");
      }
    } else {
      return new VersionInfo(0, 0, 0);
    }
  }

  @Override
  public int compareTo(@NonNull VersionInfo other) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1942364465")) {
      return (int) surgeon.surgeon$dispatch("-1942364465", new Object[]{this, other});
    }
    if (x != other.x) {
      // The difference gives the order; for example, 1.10.0 against 1.9.5 returns 10 - 9 = 1, so
      // 1.10.0 is greater.
      return x - other.x;
    }
    if (y != other.y) {
      return y - other.y;
    }
    if (z != other.z) {
      return z - other.z;
    }
    if (this.extra != null && other.extra != null) {
      return Objects.compare(this.extra, other.extra, String.CASE_INSENSITIVE_ORDER);
    } else {
      return this.extra == null ? (other.extra == null ? 0 : -1) : 1;
    }
  }

  /**
   * parse uses this constructor; the three-argument one leaves extra and suffix null.
   */
  public VersionInfo(int x, int y, int z, String extra, String suffix) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.extra = extra;
    this.suffix = suffix;
  }

  public String getExtra() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-29428891")) {
      return (String) surgeon.surgeon$dispatch("-29428891", new Object[]{this});
    }
    return extra;
  }

  public String getSuffix() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1641745838")) {
      return (String) surgeon.surgeon$dispatch("-1641745838", new Object[]{this});
    }
    return suffix;
  }

  public int getX() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1066233818")) {
      return (int) surgeon.surgeon$dispatch("-1066233818", new Object[]{this});
    }
    return x;
  }

  public int getY() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1066204027")) {
      return (int) surgeon.surgeon$dispatch("-1066204027", new Object[]{this});
    }
    return y;
  }

  public int getZ() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1066174236")) {
      return (int) surgeon.surgeon$dispatch("-1066174236", new Object[]{this});
    }
    return z;
  }

  public void setExtra(String extra) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1579071921")) {
      surgeon.surgeon$dispatch("1579071921", new Object[]{this, extra});
      return;
    }
    this.extra = extra;
  }

  public void setSuffix(String suffix) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-749605428")) {
      surgeon.surgeon$dispatch("-749605428", new Object[]{this, suffix});
      return;
    }
    this.suffix = suffix;
  }

  public void setX(int x) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "745407396")) {
      surgeon.surgeon$dispatch("745407396", new Object[]{this, x});
      return;
    }
    this.x = x;
  }

  public void setY(int y) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "746330917")) {
      surgeon.surgeon$dispatch("746330917", new Object[]{this, y});
      return;
    }
    this.y = y;
  }

  public void setZ(int z) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "747254438")) {
      surgeon.surgeon$dispatch("747254438", new Object[]{this, z});
      return;
    }
    this.z = z;
  }

  @Override
  public String toString() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1758114185")) {
      return (String) surgeon.surgeon$dispatch("-1758114185", new Object[]{this});
    }
    StringBuilder sb = new StringBuilder();
    // Example: x 1, y 2, z 3, extra "b" and suffix "rc" print VersionInfo{1.2.3.b-rc}; a null
    // extra or suffix adds nothing.
    sb.append("VersionInfo{")
        .append(x).append(".")
        .append(y).append(".")
        .append(z).append(extra != null ? "." + extra : "")
        .append(suffix != null ? "-" + suffix : "")
        .append('}');
    return sb.toString();
  }
}
