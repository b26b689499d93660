/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

import android.os.Looper;

import cn.uc.downloadlib.listener.ITaskStateEvent;

public class TaskParam {
    public String mUrl;
    /** The folder, ending with a separator; the file is mFilePath + mFileName. */
    public String mFilePath;
    public String mFileName;
    public String mRefUrl;
    public String mCookie;
    public String mUserAgent;
    public String mHost;
    public TaskParamExtra mExtra;
    public ITaskStateEvent mTaskStateEvent;
    public Looper mFileIOLooper;
    public int mDownloadCfgFileType;
}
