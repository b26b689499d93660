/*
 * Single-call entry point that begins a permission request.
 */
package app.permission.flow;

/**
 * 权限请求
 */
public interface PermissionStarter {
    void start();
}
