package app.plugin;

/**
 * One plugin that a {@link PluginProvider} hands over for registration.
 */
public interface Plugin {
}
