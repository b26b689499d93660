package oblevio;

import com.r2.diablo.arch.oblevio.core.IContainerBaseConfig;
import com.r2.diablo.arch.oblevio.core.IErrorViewAdapter;

/**
 * What the app configures of the page container: its header/base config class, its error view,
 * its loading view and the listener of DinamicX notifications. null means the built-in default.
 */
public abstract class ContainerConfigProvider {
    public Class<? extends IContainerBaseConfig> getContainerBaseConfig() {
        return null;
    }

    public Class<? extends IErrorViewAdapter> getContainerErrorViewConfig() {
        return null;
    }

    public Class<?> getNotificationListenerClass() {
        return null;
    }

    public LoadingAnimConfig getLoadingAnimConfig() {
        return null;
    }

    public int getLoadingViewLayout() {
        return 0;
    }
}
