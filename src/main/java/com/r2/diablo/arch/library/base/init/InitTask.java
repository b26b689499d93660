/*
 * One named step of initialization; its name keys its recorded cost time.
 */
package com.r2.diablo.arch.library.base.init;

/**
 * 初始化任务
 */
public abstract class InitTask {

    protected abstract String getName();
}
