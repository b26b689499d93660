/*
 * Declares an empty final class with no fields or methods.
 */
package com.gallafen.mall.zuhao.task;

public final class TaskHelper {

}
