/*
 * Shared plumbing for permission requests: keeps the host, an ActionRunner that just calls the
 * action's execute, and optional granted and denied callbacks. executeWith passes the host's
 * context and no data to the runner; the notify methods do nothing when their callback is unset.
 */
package app.permission.flow;

import android.content.Context;

import action.ActionRunner;
import action.Callback;
import action.PermissionAction;
import source.PermissionHost;

/**
 * 权限请求基类
 */
abstract class PermissionRequestBase implements PermissionStarter {

    /**
     * 请求
     */
    private PermissionHost request;
    /**
     * 执行者
     */
    private ActionRunner<Void> executor = new ActionRunner<Void>() {

        @Override
        public void run(Context context, Void data, PermissionAction action) {
            action.execute();
        }
    };
    /**
     * 回调
     */
    private Callback<Void> grantedCallback;
    private Callback<Void> deniedCallback;

    PermissionRequestBase(PermissionHost request) {
        this.request = request;
    }

    final void notifyDenied() {
        if (deniedCallback != null) {
            deniedCallback.onResult(null);
        }
    }

    final void notifyGranted() {
        if (grantedCallback != null) {
            grantedCallback.onResult(null);
        }
    }

    /**
     * Subclasses pass themselves, so the runner ends in their own execute.
     */
    final void executeWith(PermissionAction action) {
        executor.run(request.getContext(), null, action);
    }

}
