/*
 * Picks a loader by the type named in the instance's loader config, or the client type when there
 * is no config. It runs the loader on the calling thread or on one lazily created worker thread,
 * and in the async case delivers on the main thread. A missing loader or a thrown exception
 * becomes an UltronError for onDataLoadFailed. A success goes through the type's parser, or is
 * wrapped as it is, then through onDataParseFinished before onDataLoadFinished. Once destroyed,
 * load and the posted deliveries do nothing.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronError;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the loads of one page instance: the loader registered for the config's type gets the raw
 * answer (the client loader hands on the protocol the request carries), the parser of that type
 * (or the raw answer itself) gives the protocol, and the listener hears the result.
 */
public class DataLoadManager {
    public static final String TYPE_CLIENT = "dataLoaderTypeClient";

    private final UltronInstance mInstance;
    private final Map<String, IDataLoader> mLoaders = new HashMap<>();
    private final Map<String, IDataLoaderParser> mParsers = new HashMap<>();
    private final Map<String, IComponentDataProcessor> mProcessors = new HashMap<>();
    private ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDestroyed;

    public DataLoadManager(UltronInstance instance) {
        this.mInstance = instance;
        // The client loader fetches nothing: it returns the protocol the request already carries,
        // which is null when the builder set neither componentData nor container.
        mLoaders.put(TYPE_CLIENT, new IDataLoader() {
            @Override
            public JSONObject load(DataLoadRequest request) {
                return request.getComponentData();
            }
        });
    }

    public void registerDataLoader(String key, IDataLoader loader) {
        mLoaders.put(key, loader);
    }

    public void registerDataParser(String key, IDataLoaderParser parser) {
        mParsers.put(key, parser);
    }

    public void registerDataProcessor(String key, IComponentDataProcessor processor) {
        mProcessors.put(key, processor);
    }

    public Map<String, IComponentDataProcessor> getDataProcessors() {
        return mProcessors;
    }

    /**
     * Runs on the caller's thread, and the listener callbacks happen before this returns; once
     * destroyed it returns without calling the listener.
     */
    public void load(DataLoadRequest request, DataLoaderListener listener) {
        if (mDestroyed) {
            return;
        }
        String type = loaderType();
        deliver(request, listener, type, fetch(type, request));
    }

    /** Loads on a worker thread and reports on the main thread. */
    public void loadAsync(final DataLoadRequest request, final DataLoaderListener listener) {
        if (mExecutor == null) {
            // A single-thread executor runs queued loads one at a time, in the order they were
            // submitted.
            mExecutor = Executors.newSingleThreadExecutor();
        }
        // Read on the calling thread, so a config change after this call does not affect this
        // queued load.
        final String type = loaderType();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Object loaded = fetch(type, request);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a load that finishes
                        // after destroy is dropped.
                        if (!mDestroyed) {
                            deliver(request, listener, type, loaded);
                        }
                    }
                });
            }
        });
    }

    private String loaderType() {
        DataLoaderConfig config = mInstance.getDataLoaderConfig();
        return config == null ? TYPE_CLIENT : config.getDataLoaderType();
    }

    /** Runs the loader of the type: its answer, or the UltronError that stopped it. */
    private Object fetch(String type, DataLoadRequest request) {
        IDataLoader loader = mLoaders.get(type);
        if (loader == null) {
            return new UltronError("NO_DATA_LOADER", "no data loader for " + type);
        }
        try {
            return loader.load(request);
        } catch (Exception e) {
            // Any exception, an UltronError thrown by the loader included, is reported with the
            // code DATA_LOAD_ERROR and the exception's message.
            return new UltronError("DATA_LOAD_ERROR", e.getMessage());
        }
    }

    private void deliver(DataLoadRequest request, DataLoaderListener listener, String type, Object loaded) {
        if (loaded instanceof UltronError) {
            listener.onDataLoadFailed(new DataLoadResult(request, null), (UltronError) loaded);
            return;
        }
        JSONObject response = (JSONObject) loaded;
        IDataLoaderParser parser = mParsers.get(type);
        // Without a parser for the type, the raw answer itself is treated as the page protocol.
        DataParseResult parseResult = parser != null ? parser.parse(request, response) : new DataParseResult(response);
        parseResult = listener.onDataParseFinished(parseResult);
        listener.onDataLoadFinished(new DataLoadResult(request, parseResult));
    }

    public void destroy() {
        mDestroyed = true;
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
    }
}
