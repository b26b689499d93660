/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

/** Receives the id of a created task. */
public class GetTaskId {
    private long mTaskId = -1;

    public void setTaskId(long taskId) {
        mTaskId = taskId;
    }

    public long getTaskId() {
        return mTaskId;
    }
}
