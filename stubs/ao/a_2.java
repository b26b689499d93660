// Stand-in for the Phenix image library (com.taobao.phenix): turns an asset name, a file path or a resource id
// into a URL that Phenix loads (asset://, file://, res://).
package ao;

public class a_2 {
    public static String p(String assetName) {
        return "asset:///" + assetName;
    }

    public static String q(String filePath) {
        return filePath != null && filePath.startsWith("file://") ? filePath : "file://" + filePath;
    }

    public static String r(int resId) {
        return "res://" + resId;
    }
}
