/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

public class GetSdkVersion {
    public String mVersion;
}
