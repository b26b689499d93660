/*
 * Supplies the permission option with a new PermissionRequest for each host, exposed only as a
 * PermissionStarter.
 */
package app.permission.flow;

import option.PermissionOption;
import source.PermissionHost;

/**
 * 权限请求工厂
 */
public class PermissionRequestFactory implements PermissionOption.PermissionFactory {

    @Override
    public PermissionStarter createRequest(PermissionHost request) {
        return new PermissionRequest(request);
    }

}
