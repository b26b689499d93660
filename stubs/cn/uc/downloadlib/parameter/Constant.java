/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

public final class Constant {
    private Constant() {
    }

    public enum ManagerStatus {
        MANAGER_UNINIT,
        MANAGER_RUNNING,
        MANAGER_INIT_FAIL
    }

    /** Where a server resource comes from: the task's own url, or one added later. */
    public enum ResourceType {
        RES_TYPE_ORIGINAL,
        RES_TYPE_BACKUP
    }
}
