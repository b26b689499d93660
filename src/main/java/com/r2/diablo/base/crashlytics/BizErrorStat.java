/*
 * Each public method turns one error into a CloudGameApi record and hands it, with the application
 * context, to b_2.a().c. Before building anything, each method asks InstrumentAPI whether
 * $surgeonFlag accepts that method's fixed key; if it does, the method forwards its arguments
 * there and returns. Records built from a Throwable or a raw Android log use STACK aggregation,
 * while the Flutter and H5 JS reports use CONTENT aggregation and also fill code and message.
 * Every path calls DiablobaseApp.getInstance() and its options, so these must be non-null when any
 * method runs.
 */
package com.r2.diablo.base.crashlytics;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.b_2;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;

import bizerror.CloudGameApi;

/**
 * desc: 业务异常上报
 */
public class BizErrorStat {

    // Hot-patch hook, looked up by name by the Surgeon framework.
    private static transient ISurgeon $surgeonFlag;

    public static final String BIZ_H5 = "h5";

    public static final String BIZ_FLUTTER = "flutter";

    public static final String ERROR = "error";

    public static final String EXCEPTION = "exception";


    public static void statH5ContainerError(Throwable throwable) {
        // This check comes before the context lookup, so a forwarded call skips the whole body and
        // no record is built or passed on.
        if (InstrumentAPI.support($surgeonFlag, "-1355559888")) {
            $surgeonFlag.surgeon$dispatch("-1355559888", new Object[]{throwable});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi errorParam = new CloudGameApi();
        errorParam.aggregationType = AggregationType.STACK;
        errorParam.type = "JY_H5_CONTAINER";
        // Log.getStackTraceString renders the throwable and its cause chain as text, and returns
        // an empty string for a null throwable, so detail is never null here.
        String stackTrace = Log.getStackTraceString(throwable);
        errorParam.detail = stackTrace;
        // The thread recorded is the caller's thread, which is not necessarily the thread where
        // the throwable was raised.
        errorParam.thread = Thread.currentThread();
        errorParam.version = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, errorParam);
    }

    public static void statFlutterError(String bizCode, String errorLevel, String stack) {
        if (InstrumentAPI.support($surgeonFlag, "489630443")) {
            $surgeonFlag.surgeon$dispatch("489630443", new Object[]{bizCode, errorLevel, stack});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi errorParam = new CloudGameApi();
        // CONTENT aggregation groups reports by their fields rather than by a stack, so the
        // caller's bizCode and errorLevel are what tell Flutter errors apart.
        errorParam.aggregationType = AggregationType.CONTENT;
        errorParam.type = "FLUTTER_ERROR";
        errorParam.code = bizCode;
        // The error level goes into message, and the stack string is passed through unchanged as
        // detail.
        errorParam.message = errorLevel;
        errorParam.detail = stack;
        errorParam.thread = Thread.currentThread();
        errorParam.version = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, errorParam);
    }

    public static void statFlutterException(String bizCode, String errorLevel, String stack) {
        if (InstrumentAPI.support($surgeonFlag, "1978148484")) {
            $surgeonFlag.surgeon$dispatch("1978148484", new Object[]{bizCode, errorLevel, stack});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi errorParam = new CloudGameApi();
        errorParam.aggregationType = AggregationType.CONTENT;
        // This method differs from statFlutterError only in this type value; setting version
        // before thread has no effect on the result.
        errorParam.type = "FLUTTER_EXCEPTION";
        errorParam.code = bizCode;
        errorParam.message = errorLevel;
        errorParam.detail = stack;
        errorParam.version = DiablobaseApp.getInstance().getOptions().getAppVersion();
        errorParam.thread = Thread.currentThread();
        b_2.a().c(context, errorParam);
    }

    public static void statH5JSError(String bizCode, String errorMsg, String stack) {
        if (InstrumentAPI.support($surgeonFlag, "1710942301")) {
            $surgeonFlag.surgeon$dispatch("1710942301", new Object[]{bizCode, errorMsg, stack});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi errorParam = new CloudGameApi();
        errorParam.aggregationType = AggregationType.CONTENT;
        // The H5 JS path fills the record in the same way as the Flutter paths: bizCode goes to
        // code, errorMsg to message and stack to detail.
        errorParam.type = "JY_H5_JS_ERROR";
        errorParam.code = bizCode;
        errorParam.message = errorMsg;
        errorParam.detail = stack;
        errorParam.version = DiablobaseApp.getInstance().getOptions().getAppVersion();
        errorParam.thread = Thread.currentThread();
        b_2.a().c(context, errorParam);
    }

    public static void statBizError(Throwable throwable) {
        if (InstrumentAPI.support($surgeonFlag, "1099833777")) {
            $surgeonFlag.surgeon$dispatch("1099833777", new Object[]{throwable});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi errorParam = new CloudGameApi();
        errorParam.aggregationType = AggregationType.STACK;
        // This method builds the same record as statH5ContainerError; only the type string
        // differs.
        errorParam.type = "JY_BIZ_ERROR";
        String stackTrace = Log.getStackTraceString(throwable);
        errorParam.detail = stackTrace;
        errorParam.thread = Thread.currentThread();
        errorParam.version = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, errorParam);
    }

    public static void statAndroidErrorLog(String errorLog) {
        if (InstrumentAPI.support($surgeonFlag, "-899200624")) {
            $surgeonFlag.surgeon$dispatch("-899200624", new Object[]{errorLog});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi errorParam = new CloudGameApi();
        errorParam.aggregationType = AggregationType.STACK;
        errorParam.type = "JY_ANDROID_ERROR";
        // The log text is stored as given, so a null errorLog leaves detail null.
        errorParam.detail = errorLog;
        errorParam.thread = Thread.currentThread();
        errorParam.version = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, errorParam);
    }

    public static void statAndroidError(Throwable throwable) {
        if (InstrumentAPI.support($surgeonFlag, "-1956501547")) {
            $surgeonFlag.surgeon$dispatch("-1956501547", new Object[]{throwable});
            return;
        }
        Context context = DiablobaseApp.getInstance().getApplicationContext();
        CloudGameApi param = new CloudGameApi();
        param.aggregationType = AggregationType.STACK;
        // This type is the same as in statAndroidErrorLog, but here the Throwable object itself
        // goes into throwable and detail stays unset.
        param.type = "JY_ANDROID_ERROR";
        param.throwable = throwable;
        param.thread = Thread.currentThread();
        param.version = DiablobaseApp.getInstance().getOptions().getAppVersion();
        b_2.a().c(context, param);
    }
}
