package cn.gardero.im.common.module;

/**
 * Holds a user's IM modules and passes lifecycle events on to them.
 */
public interface ILifecycleManager {
    void addModule(ModuleLifecycle module);

    void removeModule(ModuleLifecycle module);
}
