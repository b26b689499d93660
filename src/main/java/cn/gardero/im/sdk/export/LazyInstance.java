package cn.gardero.im.sdk.export;

/**
 * Makes a service the first time ServiceManager.getService asks for it.
 */
public interface LazyInstance<T> {
    T onInstance();
}
