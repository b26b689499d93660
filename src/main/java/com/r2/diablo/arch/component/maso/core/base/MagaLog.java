package com.r2.diablo.arch.component.maso.core.base;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class MagaLog {
	private static transient ISurgeon $surgeonFlag;


	/**
	 * DEBUG 模式下输出 Log.d 日志
	 * @param ppErr  tag
	 * @param ppLog  内容
	 */
	public static void log(String ppErr,String ppLog){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "342860593")) {
			surgeon.surgeon$dispatch("342860593", new Object[]{ppErr, ppLog});
			return;
		}
		// DEBUG starts as true and is replaced only in initMagaConfig, so anything logged before
		// then is always printed.
		if(MagaManager.INSTANCE.DEBUG) {
            Log.d(ppErr, ppLog);
        }
	}
	
	

	/** The same as log, the form the call classes use. */
	public static void debug(String tag, String msg) {
		log(tag, msg);
	}

	/** Errors are always logged, in release builds too. */
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
