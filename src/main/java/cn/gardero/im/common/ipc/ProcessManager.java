/*
 * Works out which of the app's five known processes the current one is, by asking ActivityManager
 * for the running app processes and matching both the name and the pid against its own. It also
 * looks up the pids of the main and core processes, and checks whether the app owns the top task.
 * getInstance builds the single shared instance and runs detection once, caching the code in
 * mCurProcess. The is...Process checks and getCurrentProcessName only read that cache, so they
 * answer false or empty until detection has succeeded.
 */
package cn.gardero.im.common.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;

/**
 * @Info 判断当前进程状态
 */

public class ProcessManager {
    /**
     * Instrumentation hook checked at the start of most methods. When InstrumentAPI.support
     * accepts it for that method's id string, the method returns the result of surgeon$dispatch
     * instead (passing this for instance methods) and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    public static final String TAG = "ProcessManager";
    /**
     * Each code below is paired with the full process name that checkProcess compares against; the
     * codes are what mCurProcess stores and what the is...Process methods test.
     */
    private static final int MAIN_PROCESS = 1;//主进程
    private static final String MAIN_PROCESS_NAME = "com.cloudgragongame.app";

    private static final int CORE_PROCESS = 2;
    private static final String CORE_PROCESS_NAME = "com.cloudgragongame.app:core";

    private static final int PUSH_PROCESS = 3;
    private static final String PUSH_PROCESS_NAME = "com.cloudgragongame.app:channel";

    private static final int AFU_PRELOAD_PROCESS = 4;
    private static final String AFU_PRELOAD_PROCESS_NAME = "com.cloudgragongame.app:afu_preload";

    private static final int VERIFY_PROCESS = 5;
    private static final String VERIFY_PROCESS_NAME = "com.cloudgragongame.app:verify";

    /**
     * Returned by checkProcess when nothing matches, and the starting value of mCurProcess,
     * meaning detection has not succeeded yet.
     */
    private static final int UNKNOW_PROCESS = -1;

    private int mCurProcess = UNKNOW_PROCESS;
    /**
     * Empty until getCurrentProcessName resolves a name; it stays empty, and is resolved again on
     * each call, while the cached code matches no known process.
     */
    private String mCurProcessName = "";

    /**
     * Volatile so that the unsynchronized first null check in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile ProcessManager sProcessManager;

    private ProcessManager() {
    }

    /**
     * Runs checkProcess only while the cache still holds UNKNOW_PROCESS, so an unmatched detection
     * is repeated on the next call while a found code is kept.
     */
    private int getCurrentProcess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1361445778")) {
            return (Integer) surgeon.surgeon$dispatch("1361445778", new Object[]{this});
        }
        if (this.mCurProcess == UNKNOW_PROCESS) {
            this.mCurProcess = checkProcess();
        }
        return this.mCurProcess;
    }

    public static ProcessManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1893099639")) {
            return (ProcessManager) surgeon.surgeon$dispatch("-1893099639", new Object[0]);
        }
        // Double-checked locking: the second null check under the class lock stops two threads
        // that both saw null from each building an instance.
        if (sProcessManager == null) {
            synchronized (ProcessManager.class) {
                if (sProcessManager == null) {
                    ProcessManager manager = new ProcessManager();
                    // The finally publishes the instance even when detection throws; the exception
                    // still reaches this caller, but later calls get the instance with mCurProcess
                    // left at UNKNOW_PROCESS.
                    try {
                        manager.getCurrentProcess();
                    } finally {
                        sProcessManager = manager;
                    }
                }
            }
        }
        return sProcessManager;
    }

    /**
     * Asks for at most one running task through PrivacyApiDelegate and reports true only when that
     * top task's base activity belongs to this application's package; a null or empty list gives
     * false.
     */
    public static boolean isForegroundRunning() throws Throwable {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1952056605")) {
            return (Boolean) surgeon.surgeon$dispatch("1952056605", new Object[0]);
        }
        try {
            Context application = Env.getInstance().getApplication();
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = (List) PrivacyApiDelegate.delegate(am, "getRunningTasks", new Object[]{1});
            boolean b = false;
            if (null != runningTaskInfoList && runningTaskInfoList.size() > 0) {
                if (application.getPackageName().equals(runningTaskInfoList.get(0).baseActivity.getPackageName())) {
                    b = true;
                }
            }

            return b;
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        } catch (OutOfMemoryError e1) {
            IMLog.w("IM_SDK", e1);
        }
        return false;
    }

    /**
     * A list entry decides the result only when its name equals one of the five known names and
     * its pid equals Process.myPid(). For example, an entry named CORE_PROCESS_NAME with this pid
     * yields 2, while the same name under another pid hits continue and the scan goes on. Returns
     * UNKNOW_PROCESS when the list is null (after logging) or nothing matches, and never writes
     * mCurProcess itself.
     */
    public int checkProcess() {
        try {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "306092203")) {
                return (Integer) surgeon.surgeon$dispatch("306092203", new Object[]{this});
            }
            Context application = Env.getInstance().getApplication();
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> process_infos = (List) PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
            if (process_infos != null) {
                for (ActivityManager.RunningAppProcessInfo running_process_info : process_infos) {
                    if (running_process_info.processName.equals(MAIN_PROCESS_NAME)) {
                        if (running_process_info.pid == Process.myPid()) {
                            return MAIN_PROCESS;
                        }
                        continue;
                    }
                    if (running_process_info.processName.equals(CORE_PROCESS_NAME)) {
                        if (running_process_info.pid == Process.myPid()) {
                            return CORE_PROCESS;
                        }
                        continue;
                    }
                    if (running_process_info.processName.equals(PUSH_PROCESS_NAME)) {
                        if (running_process_info.pid == Process.myPid()) {
                            return PUSH_PROCESS;
                        }
                        continue;
                    }
                    if (running_process_info.processName.equals(AFU_PRELOAD_PROCESS_NAME)) {
                        if (running_process_info.pid == Process.myPid()) {
                            return AFU_PRELOAD_PROCESS;
                        }
                        continue;
                    }
                    if (running_process_info.processName.equals(VERIFY_PROCESS_NAME)) {
                        if (running_process_info.pid == Process.myPid()) {
                            return VERIFY_PROCESS;
                        }
                        continue;
                    }
                }
            } else {
                IMLog.e("IM_SDK", "process_infos_null```");
            }
            return UNKNOW_PROCESS;
        } catch (Throwable t) {
            // PrivacyApiDelegate.delegate 声明抛出 Throwable，此处原样抛出
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the pid of the first listed process named CORE_PROCESS_NAME, whichever process calls
     * it, or -1 when the list is null or has no such entry; exceptions from the delegate
     * propagate.
     */
    public int getBackProcessPid() throws Throwable {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-114079163")) {
            return (Integer) surgeon.surgeon$dispatch("-114079163", new Object[]{this});
        }
        Context application = Env.getInstance().getApplication();
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> process_infos = (List) PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
        if (process_infos != null) {
            for (ActivityManager.RunningAppProcessInfo running_process_info : process_infos) {
                if (running_process_info.processName.equals(CORE_PROCESS_NAME)) {
                    return running_process_info.pid;
                }
            }
        } else {
            IMLog.e("IM_SDK", "process_infos_null```");
        }
        return -1;
    }

    /**
     * Maps the cached code to its name by trying the is...Process checks in turn; the name is
     * cached only once it is non-empty.
     */
    public String getCurrentProcessName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1176056588")) {
            return (String) surgeon.surgeon$dispatch("1176056588", new Object[]{this});
        }
        if (TextUtils.isEmpty(this.mCurProcessName)) {
            if (isMainProcess()) {
                this.mCurProcessName = MAIN_PROCESS_NAME;
            } else if (isCoreProcess()) {
                this.mCurProcessName = CORE_PROCESS_NAME;
            } else if (isPushProcess()) {
                this.mCurProcessName = PUSH_PROCESS_NAME;
            } else if (isAfuPreloadProcess()) {
                this.mCurProcessName = AFU_PRELOAD_PROCESS_NAME;
            } else if (isVerifyProcess()) {
                this.mCurProcessName = VERIFY_PROCESS_NAME;
            }
        }
        return this.mCurProcessName;
    }

    /**
     * Returns the own pid straight away when the cache says this is the main process. Otherwise it
     * returns the pid of the first entry named MAIN_PROCESS_NAME, or -1 if the list is null or
     * lacks that name; unlike checkProcess, the match's pid is not compared with our own.
     */
    public int getMainProcessPid() throws Throwable {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "826126003")) {
            return (Integer) surgeon.surgeon$dispatch("826126003", new Object[]{this});
        }
        if (isMainProcess()) {
            return Process.myPid();
        }
        Context application = Env.getInstance().getApplication();
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> process_infos = (List) PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
        if (process_infos != null) {
            for (ActivityManager.RunningAppProcessInfo running_process_info : process_infos) {
                if (running_process_info.processName.equals(MAIN_PROCESS_NAME)) {
                    return running_process_info.pid;
                }
            }
        } else {
            IMLog.e("IM_SDK", "process_infos_null```");
        }
        return -1;
    }

    /**
     * This check and the four below only read mCurProcess and never trigger detection, so all
     * return false until getInstance has stored a known code.
     */
    public boolean isAfuPreloadProcess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1501431971")) {
            return (Boolean) surgeon.surgeon$dispatch("1501431971", new Object[]{this});
        }
        return this.mCurProcess == AFU_PRELOAD_PROCESS;
    }

    public boolean isCoreProcess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1631118903")) {
            return (Boolean) surgeon.surgeon$dispatch("-1631118903", new Object[]{this});
        }
        return this.mCurProcess == CORE_PROCESS;
    }

    public boolean isMainProcess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1561466723")) {
            return (Boolean) surgeon.surgeon$dispatch("1561466723", new Object[]{this});
        }
        return this.mCurProcess == MAIN_PROCESS;
    }

    public boolean isPushProcess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1954298756")) {
            return (Boolean) surgeon.surgeon$dispatch("1954298756", new Object[]{this});
        }
        return this.mCurProcess == PUSH_PROCESS;
    }

    public boolean isVerifyProcess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2111954397")) {
            return (Boolean) surgeon.surgeon$dispatch("-2111954397", new Object[]{this});
        }
        return this.mCurProcess == VERIFY_PROCESS;
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts rethrowing any
     * Throwable without a throws clause, and the erased cast lets the original throwable leave
     * unchanged. The RuntimeException return type lets callers write throw sneakyThrow(t), so the
     * compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
