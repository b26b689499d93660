/*
 * Process-wide holder for the business-log setup. A single instance, reached through get(),
 * receives the app id, pattern and reporter in init. init also registers an ActivityStatusManager
 * on the Application, so that the app moving to the background is forwarded to BizLogDispatcher.
 * The holder also hands out the call, persist and upload executors and reads or writes long values
 * in a private preferences file. Until init has run, the calls that need the Context or the status
 * manager do nothing or return defaults.
 */
package com.r2.diablo.atlog;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.component.aclog.IAcLogReport;

import java.util.concurrent.Executor;

class BizLogContext implements ActivityStatusManager.AppStatusListener{

	private static final String PREF_NAME = "biz_log_pref";
	private String mAppId;
	private Context mContext;
	private BizLogPattern mLogPattern;
	private ActivityStatusManager mActivityStatusManager;
	private BizLogReporter mLogReport = new EmptyLogReport();

	private BizLogExecutor mBizLogExecutor;

	/**
	 * Empty names are dropped. Before init the manager is null, so the name is silently discarded
	 * rather than kept for later.
	 */
	public void addIgnoreActivityClassName(String name) {

		if(TextUtils.isEmpty(name)) {

			return;
		}

		if(mActivityStatusManager != null) {

			mActivityStatusManager.addExcludedActivityName(name);
		}
	}


	/**
	 * Created on first use unless setBizLogExecutor supplied one earlier, in which case the
	 * default pool set is never built.
	 */
	public BizLogExecutor getBizLogExecutor() {

		if (mBizLogExecutor == null) {
			mBizLogExecutor = new BizLogExecutor.DefBizLogExecutor();
		}
		return mBizLogExecutor;
	}

	/**
	 * Any failure, including a null Context before init, yields defValue; putPrefLong likewise
	 * swallows every error.
	 */
	public long getPrefLong(String key, long defValue) {

		try {

			SharedPreferences sp = this.getSharePreferences(PREF_NAME);
			return sp.getLong(key, defValue);

		} catch (Throwable t) {

			return defValue;
		}
	}


	public void init(String appId,
					 Application application,
					 BizLogPattern logPattern,
					 BizLogReporter logReport) {


		this.mAppId = appId;

		this.mLogReport = logReport;

		this.mLogPattern = logPattern;

		this.mActivityStatusManager = new ActivityStatusManager();
		mActivityStatusManager.addAppStatusListener(this);

		// Lifecycle callbacks feed ActivityStatusManager, which in turn calls onAppIntoBackground
		// on this object.
		application.registerActivityLifecycleCallbacks(mActivityStatusManager);

		this.mContext = application.getApplicationContext();

		//提前创建分发器实例。
		BizLogDispatcher.getInstance();
	}


	public void putPrefLong(String key, long value) {

		try {

			SharedPreferences sp = this.getSharePreferences(PREF_NAME);
			sp.edit().putLong(key, value).apply();

		} catch (Throwable t) {

			// do nothing
		}
	}


	private BizLogContext() {
		//private 不让使用。
	}

	public static BizLogContext get() {

		return BizLogContextHolder.instance;
	}

	/**
	 * The name gets a fixed suffix, so PREF_NAME opens the file biz_log_pref_prefs.
	 */
	private SharedPreferences getSharePreferences(String fileName) {

		return mContext.getSharedPreferences(String.format("%s_%s", fileName, "prefs"), Context.MODE_PRIVATE);
	}

	public String getAppId() {

		return mAppId;
	}

	public Executor getCallExecutor() {
		return getBizLogExecutor().getCallExecutor();
	}

	public Context getContext() {

		return mContext;
	}

	@Nullable
	public BizLogPattern getLogPattern() {

		return mLogPattern;
	}

	@Nullable
	public IAcLogReport getLogReporter(String logAlias) {

		return mLogReport.createLogReporter(logAlias);
	}

	public Executor getPersistExecutor() {
		return getBizLogExecutor().getPersistExecutor();
	}

	public Executor getUploadExecutor() {
		return getBizLogExecutor().getUploadExecutor();
	}

	@Override
	public void onAppIntoBackground() {

		BizLogDispatcher.getInstance().onAppIntoBackground();
	}

	@Override
	public void onAppIntoForeground() {

	}

	public void setBizLogExecutor(BizLogExecutor bizLogExecutor) {
		mBizLogExecutor = bizLogExecutor;
	}

	/**
	 * Holder idiom: the instance is built when get() first touches this class, relying on class
	 * initialisation for thread safety.
	 */
	private static final class BizLogContextHolder {

		private static	BizLogContext	instance = new BizLogContext();

	}
}
