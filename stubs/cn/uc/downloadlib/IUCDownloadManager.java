/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib;

import android.content.Context;

import java.util.List;
import java.util.Map;

import cn.uc.downloadlib.download.DownloadTask;
import cn.uc.downloadlib.listener.IDownloadListener;
import cn.uc.downloadlib.parameter.Constant.ManagerStatus;
import cn.uc.downloadlib.parameter.Constant.ResourceType;
import cn.uc.downloadlib.parameter.GetAllStat;
import cn.uc.downloadlib.parameter.GetSdkVersion;
import cn.uc.downloadlib.parameter.GetTaskId;
import cn.uc.downloadlib.parameter.InitParam;
import cn.uc.downloadlib.parameter.ServerResourceParam;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParam;
import cn.uc.downloadlib.strategy.IStrategy;

/**
 * The download manager: tasks are made, started, stopped and released by id. Calls answer a code:
 * 10000 ok, 10001 manager not running, 10002 already running, 10003 task exists, 10004 no such
 * task, 10005 task not running, 10006 task already running, 10007 too many tasks, 10008 bad
 * argument, 10009 bad url.
 */
public interface IUCDownloadManager {
    int init(Context context, InitParam param);

    int unInit();

    int createTask(TaskParam param, GetTaskId getTask);

    int startTask(long taskId);

    int stopTask(long taskId);

    int resetTask(long taskId);

    int releaseTask(long taskId);

    int getTaskInfo(long taskId, TaskInfo info);

    int getTaskStat(long taskId, Map<String, String> stat);

    int getAllStat(GetAllStat getAllStat);

    int getSdkVersion(GetSdkVersion getVersion);

    int addServerResource(long taskId, ServerResourceParam param);

    int removeServerResource(long taskId, ResourceType type);

    int setContentTypeBlacklist(long taskId, List<String> list);

    int setHttpsMap(Map<String, String> map);

    int setNoDNSMap(Map<String, String> map);

    int setLogSwitch(boolean enable);

    int deleteDownloadFile(String fileFullPath);

    List<DownloadTask> getAllDownloadTask();

    DownloadTask getDownloadTask(long taskId);

    void addGlobalListener(IDownloadListener listener);

    void removeGlobalListener(IDownloadListener listener);

    void setCustomDownloadStrategy(int mode, IStrategy strategy);

    void switchDownloadMode(int mode);

    ManagerStatus getManagerStatus();
}
