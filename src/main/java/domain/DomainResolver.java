package domain;

import app.GlobalContext;

/**
 * The legacy customer-service IM server's port, a setting of the app's storage ("im_server_port").
 */
public class DomainResolver {

    public static int getPort() {
        return GlobalContext.getInstance().getStorage().get("im_server_port", 8000);
    }
}
