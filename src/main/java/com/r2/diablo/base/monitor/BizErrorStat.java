/*
 * Builds one CloudGameApi record per call, describing an Android, H5 or Flutter failure, and
 * passes it with the application context to b_2.a().c. Each method first offers the call to the
 * ISurgeon held in $surgeonFlag and returns early if that surgeon supports the method's id.
 * Otherwise it fills bizType, aggregationType, the payload, the calling thread and the app version
 * from DiablobaseApp options. The tag/code/message methods use CONTENT aggregation and all others
 * use STACK. Every path reads context and version from DiablobaseApp.getInstance(), so that
 * instance must already be set up.
 */
package com.r2.diablo.base.monitor;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.b_2;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;

import errormodule.CloudGameApi;

public class BizErrorStat {
    /**
     * Instrumentation hook checked at the top of every method; when InstrumentAPI.support accepts
     * it for a method's id, the arguments go to surgeon$dispatch and the normal body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    public static final String BIZ_FLUTTER = "flutter";
    public static final String BIZ_H5 = "h5";

    public static final String ERROR = "error";
    public static final String EXCEPTION = "exception";

    /**
     * Sends the Throwable object itself in api.throwable under JY_ANDROID_ERROR, whereas
     * statBizError flattens it to text first.
     */
    public static void statAndroidError(Throwable throwable) {
        // Reading the field once into a local means the support check and the dispatch use the
        // same instance even if the field changes in between.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12932340")) {
            surgeon.surgeon$dispatch("12932340", new Object[]{throwable});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi api = new CloudGameApi();
        api.bizType = "JY_ANDROID_ERROR";
        api.aggregationType = AggregationType.STACK;
        api.throwable = throwable;
        // This is the caller's thread, so a Throwable caught on one thread and reported from
        // another is tagged with the reporting thread.
        api.thread = Thread.currentThread();
        api.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, api);
    }

    /**
     * Same bizType and STACK aggregation as statAndroidError, but only the log string is carried
     * in message and no throwable is set.
     */
    public static void statAndroidErrorLog(String log) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1070233263")) {
            surgeon.surgeon$dispatch("1070233263", new Object[]{log});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi cloudGameApi = new CloudGameApi();
        cloudGameApi.aggregationType = AggregationType.STACK;
        cloudGameApi.bizType = "JY_ANDROID_ERROR";
        cloudGameApi.message = log;
        cloudGameApi.thread = Thread.currentThread();
        cloudGameApi.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, cloudGameApi);
    }

    /**
     * Converts the throwable with Log.getStackTraceString, so message holds the full trace text,
     * including chained causes, under JY_BIZ_ERROR.
     */
    public static void statBizError(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-291850672")) {
            surgeon.surgeon$dispatch("-291850672", new Object[]{throwable});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi api = new CloudGameApi();
        api.aggregationType = AggregationType.STACK;
        api.bizType = "JY_BIZ_ERROR";
        api.message = Log.getStackTraceString(throwable);
        api.thread = Thread.currentThread();
        api.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, api);
    }

    /**
     * Mirrors statAndroidError field for field, differing only in the DIABLOBASE_ANDROID_ERROR
     * bizType.
     */
    public static void statDiablobaseError(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "783439027")) {
            surgeon.surgeon$dispatch("783439027", new Object[]{throwable});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi cloudGameApi = new CloudGameApi();
        cloudGameApi.aggregationType = AggregationType.STACK;
        cloudGameApi.bizType = "DIABLOBASE_ANDROID_ERROR";
        cloudGameApi.throwable = throwable;
        cloudGameApi.thread = Thread.currentThread();
        cloudGameApi.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, cloudGameApi);
    }

    /**
     * Message-only counterpart of statDiablobaseError: same bizType and STACK aggregation, with
     * the string in message and no throwable.
     */
    public static void statDiablboaseErrorLog(String log) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1223750424")) {
            surgeon.surgeon$dispatch("-1223750424", new Object[]{log});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi cloudGameApi = new CloudGameApi();
        cloudGameApi.aggregationType = AggregationType.STACK;
        cloudGameApi.bizType = "DIABLOBASE_ANDROID_ERROR";
        cloudGameApi.message = log;
        cloudGameApi.thread = Thread.currentThread();
        cloudGameApi.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, cloudGameApi);
    }

    /**
     * Takes caller-supplied tag, code and message as they are, with no throwable or stack, and
     * uses CONTENT rather than STACK aggregation under JY_H5_JS_ERROR.
     */
    public static void statH5JSError(String tag, String code, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-8284868")) {
            surgeon.surgeon$dispatch("-8284868", new Object[]{tag, code, msg});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi api = new CloudGameApi();
        api.aggregationType = AggregationType.CONTENT;
        api.bizType = "JY_H5_JS_ERROR";
        api.tag = tag;
        api.code = code;
        api.message = msg;
        api.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        api.thread = Thread.currentThread();
        b_2.a().c(context, api);
    }

    /**
     * Same text flattening as statBizError, filed under JY_H5_CONTAINER instead.
     */
    public static void statH5ContainerError(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "921522639")) {
            surgeon.surgeon$dispatch("921522639", new Object[]{throwable});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi api = new CloudGameApi();
        api.aggregationType = AggregationType.STACK;
        api.bizType = "JY_H5_CONTAINER";
        api.message = Log.getStackTraceString(throwable);
        api.thread = Thread.currentThread();
        api.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, api);
    }

    /**
     * Sets the same fields as statFlutterException; the two differ only in bizType, FLUTTER_ERROR
     * here versus FLUTTER_EXCEPTION there.
     */
    public static void statFlutterError(String tag, String code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "478043564")) {
            surgeon.surgeon$dispatch("478043564", new Object[]{tag, code, message});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi api = new CloudGameApi();
        api.aggregationType = AggregationType.CONTENT;
        api.bizType = "FLUTTER_ERROR";
        api.tag = tag;
        api.code = code;
        api.message = message;
        api.thread = Thread.currentThread();
        api.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, api);
    }

    public static void statFlutterException(String tag, String code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15601861")) {
            surgeon.surgeon$dispatch("15601861", new Object[]{tag, code, message});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi api = new CloudGameApi();
        api.aggregationType = AggregationType.CONTENT;
        api.bizType = "FLUTTER_EXCEPTION";
        api.tag = tag;
        api.code = code;
        api.message = message;
        api.appVersion = DiablobaseApp.getInstance().getOptions().getAppVersion();
        api.thread = Thread.currentThread();
        b_2.a().c(context, api);
    }
}
