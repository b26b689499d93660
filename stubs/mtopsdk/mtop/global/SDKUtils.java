// Stand-in for the MTOP SDK (mtopsdk): server-corrected time (no offset is known here).
package mtopsdk.mtop.global;

public class SDKUtils {
    public static long getCorrectionTime() {
        return getCorrectionTimeMillis() / 1000;
    }

    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }
}
