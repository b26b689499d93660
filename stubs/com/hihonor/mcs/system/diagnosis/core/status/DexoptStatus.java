// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the compile (dexopt) state
// of one package, as the service returns it.
package com.hihonor.mcs.system.diagnosis.core.status;

import android.os.Parcel;
import android.os.Parcelable;

public class DexoptStatus implements Parcelable {
    private final String packageName;
    private final String compilerFilter;

    public DexoptStatus(String packageName, String compilerFilter) {
        this.packageName = packageName;
        this.compilerFilter = compilerFilter;
    }

    public String getPackageName() { return packageName; }
    public String getCompilerFilter() { return compilerFilter; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(compilerFilter);
    }

    public static final Creator<DexoptStatus> CREATOR = new Creator<DexoptStatus>() {
        @Override
        public DexoptStatus createFromParcel(Parcel in) {
            return new DexoptStatus(in.readString(), in.readString());
        }

        @Override
        public DexoptStatus[] newArray(int size) {
            return new DexoptStatus[size];
        }
    };
}
