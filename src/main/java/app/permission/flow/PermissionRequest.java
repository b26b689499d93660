/*
 * Runs a permission flow for one host. start reports granted at once when the host already holds
 * the permission; otherwise it hands itself to the base runner, whose execute queues a bridge
 * request with this as callback. When the bridge calls back, the permission is checked again and
 * the granted or denied callback fires; cancel always reports denial.
 */
package app.permission.flow;

import action.PermissionAction;
import com.yanzhenjie.permission.bridge.BridgeRequest;
import com.yanzhenjie.permission.bridge.RequestManager;
import source.PermissionHost;

/**
 * 权限请求
 */
class PermissionRequest extends PermissionRequestBase
        implements PermissionAction, BridgeRequest.Callback {

    private PermissionHost source;

    PermissionRequest(PermissionHost source) {
        super(source);
        this.source = source;
    }

    @Override
    public void execute() {
        BridgeRequest request = new BridgeRequest(source);
        request.setType(7);
        request.setCallback(this);
        RequestManager.get().add(request);
    }

    @Override
    public void onCallback() {
        if (source.hasPermission()) {
            notifyGranted();
        } else {
            notifyDenied();
        }
    }

    @Override
    public void start() {
        if (source.hasPermission()) {
            notifyGranted();
        } else {
            executeWith(this);
        }
    }

    @Override
    public void cancel() {
        notifyDenied();
    }

}
