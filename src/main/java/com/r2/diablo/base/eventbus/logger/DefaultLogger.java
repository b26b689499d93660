package com.r2.diablo.base.eventbus.logger;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;

import java.util.logging.Level;

import logging.Logger3;

/**
 * description: 事件总线 Logger.
 */

public class DefaultLogger implements Logger {
    private static transient ISurgeon $surgeonFlag;
    private static final String TAG = "[DiablobaseEventBus] ";

    @Override
    public void log(Level level, String msg) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"-194866797")) {
            surgeon$.surgeon$dispatch("-194866797",new Object[]{this,level, msg});
            return;
        }
        // ------------------------------------------------------------------
        if (level == Level.SEVERE) {
            Logger3.error(TAG + msg);
        } else if (level == Level.WARNING) {
            Logger3.warn(TAG + msg);
        } else if (level == Level.INFO) {
            Logger3.info(TAG + msg);
        } else if (level == Level.CONFIG) {
            Logger3.debug(TAG + msg);
        } else if (level == Level.OFF) {

        } else {
            Logger3.verbose(TAG + msg);
        }
    }

    @Override
    public void log(Level level, String msg, Throwable thr) {
        // Dispatch by Surgeon. DO NOT EDIT THIS!!!
        // ------------------------------------------------------------------
        com.alibaba.surgeon.bridge.ISurgeon surgeon$ = $surgeonFlag;
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeon$,"248785986")) {
            surgeon$.surgeon$dispatch("248785986",new Object[]{this,level, msg, thr});
            return;
        }
        // ------------------------------------------------------------------
        if (level == Level.SEVERE) {
            Log.e(TAG, msg, thr);
        } else if (level == Level.WARNING) {
            Log.w(TAG, msg, thr);
        } else if (level == Level.INFO) {
            Log.i(TAG, msg, thr);
        } else if (level == Level.CONFIG) {
            Log.d(TAG, msg, thr);
        } else if (level == Level.OFF) {

        } else {
            Log.v(TAG, msg, thr);
        }
    }
}
