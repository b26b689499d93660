/*
 * Tracks a module's loading through three states and drives loading either synchronously through
 * loadModule or asynchronously by posting a message to a handler supplied with setModuleHandler.
 * Each load call moves the state from not-loaded to loading only once, so repeated calls while
 * loading do nothing. The notifyOnLoad methods then set the resulting state and tell every
 * registered listener, passing the module info and the oldest cached operation. Each method first
 * consults the static $surgeonFlag hook: when InstrumentAPI.support accepts that method's key,
 * surgeon$dispatch runs instead and the body is skipped.
 */
package com.r2.diablo.arch.component.msgbroker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.Logger2;
import com.r2.diablo.arch.componnent.gundamx.core.operation.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsModuleEntry implements IModuleEntry {

    /**
     * Static hook consulted at the top of each method; its key check decides whether the method's
     * own body runs.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Values kept in mLoadState. Not-loaded is the start state and the state restored after an
     * error. Loading is set before any load attempt. Loaded is set only through setLoadState,
     * which notifyOnLoadFinish calls.
     */
    public static final int LOAD_STATE_NOT_LOAD = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_LOADED = 2;
    /**
     * Volatile so a state written on one thread is seen by isLoaded and getLoadState on another.
     */
    volatile int mLoadState = LOAD_STATE_NOT_LOAD;
    protected ModuleInfo mModuleInfo;
    /**
     * destroy skips the onDestroy call while this is still null.
     */
    protected ModuleApplication mApplication = null;
    protected Context mBaseContext;
    protected String mApplicationID;
    private Handler mModuleHandler;
    /**
     * Listeners are told by the notifyOnLoad methods in the order they sit in this list.
     */
    private ArrayList<ILoadModuleListener> mListeners = new ArrayList<>();
    /**
     * Synchronized list; only its first element is read here, as the operation handed to
     * listeners.
     */
    private List<Operation> mOperationCache = Collections.synchronizedList(new ArrayList<Operation>());

    AbsModuleEntry() {}

    /**
     * Gives the oldest cached operation, or null when the cache is empty, so listeners must accept
     * a null operation.
     */
    private Operation getFirstCacheOperation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "792132519")) {
            return (Operation) surgeon.surgeon$dispatch("792132519", new Object[]{this});
        }
        if (mOperationCache.size() > 0) {
            return mOperationCache.get(0);
        }
        return null;
    }

    @Override
    public void destroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "418271001")) {
            surgeon.surgeon$dispatch("418271001", new Object[]{this});
            return;
        }
        // Only forwards to the module application; load state and listeners are left untouched.
        if (mApplication != null) {
            mApplication.onDestroy();
        }

    }

    @Override
    public void loadModuleAsyn() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "250407006")) {
            surgeon.surgeon$dispatch("250407006", new Object[]{this});
            return;
        }
        // Without a handler the call does nothing and the state stays not-loaded, so a later call
        // made after setModuleHandler can still start loading.
        if (mModuleHandler != null) {
            Logger2.debug("ModuleLoader", "load module asyn");
            if (isNotLoad()) {
                // Marking loading before posting makes a second call, made before the handler
                // acts, skip posting a duplicate. The message carries what 1001 and the module
                // info for the handler.
                setLoadState(LOAD_STATE_LOADING);
                Message msg = Message.obtain();
                msg.what = 1001;
                msg.obj = mModuleInfo;
                mModuleHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean loadModuleSyn() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2052569249")) {
            return (Boolean) surgeon.surgeon$dispatch("2052569249", new Object[]{this});
        }
        Logger2.debug("ModuleLoader", "load module syn");
        // Starts from the current state: a loaded module returns true, and one still loading
        // returns false without waiting.
        boolean loadOK = isLoaded();
        if (isNotLoad()) {
            // Only a not-loaded module gets a load attempt, and its result is whatever loadModule
            // returns. The state is not set to loaded here; notifyOnLoadFinish does that. With the
            // base loadModule the result is false.
            setLoadState(LOAD_STATE_LOADING);
            loadOK = loadModule();
        }
        return loadOK;
    }

    public void notifyOnLoadError() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1234688761")) {
            surgeon.surgeon$dispatch("1234688761", new Object[]{this});
            return;
        }
        // Resetting to not-loaded lets a later loadModuleAsyn or loadModuleSyn try again.
        setLoadState(LOAD_STATE_NOT_LOAD);
        for (ILoadModuleListener l: mListeners) {
            l.onLoadError(mModuleInfo, getFirstCacheOperation());
        }

    }

    public void notifyOnLoadFinish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-116226826")) {
            surgeon.surgeon$dispatch("-116226826", new Object[]{this});
            return;
        }
        // Loaded is set before listeners run, so a listener calling isLoaded already sees true.
        setLoadState(LOAD_STATE_LOADED);
        for (ILoadModuleListener l: mListeners) {
            l.onLoadFinish(mModuleInfo, getFirstCacheOperation());
        }
    }

    public void notifyOnLoadStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1155371615")) {
            surgeon.surgeon$dispatch("1155371615", new Object[]{this});
            return;
        }
        // Sets loading even if a load method already did, so a direct call also stops a further
        // load from starting.
        setLoadState(LOAD_STATE_LOADING);
        for (ILoadModuleListener l: mListeners) {
            l.onLoadStart(mModuleInfo, getFirstCacheOperation());
        }
    }

    /**
     * Base version does no work and reports failure; subclasses override it to perform the load.
     */
    protected  boolean loadModule() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49907881")) {
            return (Boolean) surgeon.surgeon$dispatch("49907881", new Object[]{this});
        }
        return false;
    }


    /**
     * The path getters return null here; subclasses override them to give real locations.
     */
    @Override
    public String getModuleDataPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1760834846")) {
            return (String) surgeon.surgeon$dispatch("1760834846", new Object[]{this});
        }
        return null;
    }

    @Override
    public ModuleInfo getModuleInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1523431457")) {
            return (ModuleInfo) surgeon.surgeon$dispatch("-1523431457", new Object[]{this});
        }
        return mModuleInfo;
    }

    @Override
    public String getModuleRootPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2099813974")) {
            return (String) surgeon.surgeon$dispatch("2099813974", new Object[]{this});
        }
        return null;
    }

    @Override
    public String getModuleSoPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1961687344")) {
            return (String) surgeon.surgeon$dispatch("-1961687344", new Object[]{this});
        }
        return null;
    }

    @Override
    public int getLoadState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-722164843")) {
            return (Integer) surgeon.surgeon$dispatch("-722164843", new Object[]{this});
        }
        return mLoadState;
    }

    @Override
    public boolean isLoaded() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "343318828")) {
            return (Boolean) surgeon.surgeon$dispatch("343318828", new Object[]{this});
        }
        return mLoadState == LOAD_STATE_LOADED;
    }

    @Override
    public void setApplicationID(String appID) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1760612312")) {
            surgeon.surgeon$dispatch("1760612312", new Object[]{this, appID});
            return;
        }
        mApplicationID = appID;
    }

    @Override
    public void setBaseContext(Context baseContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1342481837")) {
            surgeon.surgeon$dispatch("1342481837", new Object[]{this, baseContext});
            return;
        }
        mBaseContext = baseContext;
    }

    /**
     * No range check: any int is stored as given, though only the three constants are compared
     * against.
     */
    public void setLoadState(int state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1551280661")) {
            surgeon.surgeon$dispatch("1551280661", new Object[]{this, state});
            return;
        }
        mLoadState = state;
    }

    /**
     * Must be set before loadModuleAsyn can post anything.
     */
    public void setModuleHandler(Handler handler) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-975073397")) {
            surgeon.surgeon$dispatch("-975073397", new Object[]{this, handler});
            return;
        }
        mModuleHandler = handler;
    }

    @Override
    public void setModuleInfo(ModuleInfo mi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "559752597")) {
            surgeon.surgeon$dispatch("559752597", new Object[]{this, mi});
            return;
        }
        mModuleInfo = mi;
    }

}
