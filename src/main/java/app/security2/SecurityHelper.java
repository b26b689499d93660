/*
 * Static facade over the security SDK's shared instance for extra data, the umid token, settings
 * and static-key encryption. Every public method first asks InstrumentAPI whether the hook in
 * $surgeonFlag handles its own dispatch id and, if so, returns the hook's result cast to the
 * expected type instead of running its body. Settings, encryption and decryption take their key
 * from getAppSecret, which chooses one of two fixed strings by whether EnvironmentChecker reports
 * a debug build.
 */
package app.security2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.security.DiablobaseSecurity;
import com.r2.diablo.base.security.DiablobaseSecuritySettings;
import com.r2.diablo.base.security.SecurityUMIDInitListenerExt;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import environment.EnvironmentChecker;

public class SecurityHelper {
    // Instrumentation hook; calls it supports are dispatched through it
    private static transient ISurgeon $surgeonFlag;

    private static Boolean initialized = false;

    private static SecurityGuardManager securityGuard = null;

    public static String getExtraData(String key) {
        ISurgeon surgeon = $surgeonFlag;
        // The hook check runs on every call and, when it passes, the hook receives the key in a
        // one-element argument array; the SDK lookup below is reached only when the hook declines.
        if (InstrumentAPI.support(surgeon, "1936687091")) {
            return (String) surgeon.surgeon$dispatch("1936687091", new Object[]{key});
        }
        return DiablobaseSecurity.getInstance().GetExtraData(key);
    }


    public static String getAppSecret() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1943209502")) {
            return (String) surgeon.surgeon$dispatch("1943209502", new Object[0]);
        }
        // Encryption, decryption and buildSettings all call this, so in a given build type they
        // share the same key.
        if(EnvironmentChecker.isDebug()) {
            return "APPSECRETDebug";
        }else{
            return "APPSECRET";
        }

    }


    public static DiablobaseSecuritySettings buildSettings(SecurityUMIDInitListenerExt umidInit){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1164169681")) {
            return (DiablobaseSecuritySettings) surgeon.surgeon$dispatch("-1164169681", new Object[]{umidInit});
        }
        // Uses getAppSecret as the static key, enables umid collection and passes the caller's
        // listener through unchanged.
        DiablobaseSecuritySettings settings = new DiablobaseSecuritySettings.Builder()
                .setStaticKey(getAppSecret())
                // 收集umid
               .setUmid(true)
                // umid初始化监听
                .setUmidInitListenerExt(umidInit)
                .build();
        return settings;
    }
    public static String getUmidToken2(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "186225609")) {
            return (String) surgeon.surgeon$dispatch("186225609", new Object[0]);
        }
        // 获取umidToken
        return DiablobaseSecurity.getInstance().getUmidToken();
    }

      public static String staticDecrypt(String cipherText){
         ISurgeon surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "-1285874555")) {
             return (String) surgeon.surgeon$dispatch("-1285874555", new Object[]{cipherText});
         }
         // Decrypts with getAppSecret as key, so it pairs with staticEncrypt under the same build
         // type.
         return DiablobaseSecurity.getInstance().staticSafeDecrypt(getAppSecret(),cipherText);

    }
    public static String staticEncrypt(String cipherText){
         ISurgeon surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "676041565")) {
             return (String) surgeon.surgeon$dispatch("676041565", new Object[]{cipherText});
         }
         // Encrypts its argument with the same getAppSecret key that staticDecrypt uses.
         return DiablobaseSecurity.getInstance().staticSafeEncrypt(getAppSecret(),cipherText);

    }

    public static String encryptWithKey(String secret,String input){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "492347795")) {
            return (String) surgeon.surgeon$dispatch("492347795", new Object[]{secret, input});
        }
        // Same SDK call as staticEncrypt, but the caller supplies the key instead of getAppSecret.
        return DiablobaseSecurity.getInstance().staticSafeEncrypt(secret,input);
    }
}
