/*
 * Singleton manager that owns the download engine's lifecycle and a map of DownloadTask objects
 * keyed by generated ids. init must reach MANAGER_RUNNING before most calls act; until then they
 * return 10001. A successful init installs the executor, file IO looper and connection creator,
 * registers a connectivity receiver that pushes the network type to running tasks, and starts the
 * stats singleton. Task calls look up the id in the map and forward to the DownloadTask, returning
 * an int code chosen by whichever check failed. unInit tears this down and drops the tasks and the
 * global listeners.
 */
package cn.uc.downloadlib.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import cn.uc.downloadlib.IUCDownloadManager;
import cn.uc.downloadlib.common.DownloadCreator;
import cn.uc.downloadlib.common.DownloadExecutor;
import cn.uc.downloadlib.common.DownloadStat;
import cn.uc.downloadlib.common.FileIOLooper;
import cn.uc.downloadlib.common.NGLog;
import cn.uc.downloadlib.common.Utility;
import cn.uc.downloadlib.download.DownloadTask;
import cn.uc.downloadlib.listener.GlobalDownloadListenerManager;
import cn.uc.downloadlib.listener.IDownloadListener;
import cn.uc.downloadlib.parameter.Constant.ManagerStatus;
import cn.uc.downloadlib.parameter.Constant.ResourceType;
import cn.uc.downloadlib.parameter.GetAllStat;
import cn.uc.downloadlib.parameter.GetDownloadHead;
import cn.uc.downloadlib.parameter.GetSdkVersion;
import cn.uc.downloadlib.parameter.GetTaskId;
import cn.uc.downloadlib.parameter.InitParam;
import cn.uc.downloadlib.parameter.ServerResourceParam;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParam;
import cn.uc.downloadlib.strategy.DownloadStrategyManager;
import cn.uc.downloadlib.strategy.IStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static cn.uc.downloadlib.parameter.Constant.ManagerStatus.MANAGER_INIT_FAIL;
import static cn.uc.downloadlib.parameter.Constant.ManagerStatus.MANAGER_RUNNING;
import static cn.uc.downloadlib.parameter.Constant.ManagerStatus.MANAGER_UNINIT;
import static cn.uc.downloadlib.parameter.Constant.ResourceType.RES_TYPE_ORIGINAL;

/**
 * Implementation of the UC download manager.
 */

public class UCDownloadManagerImpl implements IUCDownloadManager {

    /**
     * Stats singleton: started by init, stopped by unInit, and copied out by getAllStat.
     */
    private DownloadStat mStat = DownloadStat.getInstance();
    /**
     * MANAGER_UNINIT at start and after unInit, MANAGER_RUNNING after a successful init, and
     * MANAGER_INIT_FAIL when init finds no default executor.
     */
    private ManagerStatus mMamagerState = MANAGER_UNINIT;
    private Context mContext = null;
    /**
     * Last network type read from Utility.getNetworkType. It stays -1 until init, and startTask
     * hands it to each task it starts.
     */
    private int mNetType = -1;

    /**
     * A non-static inner class, so onReceive can write mNetType and call notifyNetWorkType on this
     * manager.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action throws inside the try, and the catch below only logs it.
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    mNetType = Utility.getNetworkType(context);
                    // notifyNetWorkType is synchronized, so this broadcast waits while another
                    // synchronized manager call holds the lock.
                    notifyNetWorkType(mNetType);
                    String bssid = null;
                    L.d(TAG_DOWNLOADRECEIVER, "onReceive nettype=" + mNetType + ", bssid=" + bssid);
                }
            } catch (Throwable tr) {
                L.w(tr);
            }
        }
    }

    private NetworkChangeReceiver mReceiver;
    private static final String TAG_DOWNLOADRECEIVER = "TAG_DownloadReceiver";

    // 监听网络变化
    private void doMonitorNetworkChange() {
        L.i("doMonitorNetworkChange()");
        try {
            if (mContext != null) {
                // A fresh receiver is created per call; init calls this only while the state is
                // not MANAGER_RUNNING.
                mReceiver = new NetworkChangeReceiver();

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // The receiver is bound to mContext, so undoMonitorNetworkChange must run while
                // mContext is still set; unInit calls it before nulling the field.
                mContext.registerReceiver(mReceiver, intentFilter);
            }
        } catch (Throwable tr) {
            L.w(tr);
        }
    }

    // 停止监听网络变化
    private void undoMonitorNetworkChange() {
        L.i("undoMonitorNetworkChange()");
        try {
            if (mContext != null && mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                // Cleared so a second undo call skips unregistering.
                mReceiver = null;
            }
        } catch (Throwable tr) {
            L.w(tr);
        }
    }

    /**
     * Task id to task. Entries are written only inside synchronized methods: put in createTask,
     * remove in releaseTask, clear in unInit.
     */
    private Map<Long, DownloadTask> mId2Task = new HashMap<>();
    private static final NGLog L = NGLog.createNGLog(UCDownloadManagerImpl.class.getName());

    private static UCDownloadManagerImpl mInstance = null;

    /**
     * createTask refuses new tasks once the map holds 6. Stopped tasks count too, until
     * releaseTask removes them.
     */
    private static final int MAX_TASK_COUNT = 6;
    private static final String TAG = "UCDownloadManagerImpl";
    /**
     * Starts at 1000 and goes up by one per created task. unInit does not reset it, so ids are not
     * reused while this singleton lives.
     */
    private int mNextTaskId = 1000;

    /**
     * Lazily creates the one instance, under the class lock.
     */
    static public synchronized UCDownloadManagerImpl getInstance() {
        if (mInstance == null) {
            mInstance = new UCDownloadManagerImpl();
        }

        return mInstance;
    }

    /**
     * Linear scan that fills a TaskInfo per task and compares its mFileName with the path by exact
     * string equality, so differently spelled paths to the same file do not match.
     */
    private boolean isTaskExist(String fileFullPath) {

        for (DownloadTask task : mId2Task.values()) {
            if (task != null) {
                TaskInfo info = new TaskInfo();
                task.getTaskInfo(info);
                if (fileFullPath.equals(info.mFileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Running tasks are stopped first, and every task is released here. The map itself is
     * cleared later in unInit().
     */
    private void stopAllTask() {
        L.d("UCDownloadManagerImplstopAllTask()");
        for (DownloadTask task : mId2Task.values()) {
            if (task != null) {
                if (task.isRunning()) {
                    task.stopTask();
                }
                task.releaseTask();
            }
        }
    }

    private UCDownloadManagerImpl() {
        L.i("new UCDownloadManagerImpl()");
    }

    @Override
    public int addServerResource(long mTaskId, ServerResourceParam param) {
        // A null param returns 10008 before the state is checked.
        if (param == null) {
            return 10008;
        }
        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            L.i("respara.mUrl=" + param.mUrl + ", respara.length=" + param.mUrl.length());
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                task.addResource(param);
            } else {
                retcode = 10004;
            }
        }

        L.i("addTaskServerResource()----- ret=" + retcode);
        return retcode;
    }

    @Override
    public synchronized int createTask(TaskParam param, GetTaskId getTask) {
        // Missing or empty url, path or name gives 10008 and a bad URL gives 10009. Both checks
        // come before the state check, so they win even when the manager is not running.
        if (param == null || getTask == null
                || param.mUrl == null || param.mUrl.length() == 0
                || param.mFilePath == null || param.mFilePath.length() == 0
                || param.mFileName == null || param.mFileName.length() == 0) {
            return 10008;
        }

        // 校验下载的地址格式
        if (!Utility.isUrlValid(param.mUrl)) {
            return 10009;
        }

        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            // 如果任务暂不能添加了，告知调用者，已经达到最大下载任务数
            if (mId2Task.size() >= MAX_TASK_COUNT) {
                // Returns without reaching the result log at the end.
                return 10007;
            }

            L.i("mUrl=" + param.mUrl + ", length=" + param.mUrl.length());
            L.i("mFilePath=" + param.mFilePath + ", length=" + param.mFilePath.length());
            L.i("mFileName=" + param.mFileName + ", length=" + param.mFileName.length());
            // Path and name are joined with no separator added. For example, "/sdcard/dl/" +
            // "a.apk" gives "/sdcard/dl/a.apk", while "/sdcard/dl" + "a.apk" gives
            // "/sdcard/dla.apk".
            String fileFullPath = param.mFilePath + param.mFileName;
            if (!isTaskExist(fileFullPath)) {
                // The id is taken only after the duplicate check passes, so rejected calls use no
                // id.
                long taskId = mNextTaskId++;
                ServerResourceParam sparam = new ServerResourceParam(param.mUrl, param.mRefUrl, param.mCookie,
                        param.mUserAgent, RES_TYPE_ORIGINAL);
                sparam.setHost(param.mHost);
                DownloadTask task = new DownloadTask(taskId, sparam, fileFullPath, param.mExtra, param.mTaskStateEvent);
                // The looper and config-file type are set before task.createTask(), and the task
                // enters the map only after createTask returns.
                task.setFileIOLooper(param.mFileIOLooper);
                task.setDownloadCfgFileType(param.mDownloadCfgFileType);
                task.createTask();
                mId2Task.put(taskId, task);

                // The new id reaches the caller only through this out-parameter.
                getTask.setTaskId(taskId);
                retcode = 10000;
            } else {
                return 10003;
            }

        }

        L.i("createTask()----- ret=" + retcode + ", taskid=" + getTask.getTaskId());

        return retcode;
    }

    @Override
    public synchronized int deleteDownloadFile(String fileFullPath) {
        // Removes the file and its ".dat" sidecar with no state check and no task lookup, and
        // always returns 10000.
        Utility.deleteFile(fileFullPath);
        Utility.deleteFile(fileFullPath + ".dat");
        return 10000;
    }

    @Override
    public @Nullable
    List<DownloadTask> getAllDownloadTask() {
        if (mMamagerState == MANAGER_RUNNING) {
            // Returns a new list, so the caller's changes to it do not touch the map; returns null
            // when not running.
            return new ArrayList<>(mId2Task.values());
        }
        return null;
    }

    @Override
    public int getAllStat(GetAllStat getAllStat) {
        if (getAllStat == null) {
            return 10008;
        }
        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            // Fills the caller's mAllStat from the stats singleton.
            mStat.getBackupStat(getAllStat.mAllStat);
            retcode = 10000;
        }
        L.i("getAllStat()----- ret=" + retcode);
        return retcode;
    }

    @Override
    public @Nullable
    DownloadTask getDownloadTask(long taskId) {
        if (mMamagerState == MANAGER_RUNNING) {
            // Returns null both when not running and when the id is unknown.
            return mId2Task.get(taskId);
        }
        return null;
    }

    @Override
    public int getSdkVersion(GetSdkVersion getVersion) {
        if (getVersion == null) {
            return 10008;
        }
        if (mMamagerState == MANAGER_RUNNING) {
            getVersion.mVersion = "2.5.8-SNAPSHOT";
            return 10000;
        }
        return 10001;
    }

    @Override
    public synchronized int getTaskInfo(long mTaskId, TaskInfo info) {
        if (info == null) {
            return 10008;
        }
        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                // mTaskId is set before getTaskInfo, which fills the remaining fields.
                info.mTaskId = mTaskId;
                task.getTaskInfo(info);
            } else {
                retcode = 10004;
            }
        }

        L.i("getTaskInfo()----- ret=" + retcode);
        return retcode;
    }

    @Override
    public synchronized int getTaskStat(long mTaskId, Map<String, String> stat) {
        if (stat == null) {
            return 10008;
        }
        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                // Clears the caller's map first, so only this task's entries remain afterwards.
                stat.clear();
                task.getTaskStat(stat);
            } else {
                retcode = 10004;
            }
        }

        L.i("getTaskStat()----- ret=" + retcode);
        return retcode;
    }


    @Override
    public synchronized int init(Context context, InitParam param) {
        if (context == null || param == null) {
            return 10008;
        }

        int retcode = 10000;
        // Assigned before the state check, so a call that returns 10002 still replaces the stored
        // context.
        mContext = context;
        if (mMamagerState != MANAGER_RUNNING) {
            // These three globals are installed before the executor check. Success then depends on
            // getDefaultExecutor being non-null after setDownloadExecutor.
            DownloadExecutor.setDownloadExecutor(param.mDownlaodExcutor);
            FileIOLooper.setFileIOLooper(param.mFileIOLooper);
            DownloadCreator.setURLConnectionCreator(param.mUrlConnectionCreator);

            if (DownloadExecutor.getDefaultExecutor() != null) {
                // Seeds the network type before the receiver is registered, so tasks started
                // before any broadcast still get a current value.
                mNetType = Utility.getNetworkType(mContext);
                doMonitorNetworkChange();
                mStat.init(param.mAppName, param.mAppVersion, param.mPartnerId);
                mMamagerState = MANAGER_RUNNING;
            } else {
                retcode = 10001;
                // MANAGER_INIT_FAIL is not MANAGER_RUNNING, so a later init tries again; unInit
                // also tears down from this state, since it skips only MANAGER_UNINIT.
                mMamagerState = MANAGER_INIT_FAIL;
            }
        } else {
            retcode = 10002;
        }

        return retcode;
    }

    /**
     * Only running tasks are told the new type. The method returns 10001 on every path, and the
     * receiver ignores the result.
     */
    synchronized int notifyNetWorkType(int network) {
        if (mMamagerState == MANAGER_RUNNING) {
            for (DownloadTask task: mId2Task.values()) {
                if (task != null && task.isRunning()) {
                    task.notifyNetWorkType(network);
                }
            }
        }
        return 10001;
    }

    void notifyWifiBSSID(String bssid) {
        if (bssid != null && bssid.length() != 0 && !bssid.equals("<unknown ssid>")) {

        }
    }

    int notifyNetWorkCarrier(int carrier) {
        return 10001;
    }

    @Override
    public synchronized int releaseTask(long mTaskId) {
        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                // Stops a running task before releasing it, in the same order stopAllTask uses.
                if (task.isRunning()) {
                    task.stopTask();
                }
                task.releaseTask();
                // Removing the entry frees a slot under MAX_TASK_COUNT and lets createTask accept
                // the same file path again.
                mId2Task.remove(mTaskId);
            } else {
                retcode = 10004;
            }
        }

        L.i("releaseTask()----- ret=" + retcode);

        return retcode;
    }

    @Override
    public int removeServerResource(long mTaskId, ResourceType type) {
        int retcode = 10000;

        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                // Removes the task's resources of the given type.
                task.removeResource(type);
            } else {
                retcode = 10004;
            }
        }

        L.i("removeServerResource()----- ret=" + retcode);
        return retcode;
    }

    @Override
    public synchronized int resetTask(long mTaskId) {
        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                // The task is reset in place; its map entry and id stay.
                task.resetTask();
            } else {
                retcode = 10004;
            }
        }
        L.i("resetTask()----- ret=" + retcode);
        return retcode;
    }

    @Override
    public int setContentTypeBlacklist(long mTaskId, List<String> list) {
        if (list == null) {
            return 10008;
        }

        int retcode = 10000;

        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                task.setContentTypeBlacklist(list);
            } else {
                retcode = 10004;
            }
        }

        L.i("setContentTypeBlacklist()----- ret=" + retcode);
        return retcode;
    }

    @Override
    public int setHttpsMap(Map<String, String> map) {
        if (map == null) {
            return 10008;
        }

        int retcode = 10000;

        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            // Stored in the DownloadConfig singleton, which unInit clears with
            // DownloadConfig.clean, so the map has to be set again after the next init.
            DownloadConfig.getInstance().updateHttpsMap(map);
            retcode = 10000;
        }

        return retcode;
    }

    @Override
    public int setLogSwitch(boolean enable) {
        int retcode = 10000;

        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            // the switch value is not consulted: trace logging is always turned on
            Map<String, String> logCfg = new HashMap<>();
            logCfg.put("cn.uc.downloadlib", "TRACE");
            // The key is the library's package name, so the TRACE level covers its loggers.
            NGLog.loadConfig(logCfg);
        }

        return retcode;
    }

    @Override
    public int setNoDNSMap(Map<String, String> map) {
        if (map == null) {
            return 10008;
        }

        int retcode = 10000;

        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadConfig.getInstance().updateNoDNSMap(map);
            retcode = 10000;
        }

        return retcode;

    }

    @Override
    public synchronized int startTask(long mTaskId) {
        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                // A task that is already running gets no second start, and the call returns 10006.
                if (!task.isRunning()) {
                    task.startTask();
                    // Pushes the current network type right after starting, so the task has it
                    // without waiting for a connectivity broadcast.
                    task.notifyNetWorkType(mNetType);
                } else {
                    retcode = 10006;
                }
            } else {
                retcode = 10004;
            }
        }

        L.i("startTask()----- ret=" + retcode);
        return retcode;
    }

    @Override
    public synchronized int stopTask(long mTaskId) {
        int retcode = 10000;
        if (!(mMamagerState == MANAGER_RUNNING)) {
            retcode = 10001;
        } else {
            DownloadTask task = mId2Task.get(mTaskId);
            if (task != null) {
                if (task.isRunning()) {
                    task.stopTask();
                } else {
                    // Stopping a task that is not running returns 10005.
                    retcode = 10005;
                }
            } else {
                retcode = 10004;
            }
        }

        L.i("stopTask()----- ret=" + retcode);
        return retcode;
    }

    @Override
    public synchronized int unInit() {
        int retcode = 10000;
        // Teardown runs from both MANAGER_RUNNING and MANAGER_INIT_FAIL; calling unInit again once
        // uninitialised returns 10001.
        if (mMamagerState != MANAGER_UNINIT) {
            // The receiver is removed first, so no network broadcast reaches tasks during
            // teardown.
            undoMonitorNetworkChange();
            mContext = null;
            DownloadExecutor.quit();
            // Tasks are stopped and released after the executor quits and before the file IO
            // looper quits.
            stopAllTask();
            FileIOLooper.quit();
            // The map is emptied only after every task has been released.
            mId2Task.clear();
            mMamagerState = MANAGER_UNINIT;
            mStat.uninit();
            DownloadConfig.clean();
            // Global listeners are dropped here, so callers must add them again after the next
            // init.
            GlobalDownloadListenerManager.getInstance().unInit();
        } else {
            retcode = 10001;
        }
        L.d("UCDownloadManagerImpluninit()----- ret=" + retcode);
        return retcode;
    }

    private int setOriginUserAgent(long mTaskId, String userAgent) {
        if (userAgent == null) {
            return 10008;
        }
        return 10001;
    }

    private int getDownloadHeader(long mTaskId,  GetDownloadHead header) {
        return 10001;
    }

    private int setFileName(long mTaskId, String filename) {
        return 10001;
    }

    @Override
    public void addGlobalListener(IDownloadListener listener) {
        // No state check, so listeners can be registered before init.
        GlobalDownloadListenerManager.getInstance().addDownloadListener(listener);
    }

    @Override
    public void removeGlobalListener(IDownloadListener listener) {
        GlobalDownloadListenerManager.getInstance().removeDownloadListener(listener);
    }

    @Override
    public void setCustomDownloadStrategy(@DownloadStrategyManager.DownloadMode int mode, IStrategy iStrategy) {
        // Forwarded to the strategy manager with no state check.
        DownloadStrategyManager.getInstance().setCustomStrategy(mode, iStrategy);
    }

    @Override
    public void switchDownloadMode(@DownloadStrategyManager.DownloadMode int mode) {
        DownloadStrategyManager.getInstance().switchDownloadMode(mode);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public ManagerStatus getManagerStatus() {
        // Read without the lock, so a caller may see a state that another thread's init or unInit
        // is about to change.
        return mMamagerState;
    }
}
