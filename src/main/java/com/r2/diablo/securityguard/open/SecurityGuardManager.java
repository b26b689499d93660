/*
 * Provides one process-wide SecurityGuardManager that hands out a fixed set of security components
 * by class. Each getInstance overload funnels into the three-argument form, which creates the
 * singleton under a class lock and, while SecurityGuardRuntime reports itself uninitialized, asks
 * it to initialize with the given context, app key and library directory. getComponent then maps a
 * requested class to one of seven component objects built when the singleton was constructed.
 */
package com.r2.diablo.securityguard.open;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.securityguard.internal.signature.SecurityGuardRuntime;
import com.r2.diablo.securityguard.open.dynamicdataencrypt.DynamicDataEncryptComponent;
import com.r2.diablo.securityguard.open.dynamicdatastore.DynamicDataStoreComponent;
import com.r2.diablo.securityguard.open.safeToken.SafeTokenComponent;
import com.r2.diablo.securityguard.open.securesignature.SecureSignatureComponent;
import com.r2.diablo.securityguard.open.staticdataencrypt.StaticDataEncryptComponent;
import com.r2.diablo.securityguard.open.staticdatastore.StaticDataStoreComponent;
import com.r2.diablo.securityguard.open.unifiedsecurity.UnifiedSecurityComponent;

import java.io.File;

/**
 * Unified entry point for the security guard components.
 *
 * <pre>{@code
 *   // (1) init at app startup
 *   SecurityGuardManager.getInstance(context, appKey);
 *
 *   // (2) obtain components
 *   StaticDataEncryptComponent enc =
 *       SecurityGuardManager.getInstance(context).getComponent(
 *           StaticDataEncryptComponent.class);
 *
 *   SecureSignatureComponent sig =
 *       SecurityGuardManager.getInstance(context).getComponent(
 *           SecureSignatureComponent.class);
 * }</pre>
 *
 * Supports {@link UnifiedSecurityComponent},
 * {@link StaticDataStoreComponent}, {@link StaticDataEncryptComponent},
 * {@link DynamicDataEncryptComponent}, {@link DynamicDataStoreComponent},
 * {@link SecureSignatureComponent} and {@link SafeTokenComponent}.
 */
public class SecurityGuardManager {

    // ---- factory ---------------------------------------------------------

    public static SecurityGuardManager getInstance(Context context, String appKey, File localSoDir)
            throws SecException {
        // As in the other methods, a supported patch id reroutes the call wholesale, skipping the
        // lock and runtime init below.
        if (InstrumentAPI.support($surgeonFlag, "-1511827358")) {
            return (SecurityGuardManager) $surgeonFlag.surgeon$dispatch("-1511827358", new Object[]{context, appKey, localSoDir});
        }

        // A null context is only logged with code 101; execution continues and the null is still
        // passed to runtime initialization.
        if (context == null) {
            android.util.Log.e("SG ERROR", "getInstance null context code=" + SecException.ERROR_NULL_CONTEXT);
        }
        // Holding the class lock makes creation and the initialized check-then-initialize a single
        // step, so concurrent first calls cannot build two managers or start two runtime inits.
        synchronized (SecurityGuardManager.class) {
            if (sInstance == null) {
                sInstance = new SecurityGuardManager();
            }
            // Trigger implicit runtime init if not yet done.
            if (!SecurityGuardRuntime.getInstance().isInitialized()) {
                // A failed init is logged and swallowed, leaving the runtime uninitialized, so the
                // next getInstance call tries again with whatever arguments it brings.
                try {
                    SecurityGuardRuntime.getInstance().initialize(context, appKey, localSoDir);
                } catch (Throwable t) {
                    android.util.Log.e("SG ERROR",
                            "implicit init failed: " + t.getMessage());
                }
            }
            return sInstance;
        }
    }

    public static SecurityGuardManager getInstance(Context context, String appKey) throws SecException {
        if (InstrumentAPI.support($surgeonFlag, "1599877163")) {
            return (SecurityGuardManager) $surgeonFlag.surgeon$dispatch("1599877163", new Object[]{context, appKey});
        }

        // Delegates with a null library directory, so a runtime init triggered here gets no local
        // library location.
        return getInstance(context, appKey, null);
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (InstrumentAPI.support($surgeonFlag, "-244268703")) {
            return (SecurityGuardManager) $surgeonFlag.surgeon$dispatch("-244268703", new Object[]{context});
        }

        // Delegates with a null app key and directory; if the runtime is still uninitialized, it
        // is asked to initialize with those nulls.
        return getInstance(context, null, null);
    }

    // ---- component access ------------------------------------------------

    /**
     * Returns the component instance for the given class.
     *
     * @param clazz component class
     * @throws SecException when the class is null or not supported
     */
    public <T> T getComponent(Class<T> clazz) throws SecException {
        if (InstrumentAPI.support($surgeonFlag, "494236755")) {
            return (T) $surgeonFlag.surgeon$dispatch("494236755", new Object[]{this, clazz});
        }

        // Both failures in this method use error code 112, with the message telling a null class
        // apart from an unsupported one.
        if (clazz == null) {
            throw new SecException("null component class", 112);
        }
        // Matching is by exact class identity, so a subclass of a component class is reported as
        // unsupported; repeated calls return the same object.
        if (clazz == UnifiedSecurityComponent.class) {
            return clazz.cast(unified);
        }
        if (clazz == StaticDataStoreComponent.class) {
            return clazz.cast(staticStore);
        }
        if (clazz == StaticDataEncryptComponent.class) {
            return clazz.cast(staticEnc);
        }
        if (clazz == DynamicDataEncryptComponent.class) {
            return clazz.cast(dynEnc);
        }
        if (clazz == DynamicDataStoreComponent.class) {
            return clazz.cast(dynStore);
        }
        if (clazz == SecureSignatureComponent.class) {
            return clazz.cast(signature);
        }
        if (clazz == SafeTokenComponent.class) {
            return clazz.cast(safeToken);
        }
        throw new SecException("unsupported component: " + clazz.getName(), 112);
    }

    // ---- internals -------------------------------------------------------

    /** Returns the context held by the runtime. */
    public static Context getContext() {
        if (InstrumentAPI.support($surgeonFlag, "1487245508")) {
            return (Context) $surgeonFlag.surgeon$dispatch("1487245508", new Object[0]);
        }

        // Does not touch sInstance; the value comes from SecurityGuardRuntime alone.
        return SecurityGuardRuntime.getInstance().getContext();
    }

    private SecurityGuardManager() {
    }

    /**
     * All seven components are created eagerly with the manager, and since only one manager is
     * ever built, each component class has one shared instance.
     */
    private final UnifiedSecurityComponent unified = new UnifiedSecurityComponent();
    private final StaticDataStoreComponent staticStore = new StaticDataStoreComponent();
    private final StaticDataEncryptComponent staticEnc = new StaticDataEncryptComponent();
    private final DynamicDataEncryptComponent dynEnc = new DynamicDataEncryptComponent();
    private final DynamicDataStoreComponent dynStore = new DynamicDataStoreComponent();
    private final SecureSignatureComponent signature = new SecureSignatureComponent();
    private final SafeTokenComponent safeToken = new SafeTokenComponent();

    /**
     * Written once, under the class lock, on the first getInstance call.
     */
    private static volatile SecurityGuardManager sInstance;

    private static transient ISurgeon $surgeonFlag;
}
