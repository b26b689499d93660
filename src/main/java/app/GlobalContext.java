/*
 * Keeps one process-wide holder for the Android Application and a key-value storage object. Both
 * are set through setters and read back through getters, and getContext and getKeyValueStorage
 * simply forward to those getters. Each method that reads $surgeonFlag first asks
 * InstrumentAPI.support whether the flag handles that method's key. If it does, the method returns
 * or does whatever surgeon$dispatch does and skips its own body. Callers must call setApplication
 * before getContext returns anything but null.
 */
package app;

import android.app.Application;
import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

public class GlobalContext {
    /**
     * When InstrumentAPI.support accepts this flag for a method's key, that method's local body is
     * bypassed.
     */
    private transient static ISurgeon $surgeonFlag;
    /**
     * Created eagerly and not final, so the lazy branch in getInstance only runs if this field is
     * set to null.
     */
    public static GlobalContext instance = new GlobalContext();

    public static GlobalContext getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-631860883")) {
            return (GlobalContext) iSurgeon.surgeon$dispatch("-631860883", new Object[0]);
        } else if (instance == null) {
            synchronized (GlobalContext.class) {
                // The second check runs inside the class lock, so two callers racing past the
                // first check create only one replacement.
                if (instance == null) {
                    instance = new GlobalContext();
                }
            }
        }
        return instance;
    }

    /**
     * Null until setApplication runs; a later call overwrites it.
     */
    private Application application;

    private IKeyValueStorage storage;


    private GlobalContext() {
    }

    public Application getApplication() {
        ISurgeon iSurgeon = $surgeonFlag;
        return (InstrumentAPI.support(iSurgeon, "568918676") ? (Application) iSurgeon.surgeon$dispatch("568918676", new Object[]{this}) : this.application);
    }

    /** The application as a Context; null until setApplication has been called. */
    public Context getContext() {
        return getApplication();
    }

    /** The same storage as getStorage. */
    public IKeyValueStorage getKeyValueStorage() {
        return getStorage();
    }

    /**
     * getKeyValueStorage still routes through this deprecated getter, so both return the same
     * reference.
     */
    @Deprecated
    public IKeyValueStorage getStorage() {
        ISurgeon iSurgeon = $surgeonFlag;
        return (InstrumentAPI.support(iSurgeon, "-1885884547") ? (IKeyValueStorage) iSurgeon.surgeon$dispatch("-1885884547", new Object[]{this}) : this.storage);
    }

    public void setApplication(Application application) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1297186864")) {
            iSurgeon.surgeon$dispatch("1297186864", new Object[]{this, application});
            return;
        }
        this.application = application;
    }

    /**
     * A plain overwrite with no check; passing null clears the stored storage.
     */
    @Deprecated
    public void setStorage(IKeyValueStorage iKeyValueStorage) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "432879691")) {
            iSurgeon.surgeon$dispatch("432879691", new Object[]{this, iKeyValueStorage});
            return;
        }
        this.storage = iKeyValueStorage;
    }
}
