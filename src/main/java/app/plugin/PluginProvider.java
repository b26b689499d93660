package app.plugin;

import android.content.Context;

import java.util.List;

/**
 * Supplies plugins and prepares what they need.
 */
public interface PluginProvider {

    /**
     * Get all plugins to register.
     *
     * @param context The context
     * @return List of plugins to register
     */
    List<Plugin> getPlugins(Context context);

    /**
     * Initialize whatever the plugins need.
     *
     * @param context The context
     */
    void initialize(Context context);
}
