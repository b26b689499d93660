/*
 * Decides whether an installed package is signed by an expected certificate by hashing each of its
 * signatures and comparing the result with a reference string.
 */
package app.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import app.util.Hashing;
import app.util.Logger3;

public class SignatureChecker {

    private final static String logTag = "";

    /**
     * Returns true on the first signature whose Hashing.b digest equals origin; a null array, a
     * null origin or no match gives false.
     */
    private static boolean verifySignature(Signature[] sigs, String origin) {
        if (sigs == null || origin == null) {
            return false;
        }

        for (Signature sig : sigs) {
            if (origin.equals(Hashing.b(sig.toByteArray()))) {
                Logger3.a(logTag, "check pass");

                return true;
            }
        }

        return false;
    }

    /**
     * 检测包签名
     */
    public static boolean checkPackageSignature(Context c, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        PackageInfo pi;
        try {
            PackageManager pm = c.getPackageManager();
            pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as failing the check rather than throwing.
            return false;
        }

        return verifySignature(pi.signatures, "");
    }

}
